package m.q.j.y.m.subinfo.occupation;

import com.app.iview.BaseView;

/**
 * 选择职业 - View
 */
public interface OccupationView extends BaseView {
}
