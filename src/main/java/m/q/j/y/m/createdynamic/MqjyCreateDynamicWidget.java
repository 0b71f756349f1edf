/*
 * Screen for writing a new post: a text box with a live character count and a three-column image
 * grid whose trailing cell adds images and whose image cells can be deleted. The grid reads its
 * data straight from the presenter's image list and is redrawn whenever the presenter reports a
 * change. Picked images come back through onActivityResult and are handed to the presenter, and
 * the public publish method sends the current text to the presenter.
 */
package m.q.j.y.m.createdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.R;

/**
 * 发布动态：文字（显示字数）和图片（三列，最后一格添加，可删除），由标题栏的“发布”调用 publish。
 */
public class MqjyCreateDynamicWidget extends BaseWidget implements CreateDynamicView {

    /**
     * Request code shared by selectImages and onActivityResult; a result is only accepted when the
     * two match.
     */
    private static final int REQUEST_IMAGES = 15;

    /**
     * Only assigned in getPresenter; the adapter and every callback here read this field.
     */
    private CreateDynamicPresenter presenter;
    private EditText contentEdit;
    private ImageAdapter adapter;

    public MqjyCreateDynamicWidget(Context context) {
        super(context);
    }

    public MqjyCreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyCreateDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_dynamic_mqjy);
        contentEdit = (EditText) findViewById(R.id.et_content);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns, which matches the item width computed in onBindViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Starts the counter at zero before any text is typed; the watcher below keeps it updated
        // after that.
        setText(R.id.tv_count, "0");
    }

    @Override
    protected void addViewAction() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character of the current text, whitespace included.
                setText(R.id.tv_count, String.valueOf(s.length()));
            }
        });
    }

    /** 发布 */
    public void publish() {
        // Passes the raw text; trimming and the empty check are done in the presenter.
        presenter.publish(contentEdit.getText().toString());
    }

    private void selectImages() {
        // Asks the picker only for the slots still free. For example, with 6 images held, 3 more
        // may be picked.
        int remain = CreateDynamicPresenter.MAX_IMAGES - presenter.getImages().size();
        if (remain <= 0) {
            return;
        }
        PictureSelectUtil.selectImage(remain, true, false, true, REQUEST_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests or cancelled picks are dropped.
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_IMAGES) {
            return;
        }
        List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
        if (medias != null && !medias.isEmpty()) {
            // Hands over a copy of the picker's list, so the presenter never holds the picker's
            // own list.
            presenter.addImages(new ArrayList<>(medias));
        }
    }

    @Override
    public void onImagesChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPublishSuccess() {
        if (getActivity() != null) {
            // Tells the host activity the post succeeded.
            getActivity().setResult();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CreateDynamicPresenter(this);
        }
        return presenter;
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_image_mqjy, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Splits the screen width, less 30dp, into three equal cells. On a 1080px-wide screen
            // at 3x density that is (1080 - 90) / 3 = 330px.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 3;
            // Height equals width, so each cell is square.
            layoutParams.height = layoutParams.width;
            holder.itemView.setLayoutParams(layoutParams);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_image);
            View deleteView = holder.itemView.findViewById(R.id.iv_delete);
            // A null here marks the trailing add cell, because getItemCount reports one more cell
            // than there are images.
            final LocalMedia media = presenter.getImage(position);
            if (media == null) { // 最后一格：添加图片
                imageView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectImages();
                    }
                });
            } else {
                imageView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
                imagePresenter.displayImage(path, imageView);
                // Holders are recycled, so the add-cell click listener is removed here; otherwise
                // a reused holder would open the picker when its image is tapped.
                holder.itemView.setOnClickListener(null);
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time; removeImage triggers a
                        // full redraw, which rebinds every cell with its new position.
                        presenter.removeImage(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            int size = presenter.getImages().size();
            // Adds the add cell only while under the cap. For example, 4 images give 5 cells, and
            // 9 images give 9 cells with no add cell.
            return size >= CreateDynamicPresenter.MAX_IMAGES ? size : size + 1;
        }
    }
}
