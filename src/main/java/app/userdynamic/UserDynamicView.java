/*
 * Lets the presenter tell its view to redraw rows or play per-row animations.
 */
package app.userdynamic;

import com.app.iview.BaseView;

public interface UserDynamicView extends BaseView {

    void onDataLoaded(boolean empty, int position);

    void showAccostAnimation(boolean accost, int position);

    void showLikeAnimation(boolean like,int position);

}
