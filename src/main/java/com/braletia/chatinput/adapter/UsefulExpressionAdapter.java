/*
 * Binds a list of phrase strings to inflated rows, one text view each, for a RecyclerView. Every
 * row's text view gets the same shared click listener, so that listener must tell rows apart from
 * the clicked view itself, such as by reading its text.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;

import java.util.List;

/**
 * 常用语横向列表: 每项是 R.id.tv_item 文字, 点击交给 setOnItemClickListener 的监听 (它读文字发送).
 */
public class UsefulExpressionAdapter extends RecyclerView.Adapter<UsefulExpressionAdapter.ViewHolder> {

    /**
     * Stored as given. A null list is allowed and counts as zero items.
     */
    private final List<String> expressions;
    private final Context context;
    private View.OnClickListener onItemClickListener;

    public UsefulExpressionAdapter(List<String> expressions, Context context) {
        this.expressions = expressions;
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(expressions.get(position));
        // The listener is attached at bind time, so setting it after rows are bound only affects
        // rows bound later.
        holder.text.setOnClickListener(onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return expressions == null ? 0 : expressions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; the inflated layout must contain a TextView with this id.
            text = itemView.findViewById(R.id.tv_item);
        }
    }
}
