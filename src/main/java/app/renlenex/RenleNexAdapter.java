/*
 * Binds each row of the visitor list from the presenter's users: avatar, age, nickname (blurred
 * when flagged), optional tag text, visit tag icon, visit count, visit time, auth and noble
 * badges, and a greet button. The adapter keeps no list of its own. Both the row count and each
 * row's data are read from the presenter, so changes the presenter makes show up on the next
 * notify. Each holder gets one click listener when it is created. That listener looks up the
 * holder's position at click time and hands item clicks and greet-button clicks back to the
 * presenter.
 */
package app.renlenex;

import android.graphics.BlurMaskFilter;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.listener.ViewClickListener;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;

public class RenleNexAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Shared with the fragment, so the adapter always reads the same users list the presenter
     * appends to and clears.
     */
    private RenleNexPresenter presenter;
    protected ImageLoader imageLoader;

    public RenleNexAdapter(RenleNexPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_who_look_me_mqjy;
    }

    @Override
    protected void onBindData(BaseViewHolder myViewHolder, int position) {
        // getUser indexes the presenter's list directly, so position must be below getDataCount or
        // the list lookup throws.
        User user = presenter.getUser(position);
        imageLoader.displayImage(user.getAvatar_url(), myViewHolder.getImageView(R.id.iv_avatar), R.mipmap.icon_default_avatar);

        AnsenTextView ansenTextView = (AnsenTextView) myViewHolder.findView(R.id.tv_age);
        ansenTextView.eB0(user.isMan(), true);

        myViewHolder.setText(R.id.tv_age, (CharSequence) user.getAge());

        TextView textView = myViewHolder.getTextView(R.id.tv_nickname);
        // A new SpannableString is built on each bind, so a recycled row that showed a blurred
        // name gets plain text when this user is not blurred.
        SpannableString spannableString = new SpannableString(user.getNickname());
        // Blurred nicknames need software rendering for the mask filter
        if (user.isIs_blur()) {
            textView.setLayerType(
                    TextView.LAYER_TYPE_SOFTWARE, null);
            // The blur span covers the whole nickname, from index 0 to its length.
            MaskFilterSpan span = new MaskFilterSpan(new BlurMaskFilter(15f,
                    BlurMaskFilter.Blur.NORMAL));
            spannableString.setSpan(span, 0, user.getNickname().length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // Every optional view is set visible or hidden on each bind, in both branches, so a
        // recycled holder never keeps a badge or label from the user it showed before.
        if (!TextUtils.isEmpty(user.getSub_nickname())) {
            myViewHolder.setText(R.id.tv_tag, Html.fromHtml(user.getSub_nickname()));
            myViewHolder.setVisibility(R.id.tv_tag, View.VISIBLE);
        } else {
            myViewHolder.setVisibility(R.id.tv_tag, View.GONE);
        }

        if (TextUtils.isEmpty(user.getVisit_tag())) {
            myViewHolder.setVisibility(R.id.iv_tag, View.GONE);
        } else {
            imageLoader.displayImage(user.getVisit_tag(), myViewHolder.getImageView(R.id.iv_tag));
            myViewHolder.setVisibility(R.id.iv_tag, View.VISIBLE);
        }
        if (!TextUtils.isEmpty(user.getVisit_num_text())) {
            myViewHolder.setText(R.id.tv_number, Html.fromHtml(user.getVisit_num_text()));
            myViewHolder.setVisibility(R.id.tv_number, View.VISIBLE);
        } else {
            // INVISIBLE keeps the count's space in the row, unlike the GONE branches, so the row
            // layout does not shift when there is no count text.
            myViewHolder.setVisibility(R.id.tv_number, View.INVISIBLE);
        }
        myViewHolder.setTextValue(R.id.tv_time, user.getVisit_at_text());
        myViewHolder.setVisible(R.id.iv_auth, user.isRealAuthPerson());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            myViewHolder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            imageLoader.displayImage(user.getNoble_icon_url(), myViewHolder.getImageView(R.id.iv_noble));
            myViewHolder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        // The fragment clears is_greet after a greet is sent and notifies this row, so the button
        // disappears on the rebind.
        if (user.isIs_greet()) {
            myViewHolder.setVisibility(R.id.tv_say_hello, View.VISIBLE);
        } else {
            myViewHolder.setVisibility(R.id.tv_say_hello, View.GONE);
        }
    }

    @Override
    public void initHolder(BaseViewHolder holder) {
        super.initHolder(holder);
        // A single listener serves both the whole item view and the greet button; onViewClick
        // tells them apart by view id.
        AdapterClickListener adapterClickListener = new AdapterClickListener(holder);
        holder.setClickListener(R.id.tv_say_hello, adapterClickListener);
        holder.setItemClickListener(adapterClickListener, null);
    }

    @Override
    public int getDataCount() {
        return presenter.getUsers().size();
    }

    private class AdapterClickListener extends ViewClickListener {
        private BaseViewHolder holder;

        public AdapterClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewClick(View view) {
            // The position is read when the click happens, not when the holder is created, because
            // recycled holders show different positions over time.
            int position = holder.getItemPosition();
            if (view.getId() == R.id.view_holder_item_view_id) {
                presenter.handleItemClick(position);
            } else if (view.getId() == R.id.tv_say_hello) {
                presenter.greetUser(position);
            }
        }
    }
}
