/*
 * Builds a bottom gift panel entirely in code and runs it. show loads the gift list from the gift
 * service if it is still empty, a tap on a grid cell marks that gift, and the send button sends it
 * to receivers worked out from the all flag, the comma list or the single user id. One request
 * goes out per receiver, and a shared counter waits for every reply; the last reply clears the
 * sending guard and reports one successful reply, if any, through the callback. The loading and
 * sending flags keep repeated taps from starting overlapping requests. The receiver line is
 * redrawn whenever the user id or nickname changes.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel: the gift shelf (from the gift service), a receiver line and a send button. The
 * panel sends the chosen gift itself, to the user set with setUserId, or to each of the ids set
 * with setSelectIds, in the scene given by the option type and id, and then tells its callback
 * onGiftSent with the gift as sent. Closing the panel without sending tells onClose.
 */
public class GiftView extends FrameLayout {

    /** What the panel reports; a listener overrides what it needs. */
    public interface GiftCallback {
        /**
         * Default no-op, so listeners implement only what they use; called at most once per send,
         * after every receiver has answered, with the last successful reply.
         */
        default void onGiftSent(Gift gift) {
        }

        /**
         * Called only from hide, and only when the panel was visible.
         */
        default void onClose() {
        }

        default void onBalanceNotEnough() {
        }
    }

    public interface Callback extends GiftCallback {
    }

    public interface OnGiftSendListener extends GiftCallback {
        void onSendGift(Gift gift);

        /**
         * Routes the shared callback to the single-method listener, so an OnGiftSendListener
         * implements onSendGift alone.
         */
        @Override
        default void onGiftSent(Gift gift) {
            onSendGift(gift);
        }
    }

    /**
     * Shelf contents, shared by the adapter and send; replaced as a whole on each successful load.
     */
    private final List<Gift> gifts = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final GiftAdapter adapter = new GiftAdapter();
    private final TextView receiverText;
    private final TextView leftBottomText;
    private final TextView sendButton;
    private GiftCallback callback;
    /**
     * Adapter position of the chosen gift, or -1 for none; send checks it against the shelf size
     * before using it.
     */
    private int selected = -1;
    /**
     * Set while a gift list request is running, so overlapping loads are dropped; cleared on any
     * reply.
     */
    private boolean loading;
    /**
     * Set from the first send request until the last receiver's reply; new sends are ignored
     * meanwhile.
     */
    private boolean sending;

    /**
     * Single receiver, used when all is off and no comma list is set; 0 or less means no receiver.
     */
    private int userId;
    private String nickName;
    private String from;
    private String optionType;
    private String optionId;
    private String selectIds;
    private String sex;
    /**
     * When true, send makes one request with receiver 0 and passes sex; otherwise sex goes out as
     * an empty string.
     */
    private boolean all;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // a tap above the panel closes it
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xF0222222);
        // A clickable panel takes its own taps, so only taps outside it reach the root listener
        // that hides the view.
        panel.setClickable(true);
        int padding = dp(12);
        panel.setPadding(padding, padding, padding, padding);

        receiverText = new TextView(context);
        receiverText.setTextColor(Color.WHITE);
        receiverText.setTextSize(14);
        panel.addView(receiverText);

        RecyclerView shelf = new RecyclerView(context);
        // Four gifts per row in a scrolling area 200dp high.
        shelf.setLayoutManager(new GridLayoutManager(context, 4));
        shelf.setAdapter(adapter);
        LinearLayout.LayoutParams shelfParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200));
        shelfParams.topMargin = padding;
        panel.addView(shelf, shelfParams);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        leftBottomText = new TextView(context);
        leftBottomText.setTextColor(0xFFCCCCCC);
        leftBottomText.setTextSize(13);
        // Zero width with weight 1 lets the tip fill whatever the fixed 80dp button leaves.
        bottom.addView(leftBottomText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText("赠送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setTextSize(15);
        sendButton.setGravity(Gravity.CENTER);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xFF9543FE);
        buttonBackground.setCornerRadius(dp(16));
        sendButton.setBackground(buttonBackground);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bottom.addView(sendButton, new LinearLayout.LayoutParams(dp(80), dp(32)));
        panel.addView(bottom);

        // The panel is anchored to the bottom of the root view, which starts hidden until show is
        // called.
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    // ---- setup ----

    /**
     * Sets who gets the gifts (userId) and where they are sent from (from, such as "familychat");
     * the shelf is loaded.
     */
    public void init(Context context, int userId, String from, boolean reload) {
        // Stores the receiver and the source and requests the shelf; if a load is already running
        // the request is dropped, and the receiver line is not redrawn here.
        this.userId = userId;
        this.from = from;
        loadGiftList();
    }

    public void load(Context context, int userId, String from, boolean reload) {
        init(context, userId, from, reload);
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        showReceiver();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        showReceiver();
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionType() {
        return optionType;
    }

    /** The id of the family or group the gift is sent in. */
    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    /** The receivers' ids, joined with commas. */
    public void setSelectIds(String selectIds) {
        this.selectIds = selectIds;
    }

    /** With all, the gift goes to everybody (of the given sex), user id 0. */
    public void setAll(boolean all) {
        this.all = all;
        // Clearing the comma list means a later switch back from all falls to the single userId
        // rather than to old ids; send checks all first either way.
        if (all) {
            selectIds = null;
        }
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLeftBottomTip(String tip) {
        leftBottomText.setText(tip);
    }

    // ---- shelf ----

    /** Loads the gift shelf from the gift service. */
    public void loadGiftList() {
        if (loading) {
            return;
        }
        loading = true;
        // from is sent as an empty string when it has not been set.
        ServiceHub.getGiftService().loadGifts(from == null ? "" : from, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP result) {
                // Cleared before the reply is checked, so the next call can retry after a failed
                // load.
                loading = false;
                // On a failed or empty reply, the current shelf and selection stay as they were.
                if (result == null || !result.isErrorNone() || result.getGifts() == null) {
                    return;
                }
                gifts.clear();
                gifts.addAll(result.getGifts());
                // A selection past the end of the new list is dropped; one still in range is kept,
                // even if another gift now sits at that position.
                if (selected >= gifts.size()) {
                    selected = -1;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Loads the shelf when it has not been loaded yet. */
    public void prepare() {
        // Only an empty shelf triggers a load, so a first load that failed is retried on the next
        // show.
        if (gifts.isEmpty()) {
            loadGiftList();
        }
    }

    public void refresh() {
        // Unlike prepare, this always asks for a fresh list, subject to the loading guard.
        showReceiver();
        loadGiftList();
    }

    public void refreshData() {
        refresh();
    }

    // ---- showing ----

    public void show() {
        showReceiver();
        prepare();
        setVisibility(VISIBLE);
    }

    public void showGiftPanel() {
        show();
    }

    /** Closes the panel; the callback hears onClose. */
    public void hide() {
        // Only a visible panel closes, so onClose fires once per opening even when hide is called
        // again.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (callback != null) {
            callback.onClose();
        }
    }

    public void dismiss() {
        hide();
    }

    /** Forgets the chosen gift. */
    public void reset() {
        selected = -1;
        adapter.notifyDataSetChanged();
    }

    public void release() {
        // Drops the listener; a send still in flight then finishes without reporting anything.
        callback = null;
        gifts.clear();
        adapter.notifyDataSetChanged();
    }

    public void destroy() {
        release();
    }

    private void showReceiver() {
        // The nickname is shown only together with a positive user id; otherwise a generic prompt
        // appears.
        if (!TextUtils.isEmpty(nickName) && userId > 0) {
            receiverText.setText("送给 " + nickName);
        } else {
            receiverText.setText("选择礼物");
        }
    }

    // ---- sending ----

    private void send() {
        // Ignored while an earlier send is still waiting for replies.
        if (sending) {
            return;
        }
        if (selected < 0 || selected >= gifts.size()) {
            toast("请选择礼物");
            return;
        }
        // Receivers: with all, one entry 0; otherwise the comma list when set, skipping pieces
        // that are not integers (so "12, x,34" gives 12 and 34); otherwise userId when it is
        // positive.
        final List<Integer> receivers = new ArrayList<>();
        if (!all && !TextUtils.isEmpty(selectIds)) {
            for (String id : selectIds.split(",")) {
                try {
                    receivers.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        } else if (all || userId > 0) {
            receivers.add(all ? 0 : userId);
        }
        // A comma list with no valid ids, or no receiver at all, stops here before any request is
        // made.
        if (receivers.isEmpty()) {
            toast("请选择送礼物对象");
            return;
        }
        final Gift gift = gifts.get(selected);
        sending = true;
        // Single-element arrays let the anonymous callbacks change the count and the result;
        // pending starts at the number of receivers, so 3 receivers need 3 replies before sending
        // clears.
        final int[] pending = {receivers.size()};
        final Gift[] sent = {null};
        for (int receiver : receivers) {
            ServiceHub.getGiftService().sendGift(String.valueOf(gift.getId()), optionType, optionId, receiver, "1", from,
                    all ? sex : "", new RequestDataCallback<Gift>() {
                        @Override
                        public void dataCallback(Gift result) {
                            // Each successful reply overwrites the earlier one, so the callback
                            // gets the last success; an error reply shows its reason, and a null
                            // reply is counted without a message.
                            if (result != null && result.isErrorNone()) {
                                sent[0] = result;
                            } else if (result != null) {
                                toast(result.getError_reason());
                            }
                            // Every reply counts down, good or bad; the one that reaches 0 clears
                            // the guard and reports once, if at least one reply succeeded.
                            if (--pending[0] == 0) {
                                sending = false;
                                if (sent[0] != null && callback != null) {
                                    callback.onGiftSent(sent[0]);
                                }
                            }
                        }
                    });
        }
    }

    private void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Empty or null messages show nothing; the application Context is used for the toast.
            Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private int dp(float dp) {
        // Converts dp to pixels using this view's density and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Grid adapter over gifts. Each cell is built in code as a vertical pair whose child 0 is the
     * picture and child 1 the name, an order that onBindViewHolder relies on.
     */
    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, dp(6), 0, dp(6));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(image, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView name = new TextView(parent.getContext());
            name.setTextColor(Color.WHITE);
            name.setTextSize(12);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An anonymous holder with nothing in it is enough, since binding finds the cell's
            // parts by child index.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Gift gift = gifts.get(position);
            LinearLayout cell = (LinearLayout) holder.itemView;
            imageLoader.displayImage(gift.getImage_url(), (ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(gift.getName());
            // The selected cell gets a translucent purple tint and every other cell is cleared,
            // which matters because cells are reused.
            cell.setBackgroundColor(position == selected ? 0x559543FE : Color.TRANSPARENT);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than the one captured at bind, since
                    // items may have moved; no position (-1) leaves nothing selected, and
                    // refreshing all cells moves the highlight.
                    selected = holder.getBindingAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }
}
