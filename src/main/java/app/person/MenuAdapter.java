/*
 * Recycler adapter listing AppMenu entries from a ProfilePresenter, in one of two modes fixed at
 * construction. Top mode reads the current user's top menus and uses the top layout; the other
 * mode reads the presenter's fixed menu list. Each bound row stores its AppMenu as a view tag. The
 * click listener, attached once per holder, reads that tag back to decide where to route.
 */
package app.person;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;

import java.util.HashMap;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ImageLoader placeholder;
    private ProfilePresenter profilePresenter;
    private boolean topMenuMode;
    public MenuAdapter(ProfilePresenter personalPresenter,boolean topMenuMode) {
        this.profilePresenter=personalPresenter;
        placeholder = new ImageLoader(-1);
        this.topMenuMode=topMenuMode;
    }

    @Override
    protected int getLayoutId() {
        if(topMenuMode)
        return R.layout.item_personal_top_menu_tmyh;
        else return R.layout.item_personal_menu_a_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        AppMenu menu=null;
        if(topMenuMode){
            menu=profilePresenter.getTopMenu(position);
        }else {
            menu=profilePresenter.getMenu(position);
        }
        // A missing entry leaves the row unbound; getTopMenu returns one when no user or top menus
        // are loaded.
        if(menu==null) return;
        // The tag key is the title view id, and MenuClickListener reads the same key, so both must
        // change together.
        holder.itemView.setTag(R.id.menu_title,menu);
        SVGAImageView ivMenuIcon = ((SVGAImageView) holder.getView(R.id.menu_icon));
        ivMenuIcon.setImageResource( menu.getResid());
        holder.setText(R.id.menu_title, (CharSequence) menu.getTitle());
        holder.bindText(R.id.tv_description, menu.getDescription());
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    class MenuClickListener implements View.OnClickListener {
        private BaseViewHolder holder;
        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            AppMenu menu = (AppMenu) holder.itemView
                    .getTag(R.id.menu_title);
            // Tracking runs before routing on every click. The three friend links open the
            // relationship screen on a given tab, the quick reply link does nothing, and any other
            // url goes to the presenter's openUrl.
            trackRechargeUrl(menu.getUrl());
            if (TextUtils.equals(menu.getUrl(), "app://firends")) {
                profilePresenter.getRouter().openRelationship("friends_fragment");
            }   else if (TextUtils.equals(menu.getUrl(), "app://firends/follow")) {
                profilePresenter.getRouter().openRelationship("follow_fragment");
            } else if (TextUtils.equals(menu.getUrl(), "app://firends/fans")) {
                profilePresenter.getRouter().openRelationship("fans_fragment");
            }  else if (!TextUtils.equals(menu.getUrl(), "app://users/quick_reply")) {
                profilePresenter.openUrl(menu.getUrl());
            }
        }
    }
    private void trackRechargeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Any url containing the diamond products path records a manual_recharge event with
            // the current user id; null or empty urls are skipped.
            if (url.contains("url://m/products/diamond")) {
                HashMap<String, Object> mapValues = new HashMap<String, Object>();
                mapValues.put("recharge_id", RuntimeData.getInstance().getUserId());
                RuntimeData.getInstance().addStatisticalEvent("manual_recharge", mapValues);
            }
        }
    }

    @Override
    public int getDataCount() {
        // In top mode the count is zero until a user with top menus is loaded, so no rows are
        // shown.
        int size=0;
        if(topMenuMode){
            size=profilePresenter.getTopMenus().size();
        }else {
            size=profilePresenter.getMenus().size();
        }
        return size;
    }

}
