/*
 * Shows the love ranking from the fourth couple on, as one list row per couple. Each bind reads
 * straight from the presenter's love list, so rows and count always follow its current contents.
 * Rows for the first three positions are still created but are hidden and squeezed to zero height.
 * After the presenter's list changes, call notifyDataChanged so the rows are rebound.
 */
package app.family.ranking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Love;
import com.app.presenter.ImageLoader;

import java.util.List;

import m.q.j.y.family.R;

/**
 * 家族爱情榜 from the fourth couple on (the first three are in MQJYLoveRankingHeaderView, so those
 * rows collapse). Each row is one couple: names and love value.
 */
public class LoveRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FamilyRankingPresenter presenter;
    private ImageLoader imageLoader;

    /**
     * The default avatar resource is what the loader falls back to when a couple has no picture to
     * show.
     */
    public LoveRankingAdapter(FamilyRankingPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_ranking_mqjy, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        List<Love> loves = presenter.getLoves();
        // Holders are recycled, so a hidden row can later be reused for a visible position.
        if (position < 3) {
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
            return;
        }
        // Visibility and height must be restored here, or a holder first used for a top-three row
        // would stay collapsed.
        itemView.setVisibility(View.VISIBLE);
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Love love = loves.get(position);
        if (love == null) {
            return;
        }
        ((TextView) itemView.findViewById(R.id.tv_num)).setText(String.valueOf(position + 1));
        ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(MQJYLoveRankingHeaderView.getCoupleName(love));
        ((TextView) itemView.findViewById(R.id.tv_contribution)).setText(love.getValue_text());
        if (love.getUser() != null) {
            imageLoader.loadAvatar(love.getUser().getAvatar_url(), (ImageView) itemView.findViewById(R.id.iv_avatar));
        }
        // A couple row does not use the layout's level, age or noble views, so they stay hidden.
        itemView.findViewById(R.id.lv_level).setVisibility(View.GONE);
        itemView.findViewById(R.id.tv_age).setVisibility(View.GONE);
        itemView.findViewById(R.id.iv_noble).setVisibility(View.GONE);
        // The split line is hidden only under the last row, e.g. position 9 of 10 entries.
        itemView.findViewById(R.id.view_line_split).setVisibility(position == loves.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return presenter.getLoves().size();
    }
}
