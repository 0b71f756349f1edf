/*
 * Lists title/value tag rows in a RecyclerView. Each holder inflates one row layout, and binding
 * fills its two text views from the TagInfo at that position. The constructor replaces a null list
 * with an empty one, so the count starts at zero.
 */
package app.userdetail2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class TagInfoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TagInfo> tags;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder here comes from createTagHolder.
        bindTagHolder((TagViewHolder) holder, position);
    }

    public TagInfoAdapter(Context context, List<TagInfo> tags) {
        super();
        this.context = context;
        if (tags == null) {
            tags = new ArrayList<TagInfo>();
        }
        this.tags = tags;
    }

    /**
     * Stores the list as given, with no null check and no change notification, so the caller must
     * refresh the view.
     */
    public void setTags(List<TagInfo> tags) {
        this.tags = tags;
    }

    public TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching lets the row keep its layout parameters
        // while RecyclerView adds it.
        View view = layoutInflater.inflate(R.layout.item_user_detail_info_tags_mqjy, parent, false);
        return new TagViewHolder(view);
    }

    public void bindTagHolder(TagViewHolder holder, int position) {
        TagInfo tagInfo = tags.get(position);
        // A null entry shows an empty row.
        if (null == tagInfo) {
            holder.titleView.setText("");
            holder.valueView.setText("");
            return;
        }

        holder.titleView.setText(tagInfo.getTagtitle());
        holder.valueView.setText(tagInfo.getTagvalue());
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
            // Both text views are looked up once here, so binding only has to set text.
            titleView = (TextView) view.findViewById(R.id.tv_title);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
    }
}
