/*
 * Shows a user's gifts as rows of icon, name and count, over a list fixed at construction. A null
 * list is replaced by an empty one, so getItemCount and binding never meet a null list.
 */
package app.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private List<Gift> gifts;
    private Context context;

    private ImageLoader imageLoader;

    public GiftAdapter(Context context, List<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;
        if (gifts == null) {
            this.gifts = new ArrayList<>();
        }
        imageLoader = new ImageLoader(R.mipmap.icon_gift_default);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_detail_gift_mqjy, null));
    }

    @Override
    public void onBindViewHolder(GiftViewHolder myViewHolder, int i) {
        Gift gift = gifts.get(i);
        if (gift == null) return;
        myViewHolder.nameView.setText(gift.getName());
        // The count gets a leading x, so a gift with num 3 reads "x3".
        myViewHolder.numberView.setText("x"+gift.getNum());
        // Rows are recycled, so the default icon is set first. Without it, a gift with an empty
        // image_url would show the previous gift's picture.
        myViewHolder.iconView.setImageResource(R.mipmap.icon_gift_default);
        if (!TextUtils.isEmpty(gift.getImage_url())) imageLoader.displayImage(gift.getImage_url(), myViewHolder.iconView);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }


    /**
     * Looks up the three child views once per row, so binding does not search the layout again.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView numberView;
        private ImageView iconView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}
