package m.q.j.y.m.createdynamic;

import com.app.iview.BaseView;

/**
 * 发布动态 - View
 */
public interface CreateDynamicView extends BaseView {

    /** 图片列表变化 */
    void onImagesChanged();

    /** 发布成功 */
    void onPublishSuccess();
}
