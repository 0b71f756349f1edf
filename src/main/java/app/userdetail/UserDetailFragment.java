/*
 * Shows a user's profile sections and turns taps on them into navigation through the presenter's
 * router. addViewAction registers one shared listener on each section. That listener branches on
 * the view id and on isSelf, which chooses between editing one's own data and viewing another
 * user's. The presenter and an image loader are created lazily in getPresenter.
 */
package app.userdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.bravatro.kiwi.util.ViewAnimator;
import com.bravatro.kiwi.view.TagGroup;

public class UserDetailFragment extends BaseFragment implements UserDetailView {

    private User user;

    private UserDetailPresenter presenter;
    private ImageLoader imageHelper;

    private TagGroup personalTags;
    private TagGroup hobbiesTags;
    private RecyclerView giftRecycler;
    private LevelView familyLevelView;
    private SVGAImageView liveStatusSvga;
    private AutoSvgaImageView tagSvga;
    private SVGAImageView uidTagSvga;
    private boolean isSelf;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_data_mqjy);
        personalTags = (TagGroup) findViewById(R.id.personal_info_tags);
        hobbiesTags = (TagGroup) findViewById(R.id.tag_hobbies);
        giftRecycler = (RecyclerView) findViewById(R.id.gift_recyclerview);
        liveStatusSvga = (SVGAImageView) findViewById(R.id.svga_live_status);
        familyLevelView = (LevelView) findViewById(R.id.iv_family_level);
        tagSvga = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        uidTagSvga = (SVGAImageView) findViewById(R.id.svga_uid_tag);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.rl_personal_info, clickListener);
        setViewClickListener(R.id.rl_personal_tag, clickListener);
        setViewClickListener(R.id.rl_hobbies, clickListener);
        setViewClickListener(R.id.rl_live, clickListener);
        setViewClickListener(R.id.rl_authentication, clickListener);
        setViewClickListener(R.id.rl_noble, clickListener);
        setViewClickListener(R.id.tv_copy_uid, clickListener);
        setViewClickListener(R.id.rl_family, clickListener);

    }


    /**
     * Initialised during construction of the fragment, so it already exists when addViewAction
     * registers it.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            // No tap does anything while no user is held.
            if (user == null) return;
            if (id == R.id.rl_personal_info || id == R.id.rl_personal_tag || id == R.id.rl_hobbies) {
                if (isSelf) {
                    presenter.getRouter().openEditInfo();
                } else {
                    if (id == R.id.rl_personal_tag || id == R.id.rl_hobbies) {
                        // For the tag and hobbies sections, a true flag is put in the presenter's
                        // data cache under this key before the other user's info page opens. The
                        // personal info section leaves it unset.
                        presenter.getDataCache().put("AutoScroolPosition", true);
                    }
                    presenter.getRouter().openUserEditInfo(user);
                }
            } else if (id == R.id.rl_authentication) {
                if (isSelf) {
                    // only offered while not yet verified or after a refusal
                    if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
                        presenter.getRouter().openLivingCertif();
                    }
                }
            }  else if (id == R.id.rl_noble) {
                if (isSelf) {
                    // One's own profile opens this fixed in-app noble page. Another user's profile
                    // opens their noble_client_url, and the tap is skipped when that is empty.
                    presenter.getRouter().openUrl("url://m/users/my_noble");
                } else {
                    if (!TextUtils.isEmpty(user.getNoble_client_url()))
                        presenter.getRouter().openUrl(user.getNoble_client_url());
                }
            } else if (id == R.id.tv_copy_uid) {
                // The id is turned into text by concatenation before it is copied, so id 1024
                // becomes "1024".
                ViewAnimator.copyText(user.getId()+"");
                showToast(R.string.copy_success);
            } else if (id == R.id.rl_family){
                // A user without a family ignores the tap; otherwise the family id is passed on as
                // a string.
                if (user.getFamily()!=null){
                    presenter.getRouter().openFamilyDetail(String.valueOf(user.getFamily().getId()));
                }

            }
        }
    };

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        // Created alongside the presenter on the first call, so it stays null until getPresenter
        // runs.
        if (imageHelper == null) {
            imageHelper = new ImageLoader(-1);
        }
        return presenter;
    }
}
