/*
 * Renders a list of strings as small pill-shaped labels built in code, with no layout file.
 * setData copies the strings into the adapter's own list and redraws every item.
 */
package tagadapter;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横排的文字标签: 每项一个圆角小标签.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    private final List<String> tags = new ArrayList<>();

    public void setData(List<String> data) {
        tags.clear();
        // A null list just empties the tags.
        if (data != null) {
            tags.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        TextView tagView = new TextView(parent.getContext());
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tagView.setTextColor(0xFF666666);
        // Pixel sizes are dp values times density, truncated by the int cast. At density 1.75 the
        // padding is 10 by 3 px and the right margin is 7 px.
        int padH = (int) (6 * density);
        int padV = (int) (2 * density);
        tagView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        // A radius far above half of any label's height makes both ends fully round.
        background.setCornerRadius(100 * density);
        background.setColor(0xFFF2F2F2);
        tagView.setBackground(background);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) (4 * density);
        tagView.setLayoutParams(lp);
        return new TagHolder(tagView);
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        ((TextView) holder.itemView).setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        /**
         * Takes a TextView so that onBindViewHolder can cast itemView back to it.
         */
        TagHolder(TextView itemView) {
            super(itemView);
        }
    }
}
