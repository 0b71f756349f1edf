/*
 * Binds a list of tag title and value pairs to rows of two text views, one row per entry.
 * RecyclerView's create and bind callbacks delegate to createTagViewHolder and bindTag. Every
 * holder comes from that single inflate path, so the cast to TagViewHolder holds and the view type
 * is ignored.
 */
package app.auth.userdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TagInfo> tags;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createTagViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindTag((TagViewHolder) holder, pos);
    }

    public TagAdapter(Context context, List<TagInfo> tagsData) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns zero instead of failing.
        if (tagsData == null) {
            tagsData = new ArrayList<>();
        }
        this.tags = tagsData;
    }

    public void setTags(List<TagInfo> data) {
        // Only the reference is swapped; rows already on screen change after the adapter is
        // notified.
        this.tags = data;
    }

    public TagViewHolder createTagViewHolder(ViewGroup group, int style) {
        // Passing false applies the parent's layout params without attaching the row, which
        // RecyclerView does itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_detail_info_tags_cyl_auth, group, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        return viewHolder;
    }

    public void bindTag(TagViewHolder holder, int pos) {
        TagInfo tag = tags.get(pos);
        // Null entries are skipped, leaving the holder's text views as they were.
        if (tag == null) {
            return;
        }

        holder.titleView.setText(tag.getTagtitle());
        holder.valueView.setText(tag.getTagvalue());
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView valueView;

        public TagViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
    }
}
