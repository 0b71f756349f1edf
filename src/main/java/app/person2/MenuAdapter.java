/*
 * Binds one of three menu lists to RecyclerView rows. The MenuType given at construction picks
 * which presenter list supplies both the item count and each row's AppMenu. Binding stores the
 * row's AppMenu as a tag on the item view, and the click listener attached when the holder is
 * created reads that tag back, so a click always acts on the item last bound to that row. Clicks
 * on the bills and tasks entries write per-user preference values. A click on any entry with a URL
 * then logs a recharge event for diamond links and passes the URL to the presenter.
 */
package app.person2;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.SPManager;
import com.module.person.R;

import java.util.HashMap;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Supplies the menu lists, the login user, badge checks and URL handling.
     */
    private PersonPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Fixed at construction; decides which presenter list this adapter reads from.
     */
    private MenuType menuType;


    public MenuAdapter(PersonPresenter presenter, MenuType menuType) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        this.menuType = menuType;
    }

    @Override
    protected int getLayoutId() {
        if(menuType == MenuType.TOP || menuType == MenuType.OTHER){
            return R.layout.item_personal_top_menu_mqjy;
        }else if(menuType == MenuType.COMMON){
            return R.layout.item_personal_top_menu_mqjy;
        }
        return R.layout.item_personal_top_menu_mqjy;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // COMMON, and any type other than TOP or OTHER, reads from getMenu.
        AppMenu appMenu;
        if(menuType == MenuType.TOP){
            appMenu = presenter.getTopMenu(position);
        }else if(menuType == MenuType.OTHER){
            appMenu = presenter.getOtherMenu(position);
        }else{
            appMenu = presenter.getMenu(position);
        }
        // Nothing is bound when the presenter has no item for this position.
        if (appMenu == null) {
            return;
        }
        // The listener is created once per holder while holders are rebound to many positions, so
        // the current item has to travel with the view.
        holder.itemView.setTag(R.id.menu_title, appMenu);

        SVGAImageView imageView = holder.getView(R.id.menu_icon);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        imageView.setLayoutParams(layoutParams);
        String url = appMenu.getIcon_url();
        if (url.contains("")) {
            imageView.loadSvga(url);
        } else {
            imageLoader.load(appMenu.getIcon_url(), holder.getImageView(R.id.menu_icon));
        }
        holder.setText(R.id.menu_title, appMenu.getTitle());
        holder.setDisplayText(R.id.tv_sub_head, Html.fromHtml(appMenu.getSub_head()));

        // The bills badge stays visible until the presenter reports the entry as clicked; the
        // click handler below stores a per-user flag for this entry.
        if (TextUtils.equals("url://m/products/bills", appMenu.getUrl())) {
            if (presenter.hasClickedProductBills()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }

        } else if (TextUtils.equals(appMenu.getUrl(), "url://m/tasks?refresh=1")) {
            if (presenter.isRedPacketGuideShownToday()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        }else{
            // For all other entries only warning_status 1 shows the badge; any other value hides
            // it.
            holder.setVisibility(R.id.tv_unread_count, appMenu.getWarning_status() == 1 ? View.VISIBLE : View.GONE);
        }

        holder.setDisplayText(R.id.tv_description, appMenu.getDescription());

        // The divider is hidden only on the last row; with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        if (position == presenter.getMenus(menuType).size() - 1) {
            holder.setVisibility(R.id.view_bottom_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_bottom_line, View.VISIBLE);
        }

    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder, set at creation rather than in onBindItem, so rebinding does
        // not allocate new listeners.
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    /**
     * 统计手动充值点击
     */
    private void trackRecharge(String url) {
        // Null or empty URLs are not tracked.
        if (TextUtils.isEmpty(url)) return;
        // A substring match, so diamond links that carry query parameters are counted too.
        if (url.contains("url://m/products/diamond")) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("recharge_id", RuntimeData.getInstance().getUserId());
            RuntimeData.getInstance().addStatisticalEvent("manual_recharge", data);
        }
    }

    @Override
    public int getDataCount() {
        // Reads the same list that onBindItem uses to detect the last row.
        return presenter.getMenus(menuType).size();
    }


    class MenuClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            // Reads the tag set in onBindItem.
            AppMenu appMenu = (AppMenu) holder.itemView.getTag(R.id.menu_title);
            if (TextUtils.equals(appMenu.getUrl(), "url://m/products/bills")) {
                // The key ends with the login user's id, so each account keeps its own flag; id 42
                // gives m_products_bills_hasclick42.
                SPManager.getInstance().putBoolean("m_products_bills_hasclick" + presenter.getLoginUser().getId(), true);
            } else if (TextUtils.equals(appMenu.getUrl(), "url://m/tasks?refresh=1")) {
                // Stores the click time in milliseconds under a per-user key.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time" + presenter.getLoginUser().getId(), System.currentTimeMillis());
            }
            // These preference writes happen before the URL check. An entry without a URL only
            // shows its tip, if it has one, and is neither tracked nor navigated.
            if (TextUtils.isEmpty(appMenu.getUrl())) {
                if (!TextUtils.isEmpty(appMenu.getTip())) {
                    presenter.getView().showToast(appMenu.getTip());
                }
                return;
            }

            // Tracking is done before the presenter handles the URL.
            trackRecharge(appMenu.getUrl());

            presenter.handleUrl(appMenu.getUrl());
        }
    }
}
