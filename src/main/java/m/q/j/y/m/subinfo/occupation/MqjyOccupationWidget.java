/*
 * Shows the occupation options as a vertical list and passes the tapped one to the activity's
 * setResult. onAfterCreate first lets the presenter load the options and the current value from
 * temporary data, and only then attaches the adapter. The adapter reads the presenter's list on
 * every bind and count, so the list is already full at the first layout. The current occupation is
 * drawn selected; taps do not change the selection state on screen, they only hand the option
 * back.
 */
package m.q.j.y.m.subinfo.occupation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 选择职业：点一项把它作为结果（"str"）返回给编辑资料界面。当前的职业显示为选中。
 */
public class MqjyOccupationWidget extends BaseWidget implements OccupationView {

    private OccupationPresenter presenter;
    private RecyclerView recyclerView;

    public MqjyOccupationWidget(Context context) {
        super(context);
    }

    public MqjyOccupationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyOccupationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_occupation_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // init must run before setAdapter because nothing later calls notifyDataSetChanged, so
        // options added afterwards would not be drawn.
        presenter.init();
        recyclerView.setAdapter(new OptionAdapter());
    }

    @Override
    protected void addViewAction() {
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new OccupationPresenter(this);
        }
        return presenter;
    }

    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String option = presenter.getOptions().get(position);
            TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_content);
            textView.setText(option);
            // Selection is set on every bind because a recycled holder keeps the previous row's
            // state.
            textView.setSelected(presenter.isCurrent(option));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option is captured per row, so the listener returns the text bound at
                    // this position; with no activity the tap is dropped.
                    if (getActivity() != null) {
                        getActivity().setResult(option);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return presenter.getOptions().size();
        }
    }
}
