/*
 * Shows tag options in a three-column grid; each tap toggles the tag in the presenter and redraws
 * only that cell. onAfterCreate loads the presenter's data before attaching the adapter, which
 * reads the presenter's option list directly. Going back, by the key or by handleBackClick, passes
 * the comma-joined selection to the activity's setResult if the selection differs from the
 * starting one. Otherwise it finishes without a result.
 */
package m.q.j.y.m.subinfo.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 选择标签：点选或取消标签，返回时把选中的标签（逗号连接，"str"）交给编辑资料界面；
 * 没有改动就直接关闭。
 */
public class MqjyTagWidget extends BaseWidget implements TagView {

    private TagPresenter presenter;
    private RecyclerView recyclerView;
    private TagAdapter adapter;

    public MqjyTagWidget(Context context) {
        super(context);
    }

    public MqjyTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyTagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_tag_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.init();
        adapter = new TagAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
    }

    /** 标题：当前编辑的标签分组 */
    public String getTagTitle() {
        return presenter.getTitle();
    }

    /** 返回：有改动时带结果关闭 */
    public void handleBackClick() {
        // Without an activity, back does nothing: it neither returns a result nor finishes.
        if (getActivity() == null) {
            return;
        }
        if (presenter.hasChanged()) {
            // This branch calls only setResult; unlike the else branch it does not call finish
            // itself.
            getActivity().setResult(presenter.getSelectedText());
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the default handling cannot close the screen before the change check
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new TagPresenter(this);
        }
        return presenter;
    }

    private class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final String tag = presenter.getOptions().get(position);
            final TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_content);
            textView.setText(tag);
            // Set on every bind so a recycled cell shows this tag's state and not the previous
            // one.
            textView.setSelected(presenter.isSelected(tag));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling never changes the option list, so only this captured cell is
                    // updated and no notify call is needed.
                    presenter.toggle(tag);
                    textView.setSelected(presenter.isSelected(tag));
                }
            });
        }

        @Override
        public int getItemCount() {
            return presenter.getOptions().size();
        }
    }
}
