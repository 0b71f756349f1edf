/*
 * Screen callbacks the profile presenter uses after saving or fetching data.
 */
package au.beltazo;

import com.app.iview.BaseView;

public interface BeltaZoView extends BaseView {

    /**
     * 跳转到下一页
     */
    void gotoNextPage();

    /**
     * 展示昵称
     * @param nickname
     */
    void showNickname(String nickname);
}
