/*
 * Shows the user's common phrases in a pull-to-refresh list backed by CommonWordsPresenter, which
 * owns the data, and the adapter reads rows and counts straight from the presenter's list. Pull,
 * load-more and every resume ask the presenter to load, and the presenter answers through
 * onWordsChanged, which redraws the list, ends the refresh state and toggles the empty hint. A tap
 * hands the phrase text to the hosting activity as its result, and a long press asks for
 * confirmation before the presenter deletes it.
 */
package m.q.j.y.m.commonwords;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Topic;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import m.q.j.y.assemble.R;

/**
 * 常用语列表：点一条把它作为结果（"str"）返回给聊天界面，长按删除。
 * 添加常用语后回到本界面时重新加载。
 */
public class MqjyCommonWordsWidget extends BaseWidget implements CommonWordsView {

    private CommonWordsPresenter presenter;
    private RecyclerView recyclerView;
    private WordsAdapter adapter;

    public MqjyCommonWordsWidget(Context context) {
        super(context);
    }

    public MqjyCommonWordsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyCommonWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_commonwords_mqjy);
        // smartRefreshLayout is not declared in this class; the cast assigns the inherited field.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WordsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on each resume; presenter must already be set by
        // getPresenter, otherwise this call throws.
        presenter.refresh();
    }

    @Override
    public void onWordsChanged(boolean isLastPage) {
        // The whole list is redrawn because a load may replace or append rows and a delete removes
        // one at an unknown index.
        adapter.notifyDataSetChanged();
        requestDataFinish(isLastPage);
        // tv_empty shows only when the presenter's list holds no rows, e.g. after deleting the
        // last phrase.
        setVisibility(R.id.tv_empty, presenter.getWords().isEmpty());
    }

    private void confirmDelete(final Topic topic) {
        new AlertDialog.Builder(getContext())
                .setMessage("确定删除这条常用语吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteWord(topic);
                    }
                })
                .show();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily and kept, so every caller shares one presenter and its list.
        if (presenter == null) {
            presenter = new CommonWordsPresenter(this);
        }
        return presenter;
    }

    private class WordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final Topic topic = presenter.getWord(position);
            // A position past the list end yields null, and the row is left as it was.
            if (topic == null) {
                return;
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(topic.getContent());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().setResult(topic.getContent());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(topic);
                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return presenter.getWords().size();
        }
    }
}
