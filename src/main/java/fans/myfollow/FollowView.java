/*
 * Screen callback for list updates; position -1 means redraw all rows.
 */
package fans.myfollow;

import com.app.iview.BaseView;

/**
 * 页面UI接口
 */
public interface FollowView extends BaseView {
    void onListChanged(boolean isEmpty,int position);
}
