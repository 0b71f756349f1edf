/*
 * Feeds a list of love story preview images from DynamicPresenter. With more than four stories it
 * reports Integer.MAX_VALUE items and maps positions back with modulo, so the list repeats without
 * end. Each cell is sized from the screen width, and tapping one passes the story's click URL to
 * the presenter.
 */
package m.q.j.y.m.lovestory;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.LoveStory;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import app.dynamiclist.DynamicPresenter;

/**
 * 爱情故事 - RecyclerView - Adapter
 */
public class LoveStoryAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private DynamicPresenter storyProvider;
    private int listWidth = 0;
    private ViewClickListener itemClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Reads the position stored under the view's id by holder.setClickListener in
            // onBindData; modulo maps it to a story. Example: 9 stories and position 20 give story
            // 2.
            int position = (int) view.getTag(view.getId());
            LoveStory story = storyProvider.getLoveStory(position % storyProvider.getLoveStoryCount());
            if (story != null && !TextUtils.isEmpty(story.getClick_url())) {
                storyProvider.openClickUrl(story.getClick_url());
            }
        }
    };

    public LoveStoryAdapter(DynamicPresenter storyProvider) {
        this.storyProvider = storyProvider;
    }

    @Override
    public int getDataCount() {
        // Example: 5 stories report Integer.MAX_VALUE; 4 or fewer report the real count, so no
        // positions repeat.
        return storyProvider.getLoveStoryCount() > 4 ? Integer.MAX_VALUE : storyProvider.getLoveStoryCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auto_recycleview;
    }

    @Override
    protected void onBindData(BaseViewHolder holder, int position) {
        // Returns before the modulo below, which would divide by zero with no stories.
        if (storyProvider.getLoveStoryCount() <= 0) {
            return;
        }
        View ll_container = holder.getView(R.id.cl_container);
        // 设置宽度相匹配
        ViewGroup.LayoutParams layoutParams = ll_container.getLayoutParams();
        if (storyProvider.getLoveStoryCount() > 3) {
            // With more than three stories, four cells share the screen width minus 24dp at a
            // 57:83 height ratio; otherwise three cells at 32:55. Example: 1080px wide and 24dp =
            // 72px give (1080 - 72) / 4 = 252px wide and 252 * 57 / 83 = 173px high.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(24)) / 4;
            layoutParams.height = layoutParams.width * 57 / 83;
        } else {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(24)) / 3;
            layoutParams.height = layoutParams.width * 32 / 55;
        }
        ll_container.setLayoutParams(layoutParams);
        // 避免空指针异常
        LoveStory story = storyProvider.getLoveStory(position % storyProvider.getLoveStoryCount());
        if (story != null) {
            holder.displayImage(R.id.iv_img, story.getPreview_url());
        }
        holder.setClickListener(itemClickListener, position);
    }

    @Override
    public void onAttached(RecyclerView recyclerView) {
        super.onAttached(recyclerView);
        listWidth = recyclerView.getWidth();
    }
}
