/*
 * Lists the TopicListPresenter's topics as text rows, passing a tap to editFastWord and a long
 * press to confirmDeleteFastWord with the row's position. The presenter owns the topic list, and
 * the adapter only reads it.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Topic;
import com.bravatro.data.TopicListPresenter;
import com.bravatro.kiwi.R;

public class TopicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private TopicListPresenter topicSource;

    public TopicAdapter(TopicListPresenter topicSource) {
        this.topicSource = topicSource;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    protected void bindView(BaseViewHolder holder, final int position) {
        Topic topic = topicSource.getTopic(position);
        if (topic == null) {
            return;
        }
        holder.setText(R.id.tv_content, (CharSequence) topic.getContent());
        // Listeners are recreated on every bind, each capturing the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicSource.editFastWord(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                topicSource.confirmDeleteFastWord(position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getDataCount() {
        return topicSource.getTopics().size();
    }

}
