package m.q.j.y.m.subinfo.tag;

import com.app.iview.BaseView;

/**
 * 选择标签 - View
 */
public interface TagView extends BaseView {
}
