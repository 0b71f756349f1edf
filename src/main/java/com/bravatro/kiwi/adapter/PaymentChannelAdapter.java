/*
 * Lists payment channels as gradient buttons with an icon, a name and an optional bonus-diamond
 * label, and keeps a single selection. Tapping a row marks only that channel selected, refreshes
 * the list and then notifies the selection listener. The selected flag lives on the PaymentChannel
 * objects themselves, so getSelectedChannel reads the state back from the shared list rather than
 * from a separate index.
 */
package com.bravatro.kiwi.adapter;

import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenConstraintLayout;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 类描述:支付通道
 */
public class PaymentChannelAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private List<PaymentChannel> channels;
    private ImageLoader imageLoader;

    public PaymentChannelAdapter(List<PaymentChannel> channels) {
        this.channels = channels;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_payment_channel;
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        PaymentChannel channel = channels.get(position);
        imageLoader.display(channel.getIcon_url(), holder.findImageView(R.id.iv_icon));

        AnsenConstraintLayout layout = (AnsenConstraintLayout) holder.findView(R.id.ll_item);
        // Channels where isWeixin is true get a green gradient and all others blue; both colours
        // are set on every bind, so a recycled row never keeps the previous channel's colours.
        if (channel.isWeixin()){
            layout.setStartColor(0xFF40BA8A);
            layout.setEndColor(0xFF55DA79);
        }else {
            layout.setStartColor(0xFF379BFF);
            layout.setEndColor(0xFF60AFFF);
        }
        layout.eB0();
        holder.setText(R.id.tv_name, (CharSequence) channel.getName());
        // Label text and diamond icon visibility both come from getGiveDiamondText, so the icon
        // shows only when there is a positive bonus.
        holder.setTextString(R.id.tv_diamond_top, getGiveDiamondText(channel));
        holder.setVisible(R.id.iv_diamond_top,!TextUtils.isEmpty(getGiveDiamondText(channel)));
        holder.setOnClickListener(itemClickListener, position);
    }

    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Position is read from the tag that setOnClickListener stored under the view's id.
            int position = (int) v.getTag(v.getId());
            selectChannel(position);
            // The listener is notified even when the tapped channel was already selected and
            // nothing changed.
            if (null != selectionListener){
                selectionListener.onSelectionChanged();
            }
        }
    };

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private OnSelectionChangedListener selectionListener;
    public interface OnSelectionChangedListener{
        void onSelectionChanged();
    }

    /**
     * Builds the bonus label: a null channel, an empty amount or an amount of 0 or less gives "",
     * while "50" gives "送50"; a non-empty amount must parse as an int.
     */
    private String getGiveDiamondText(PaymentChannel channel){
        if (null == channel){
            return "";
        }
        String giveAmount = channel.getGive_diamond_amount();
        if (!TextUtils.isEmpty(giveAmount)){
            int give = Integer.parseInt(giveAmount);
            if (give > 0){
                return "送" + channel.getGive_diamond_amount();
            }
        }
        return "";
    }

    /**
     * A tap on the already selected channel returns early with no refresh; otherwise every flag is
     * rewritten so exactly the tapped channel is set.
     */
    private void selectChannel(int position) {
        if (channels.get(position).isIs_selected()) return;

        for (int i = 0; i < channels.size(); i++) {
            if (i == position) {
                channels.get(i).setIs_selected(true);
            } else {
                channels.get(i).setIs_selected(false);
            }
        }
        notifyDataChanged();
    }

    /**
     * Returns the first channel flagged selected, or null when none is, e.g. before any tap if no
     * channel arrived preselected.
     */
    public PaymentChannel getSelectedChannel() {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isIs_selected()) {
                return channels.get(i);
            }
        }
        return null;
    }

    @Override
    public int getDataCount() {
        return channels.size();
    }
}
