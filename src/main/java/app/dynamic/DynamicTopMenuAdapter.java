/*
 * Renders the presenter's top menus as fixed-height tiles, each with a background image and an
 * SVGA animation chosen by menu title. Tile clicks go back to the presenter through a position
 * stored in the view's tag. Item count and items come straight from DynamicListPresenter's menu
 * list, so the adapter shows whatever list the presenter last loaded. Animations restart when a
 * tile attaches to the window and stop when it detaches. The adapter keeps the RecyclerView it is
 * attached to, so showMatchingState and resetTitles can rewrite visible titles in place without a
 * rebind.
 */
package app.dynamic;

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

import app.dynamiclist.R;

public class DynamicTopMenuAdapter  extends BaseRecyclerAdapter {
    private DynamicListPresenter presenter;
    private ImageLoader imageLoader;
    private RecyclerView recyclerView;
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the Integer position tag stored on the clicked view under that view's own id,
            // then resolves the menu through the presenter.
            int position = (int) v.getTag(v.getId());
            TabMenu item = presenter.getMenu(position);
            presenter.showTopMenu(item);
        }
    };

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Detaching stops the SVGA animation, so attaching replays the icon and animation for the
        // tile's menu.
        rebindHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // 不可见时释放动画资源
        releaseHolder((BaseViewHolder) holder);
    }



    public DynamicTopMenuAdapter(DynamicListPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_dynamic_top_menu_mqjy;
    }



    @Override
    protected void onBindItemView(BaseViewHolder holder, int position) {

        TabMenu tabMenu = presenter.getMenu(position);
        holder.setText(R.id.tv_title, (CharSequence) tabMenu.getTitle());

        // Applied only when a color string is present; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(tabMenu.getTitle_color())){
            holder.setTextColor(R.id.tv_title,Color.parseColor(tabMenu.getTitle_color()));
        }

        AnsenImageView ivBaseBg = holder.getView(R.id.iv_bg);
        SVGAImageView svga = holder.getView(R.id.svga);

        adjustItemLayout(holder.itemView);

        bindMenuIcon(tabMenu,ivBaseBg,svga);


        holder.setClickListener(onItemClickListener, position);

    }

    public void adjustItemLayout(View clickView) {
        int from =18;
        // With up to four menus the width minus 18 dp is split evenly: on a 1080 px screen at
        // density 3 with three menus, (1080 - 54) / 3 = 342 px. With more than four menus, each
        // tile takes a quarter of the width minus 40.5 dp.
        int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(from)) / getItemCount();
        if (getItemCount() > 4) {
            itemWidth = (int) (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(32.5f) - DisplayHelper.dp2px(8)) / 4;
        }
        int itemHeight = DisplayHelper.dp2px(110);
        ViewGroup.LayoutParams layoutParams = clickView.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        clickView.setLayoutParams(layoutParams);
    }

    private void bindMenuIcon(TabMenu menu, ImageView icon, SVGAImageView svga) {
        // Picks assets by exact title match: each known title passes its own mipmap resource and
        // bundled SVGA name, and any other title falls back to the group-chat pair.
        if(TextUtils.equals( "视频速配", menu.getTitle())){
            imageLoader.loadImage(menu.getIcon_url(),icon, R.mipmap.bg_video_speed_dating_mqjy);
            playSvga(svga,menu.getIcon_url(),"yuanfen_top_video_speed.svga");
        }else if(TextUtils.equals( "语音速配", menu.getTitle())){
            imageLoader.loadImage(menu.getIcon_url(),icon, R.mipmap.bg_aduio_speed_dating_mqjy);
            playSvga(svga,menu.getIcon_url(),"yuanfen_top_audio_speed.svga");
        }else if(TextUtils.equals( "视频约会", menu.getTitle())){
            imageLoader.loadImage(menu.getIcon_url(),icon, R.mipmap.bg_aduio_speed_dating_mqjy);
            playSvga(svga,menu.getIcon_url(),"yuanfen_top_video_dating.svga");
        }else if(TextUtils.equals( "抛绣球", menu.getTitle())){
            imageLoader.loadImage(menu.getIcon_url(),icon, R.mipmap.bg_aduio_speed_dating_mqjy);
            playSvga(svga,menu.getIcon_url(),"yuanfen_top_throw_ball.svga");
        }else {
            imageLoader.loadImage(menu.getIcon_url(),icon, R.mipmap.bg_group_chat_patty_mqjy);
            playSvga(svga,menu.getIcon_url(),"yuanfen_top_group_chat.svga");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void resetTitles(){
        // Does nothing until the adapter is attached to a RecyclerView.
        if(recyclerView == null) return;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = recyclerView.getChildAt(i);
            // Only children currently laid out are rewritten; items off screen get their titles
            // again from onBindItemView when bound.
            int position = recyclerView.getChildAdapterPosition(item);
            TabMenu menu = presenter.getMenu(position);
            LoadingTextView text = item.findViewById(R.id.tv_title);
            text.stopLoading();
            text.setText(menu.getTitle());
        }
    }

    /**
     * 显示速配匹配中动画
     * @param matchType audio/video/throw_ball
     */
    public void showMatchingState(String matchType){
        if(recyclerView == null) return;
        // Resets every visible title first so an earlier matching label is cleared. Only a tile
        // whose title pairs with matchType ("audio", "video" or "throw_ball") then shows the
        // loading label; any other matchType leaves all titles plain.
        resetTitles();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(item);
            TabMenu menu = presenter.getMenu(position);
            LoadingTextView text = item.findViewById(R.id.tv_title);
            text.stopLoading();
            if(menu.getTitle().equals("语音速配") &&
                    TextUtils.equals(matchType,"audio")){
                text.setText("匹配中");
                text.startLoading();
            }else if(menu.getTitle().equals("视频速配") &&
                    TextUtils.equals(matchType,"video")){
                text.setText("匹配中");
                text.startLoading();
            }else if(menu.getTitle().equals("抛绣球") &&
                    TextUtils.equals(matchType,"throw_ball")){
                text.setText("匹配中");
                text.startLoading();
            }
        }
    }

    public void playSvga(SVGAImageView svgaImageView, String url,String playAsset){
        // A null or empty URL plays the bundled asset; otherwise the remote URL is played.
        if(TextUtils.isEmpty(url)){
            svgaImageView.playAsset(playAsset);
        }else {
            svgaImageView.playUrl(url);
        }
    }

    @Override
    public int getItemCount() {
        // The presenter's menu list must be non-null whenever the RecyclerView asks for the count.
        return presenter.getMenus().size();
    }



    public void rebindHolder(BaseViewHolder holder){
        super.onViewAttachedToWindow(holder);
        // Relies on an Integer position tag stored on the item view under that view's own id.
        int position = (int) holder.itemView.getTag(holder.itemView.getId());

        TabMenu menu = presenter.getMenu(position);
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga);
        AnsenImageView ivBg = (AnsenImageView) holder.findView(R.id.iv_bg);

        // 重新播放组件
        if(menu != null && svgaImageView != null && ivBg != null){
            bindMenuIcon(menu,ivBg,svgaImageView);
        }

    }

    public void releaseHolder(BaseViewHolder holder){
        // Stopping the animation on detach frees it while the tile is off the window; rebindHolder
        // starts it again.
        super.onViewDetachedFromWindow(holder);


        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga);
        if(svgaImageView!=null){
            svgaImageView.stopAnimation();
        }
    }
}
