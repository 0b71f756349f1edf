package m.q.j.y.m.commonwords;

import com.app.iview.BaseView;

/**
 * 常用语列表 - View
 */
public interface CommonWordsView extends BaseView {

    /** 列表数据变化 */
    void onWordsChanged(boolean isLastPage);
}
