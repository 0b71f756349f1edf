/*
 * Binds a user's gift list into a RecyclerView, showing at most the first four gifts, each with
 * its name, a count and an icon loaded from the gift's image URL. Each row's click reports the row
 * position to the listener passed to the constructor.
 */
package app.auth.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImageLoader;

import java.util.List;

public class UserGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnGiftClickListener clickListener;
    private List<Gift> gifts;
    private ImageLoader imageLoader;
    private Context context;

    public UserGiftAdapter(Context context, List<Gift> gifts, OnGiftClickListener clickListener) {
        this.context = context;
        this.gifts = gifts;
        this.clickListener = clickListener;
        imageLoader = new ImageLoader(R.mipmap.icon_gift_default);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift((GiftViewHolder) holder, position);
    }

    public GiftViewHolder createGiftHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_user_detail_gift_cyl_auth, null);
        GiftViewHolder holder = new GiftViewHolder(itemView);
        return holder;
    }

    public void bindGift(GiftViewHolder holder, int position) {
        Gift gift = gifts.get(position);
        // A null entry returns early and leaves the row as it was last bound.
        if (gift == null) {
            return;
        }
        holder.nameView.setText(gift.getName());
        // A count of 3 renders as x3.
        holder.numberView.setText(String.format("x%d", gift.getNum()));
        // The default icon is set before any load so a recycled row never keeps the previous
        // gift's image, and it stays when the URL is empty.
        holder.icon.setImageResource(R.mipmap.icon_gift_default);
        if ( !TextUtils.isEmpty(gift.getImage_url()) ) {
            imageLoader.displayImage(gift.getImage_url(), holder.icon);
        }
        // A fresh click object captures this row's position at bind time.
        holder.itemView.setOnClickListener(new GiftItemClick(position));
    }

    @Override
    public int getItemCount() {
        // Caps the row count at four: six gifts give four rows, two give two.
        return Math.min(gifts.size(), 4);
    }

    /**
     * Holds the icon, name and count views, looked up once when the row is inflated.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView numberView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

    private class GiftItemClick extends ViewClickListener {
        private int position;

        GiftItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onViewClick(View v) {
            if (clickListener != null) {
                clickListener.onGiftClick(position);
            }
        }
    }

    public interface OnGiftClickListener {
        /**
         * The empty default body lets implementers omit the method, which makes clicks no-ops.
         */
        default void onGiftClick(int position) {}
    }
}
