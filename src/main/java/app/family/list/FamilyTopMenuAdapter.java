/*
 * Binds the row of top tab menus held by FamilyListPresenter. Each cell gets its title, an
 * optional title colour, a background image and an SVGA animation chosen by the title, plus a
 * fixed 110dp height and a width derived from the screen width. It keeps the RecyclerView it is
 * attached to, so that resetTitles and showMatching can rewrite the title views of the cells
 * currently on screen. Attach and detach hooks rebind the images when a cell appears and notify
 * the SVGA view when it leaves.
 */
package app.family.list;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.view.LoadingTextView;

import m.q.j.y.family.R;

// app.family.list.FamilyTopMenuAdapter
public class FamilyTopMenuAdapter extends BaseRecyclerAdapter {
    private View.OnClickListener itemClickListener;
    private ImageLoader imageLoader;
    private FamilyListPresenter presenter;
    private RecyclerView recyclerView;

    public FamilyTopMenuAdapter(FamilyListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        onHolderAttached((BaseViewHolder) viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        onHolderDetached((BaseViewHolder) viewHolder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_family_top_menu_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, final int i) {
        TabMenu menu = this.presenter.getMenu(i);
        baseViewHolder.setText(R.id.tv_title, (CharSequence) menu.getTitle());
        if (!TextUtils.isEmpty(menu.getTitle_color())) {
            baseViewHolder.setTextColor(R.id.tv_title, Color.parseColor(menu.getTitle_color()));
        }
        AnsenImageView ansenImageView = (AnsenImageView) baseViewHolder.findView(R.id.iv_bg);
        SVGAImageView sVGAImageView = (SVGAImageView) baseViewHolder.findView(R.id.svga);
        adjustItemSize(baseViewHolder.itemView);
        bindMenuImages(menu, ansenImageView, sVGAImageView);
        baseViewHolder.setItemClickListener(this.itemClickListener, Integer.valueOf(i));
    }

    /**
     * Divides the screen width minus 18dp by the item count. With more than four items it uses a
     * quarter of the screen width minus 40.5dp instead. For example, on a 1080px-wide screen at
     * density 3 with three items, each cell is (1080 - 54) / 3 = 342px wide. The height is always
     * 110dp.
     */
    public void adjustItemSize(View view) {
        int width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(18)) / getItemCount();
        if (getItemCount() > 4) {
            width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(32.5f) - DisplayHelper.dp2px(8)) / 4;
        }
        int dp2px = DisplayHelper.dp2px(110);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = dp2px;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Each of four fixed titles picks its own placeholder drawable and bundled SVGA file, and any
     * other title falls back to the group-chat assets. The menu's icon url feeds both the
     * background image and the animation.
     */
    private void bindMenuImages(TabMenu menu, ImageView bgView, SVGAImageView svgaView) {
        if (TextUtils.equals("视频速配", menu.getTitle())) {
            this.imageLoader.displayImage(menu.getIcon_url(), bgView, R.mipmap.bg_video_speed_dating_mqjy);
            loadSvga(svgaView, menu.getIcon_url(), "yuanfen_top_video_speed.svga");
        } else if (TextUtils.equals("语音速配", menu.getTitle())) {
            this.imageLoader.displayImage(menu.getIcon_url(), bgView, R.mipmap.bg_aduio_speed_dating_mqjy);
            loadSvga(svgaView, menu.getIcon_url(), "yuanfen_top_audio_speed.svga");
        }else if ( TextUtils.equals("视频约会", menu.getTitle())) {
            this.imageLoader.displayImage(menu.getIcon_url(), bgView, R.mipmap.bg_aduio_speed_dating_mqjy);
            loadSvga(svgaView, menu.getIcon_url(), "yuanfen_top_video_dating.svga");
        } else if ( TextUtils.equals("抛绣球", menu.getTitle())) {
            this.imageLoader.displayImage(menu.getIcon_url(), bgView, R.mipmap.bg_aduio_speed_dating_mqjy);
            loadSvga(svgaView, menu.getIcon_url(), "yuanfen_top_throw_ball.svga");
        }  else {
            this.imageLoader.displayImage(menu.getIcon_url(), bgView, R.mipmap.bg_group_chat_patty_mqjy);
            loadSvga(svgaView, menu.getIcon_url(), "yuanfen_top_group_chat.svga");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        this.recyclerView = recyclerView2;
    }

    public void resetTitles() {
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            int childCount = recyclerView2.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.recyclerView.getChildAt(i);
                // Looks up the menu by the child's adapter position, so the title shown matches
                // the data even though views are reused.
                TabMenu menu = this.presenter.getMenu(this.recyclerView.getChildAdapterPosition(childAt));
                LoadingTextView loadingTextView = (LoadingTextView) childAt.findViewById(R.id.tv_title);
                loadingTextView.stopLoading();
                loadingTextView.setText(menu.getTitle());
            }
        }
    }

    /**
     * Resets every visible title first, then puts a loading label only on the cell whose title
     * matches the type: audio, video or throw_ball. Any other type leaves all titles reset. Only
     * children on screen change; a cell bound later shows its normal title.
     */
    public void showMatching(String type) {
        if (this.recyclerView != null) {
            resetTitles();
            int childCount = this.recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.recyclerView.getChildAt(i);
                TabMenu menu = this.presenter.getMenu(this.recyclerView.getChildAdapterPosition(childAt));
                LoadingTextView loadingTextView = (LoadingTextView) childAt.findViewById(R.id.tv_title);
                loadingTextView.stopLoading();
                if (menu.getTitle().equals("语音速配") && TextUtils.equals(type, "audio")) {
                    loadingTextView.setText("匹配中");
                    loadingTextView.startLoading();
                } else if (menu.getTitle().equals("视频速配") && TextUtils.equals(type, "video")) {
                    loadingTextView.setText("匹配中");
                    loadingTextView.startLoading();
                } else if (menu.getTitle().equals("抛绣球") && TextUtils.equals(type, "throw_ball")) {
                    loadingTextView.setText("匹配中");
                    loadingTextView.startLoading();
                }
            }
        }
    }

    /**
     * A null or empty url selects the bundled file name passed in; otherwise the url is loaded.
     */
    public void loadSvga(SVGAImageView imageView, String url, String fileName) {
        if (TextUtils.isEmpty(url)) {
            imageView.Il1(fileName);
        } else {
            imageView.eB0(url);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's menu list on every call, so that list must be non-null before the
        // adapter is used.
        return this.presenter.getMenus().size();
    }

    /**
     * Reads the position from the tag stored on the item view under its own view id, then rebinds
     * both images only when the menu and both views exist.
     */
    public void onHolderAttached(BaseViewHolder baseViewHolder) {
        super.onViewAttachedToWindow(baseViewHolder);
        TabMenu menu = this.presenter.getMenu(((Integer) baseViewHolder.itemView.getTag(baseViewHolder.itemView.getId())).intValue());
        SVGAImageView svgaView = (SVGAImageView) baseViewHolder.getView(R.id.svga);
        AnsenImageView bgView = (AnsenImageView) baseViewHolder.getView(R.id.iv_bg);
        if (!(menu == null || svgaView == null || bgView == null)) {
            bindMenuImages(menu, bgView, svgaView);
        }
    }

    /**
     * Keeps the base detach behaviour and, if the cell has an SVGA view, calls dw6 on it.
     */
    public void onHolderDetached(BaseViewHolder baseViewHolder) {
        super.onViewDetachedFromWindow(baseViewHolder);
        SVGAImageView sVGAImageView = (SVGAImageView) baseViewHolder.getView(R.id.svga);
        if (sVGAImageView != null) {
            sVGAImageView.dw6();
        }
    }

}
