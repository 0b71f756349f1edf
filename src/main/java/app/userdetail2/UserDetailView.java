/*
 * Screen-side callbacks that UserDetailPresenter calls with each result: the profile, follow
 * state, accumulated feeds with the server's total, audio like count, greeting text, abilities,
 * remark update and gift page.
 */
package app.userdetail2;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

import java.util.List;

public interface UserDetailView extends BaseView {
    void showUserInfo(User user);
    void showFollowState(User user);
    void showFeeds(List<Dynamic> feeds, int totalEntries);
    void showAudioLikeCount(String likeCount);
    void onRingSent();
    void showAbilities(AbilitiesP abilities);
    void showUserUpdated(User user);
    void showGreet(String greet);
    void showGiftPage();
}
