/*
 * Adapter for a news list whose rows come from an InteractionPresenter. Each row uses the headline
 * layout or the plain-text layout depending on isHeadLines, and binding fills an HtmlTextView with
 * HTML content. A rough text-width estimate decides whether to hide the go button (plain rows) or
 * the lock row (headlines). Each holder gets one click listener that looks up its item at click
 * time. Links inside the text go to handleUrl, which sends a group message for group-enter links
 * and opens every other link through the chat service.
 */
package tvnews;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceHub;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Televisions;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.HtmlMovement;
import com.app.views.HtmlTextView;

import app.valnodex.widget.InteractionPresenter;
import m.q.j.y.yuanfen.R;

public class TvNewsAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private float textSize = 13;
    private int textColor = Color.parseColor("#838383");
    private int maxLines = 2;

    protected InteractionPresenter dataSource;
    protected ImageLoader imageLoader;


    public TvNewsAdapter(InteractionPresenter presenter) {
        this.dataSource = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public int getLayoutId(int position) {
        Televisions data = dataSource.getTelevision(position);
        if (data == null) {
            // 0 is returned when the presenter has no item at this position.
            return 0;
        }
        int type = data.isHeadLines() ? R.layout.layout_item_headline_mqjy : R.layout.layout_item_tv_news_mqjy;
        return type;
    }


    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        Televisions data = dataSource.getTelevision(position);
        if (data.isHeadLines()) {
            bindHeadlineItem(holder, data, position);
        } else {
            bindTextItem(holder, data);
        }
        // Tagging the item view with its holder lets code that only has the view get back to the
        // holder.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter's list, so getTelevision must accept every index
        // below this size.
        return dataSource.getTelevisions().size();
    }

    public void bindTextItem(BaseViewHolder holder, Televisions data) {
        HtmlTextView contentView = holder.getView(R.id.tv_content);
        // Available width is the screen width minus 41 dp.
        int maxWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(41);
        contentView.setGravity(Gravity.LEFT);
        contentView.setMaxLines(maxLines);
        contentView.setTextColor(textColor);
        contentView.setTextSize(textSize);
        contentView.setPadding(0, 0, 0, 3);
        contentView.setLineSpacing(0f, 1.2f);
        contentView.setImageCorner(8);
        contentView.setImageOffsets(new int[]{5, -8, 12, 0}, new int[]{5, -25, 20, 15});
        contentView.setCallback(linkClickListener);
        contentView.setHtmlText(data.getContent());
        contentView.setMovementMethod(HtmlMovement.getInstance());
        // Width estimate: the text's single-line width plus 90 dp, halved to spread it over two
        // lines. E.g. 600 px of text plus 270 px (90 dp at 3x density) gives 435 px, under 957 px
        // (1080 minus 123), so the go button stays visible.
        float equlsWidth = (contentView.getPaint().measureText(contentView.getText().toString()) + DisplayHelper.dp2px(90)) / 2.0f;
        boolean isOverFlow = equlsWidth > maxWidth;
        holder.findView(R.id.tv_go_tv).setVisibility(isOverFlow ? View.GONE : View.VISIBLE);
    }

    public void bindHeadlineItem(final BaseViewHolder holder, Televisions data, int position) {
        SVGAImageView svgaImageView = holder.getView(R.id.iv_news_svga);
        ViewGroup.LayoutParams params = svgaImageView.getLayoutParams();
        // The animation view is 55 dp tall and as wide as the screen minus 30 dp.
        params.height = DisplayHelper.dp2px(55);
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        svgaImageView.setLayoutParams(params);
        ImageView avatarView = holder.getImageView(R.id.iv_news_avatar);
        ImageView vipView = holder.getImageView(R.id.iv_news_type);
        ImageView nobleView = holder.getImageView(R.id.iv_noble);
        HtmlTextView contentView = holder.getView(R.id.tv_content);
        int contentWidth =  DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(83);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (TextUtils.isEmpty(data.getNoble_icon_url())) {
            // Without a noble icon the content moves 6 dp down; with one, the margin is 0.
            contentLayoutParams.topMargin = DisplayHelper.dp2px(6);
        } else {
            contentLayoutParams.topMargin = 0;
        }
        contentView.setLayoutParams(contentLayoutParams);
        String prefix = "";
        // htmlEncode escapes the nickname and icon URL so they cannot alter the markup;
        // String.valueOf turns null into the text "null".
        String nickname = TextUtils.htmlEncode(String.valueOf(data.getNickname()));
        String nobleIconUrl = TextUtils.htmlEncode(String.valueOf(data.getNoble_icon_url()));
        // Anonymous senders get a grey name with no link; others get a purple name linking to
        // their profile by user id.
        if (data.isAnonymous()) {
            prefix = "<font color='#838383'>" + nickname + "</font><img src='" + nobleIconUrl + "'>";
        } else {
            prefix = "<font color='#9543FE'><a href='app://users/profile?user_id=" + data.getUser_id() + "'>" + nickname + " </font> <img src='" + nobleIconUrl + "'>";
        }
        contentView.setImageSize(21, 17);
        // Sets inline image size and offsets for headlines, different from plain rows.
        contentView.setImageOffsets(new int[]{0, -8, 5, 0}, new int[]{0, -12, 5, 10});
        contentView.setHtmlText(prefix + data.getContent());
        contentView.setMovementMethod(HtmlMovement.getInstance());
        contentView.setCallback(linkClickListener);
        float equlsWidth = (contentView.getPaint().measureText(contentView.getText().toString()) + DisplayHelper.dp2px(90)) / 2.0f;
        // Same width estimate as bindTextItem, but against the screen width minus 83 dp.
        boolean isOverFlow = equlsWidth > contentWidth;
        AnsenTextView tvLockTime = holder.getView(R.id.tv_lock);
        // Shows the lock countdown as the fixed text followed by data.getSeconds() and "s", e.g.
        // 15 gives "锁屏中15s".
        tvLockTime.setText(String.format("锁屏中%ds", data.getSeconds()));
        holder.getView(R.id.ll_lock).setVisibility(isOverFlow ? View.GONE : View.VISIBLE);
        // Headlines never show the go button; only the lock row depends on the estimate.
        holder.findView(R.id.tv_go_tv).setVisibility(View.GONE);
        imageLoader.displayImage(data.getNoble_icon_url(), nobleView);
        imageLoader.displayImage(data.getAvatar_tag_url(), vipView);
        // The mipmap avatar is passed as a default image for this view.
        imageLoader.displayImage(data.getAvatar(), avatarView, R.mipmap.icon_default_avatar_woman);
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder, reused across rebinds; it reads the position at click time, so
        // it stays correct after items move.
        ItemClickListener itemClickListener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.tv_go_tv, itemClickListener);
        holder.setOnClickListener(R.id.iv_news_avatar, itemClickListener);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private class ItemClickListener extends ViewClickListener {

        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View v) {
            int position = holder.getItemPosition();
            Televisions data = dataSource.getTelevision(position);
            // Clicks on a position with no item are ignored.
            if (data == null) return;
            if (v.getId() == R.id.tv_go_tv) {
                ServiceHub.getChatService().openUrl(data.getRule_url());
            } else if (v.getId() == R.id.iv_news_avatar) {
                // Avatar clicks on anonymous items do nothing, so anonymous senders' profiles are
                // not opened.
                if (data.isAnonymous()) return;
                ServiceHub.getChatService().openUserProfile(data.getUser_id());
            }
        }
    }

    HtmlTextView.Callback linkClickListener = new HtmlTextView.Callback() {
        @Override
        public void onLinkClick(View widget, String uri) {
            handleUrl(uri);
        }
    };

    public void handleUrl(String uri) {
        if (uri.startsWith("app://groups/enter")) {
            ClientUrl clientUrl = new ClientUrl(uri);
            String groupId = clientUrl.getQuery("id");
            String red_packet_id = clientUrl.getQuery("red_packet_id");
            dataSource.sendGroupMessage(groupId, red_packet_id);
        } else {
            ServiceHub.getChatService().openUrl(uri);
        }
    }

    @Override
    protected int getHeaderCount() {
        // With no headers, adapter positions equal data positions, which is why getRealPosition
        // returns its input unchanged.
        return 0;
    }

    @Override
    public int getRealPosition(int position) {
        return position;
    }
}
