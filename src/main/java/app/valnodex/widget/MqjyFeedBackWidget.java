/*
 * Shows a feedback form with a three-column grid of feedback categories, a three-column grid of
 * attached images, a text box with a live character counter, and a submit button. The presenter
 * holds the state: the type list, the selected type, the image list and the image limit.
 * onAfterCreate and setImageNumber dereference it, so getPresenter must already have created it.
 * Submitting trims the text and rejects anything under eight characters; otherwise the presenter
 * uploads the images and submits. Images returned from the picker are appended to the presenter's
 * list, and then the grid and counter are redrawn.
 */
package app.valnodex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FeedBackType;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import m.q.j.y.feedback.R;

public class MqjyFeedBackWidget extends BaseWidget implements FeedbackView {

    protected RecyclerView typeRecyclerView;
    private FeedbackOptionAdapter typeAdapter;
    protected RecyclerView imageRecyclerView;
    private FeedbackImageAdapter imageAdapter;
    private TextView imageNumberText;
    private EditText contentEdit;
    private TextView countText;
    /**
     * Upper bound shown by the counter. Text beyond it is not cut; it only triggers a toast.
     */
    private final int maxLength = 240;
    private TextView commitButton;
    protected FeedbackPresenter presenter;
    private String content;

    /**
     * Whitespace-only input trims to empty and is rejected. For example, "  hello  " trims to
     * "hello" (5 characters), which shows the toast and submits nothing.
     */
    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_commit) {
                content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content) || content.length() < 8) {
                    showToast(R.string.no_less_8);
                    return;
                }
                presenter.uploadImagesAndSubmit(content);
            }
        }
    };


    public MqjyFeedBackWidget(Context context) {
        super(context);
    }

    public MqjyFeedBackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyFeedBackWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.feedback_widget_mqjy);
        contentEdit = findViewById(R.id.et_feedback);
        countText = findViewById(R.id.tv_count);
        commitButton = findViewById(R.id.tv_commit);
        imageNumberText = findViewById(R.id.tv_image_number);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Runs before the grids are built so the counter reads "0/limit" from the start.
        setImageNumber(0);
        // The list is filled before the adapter is created, so the adapter holds the full list.
        loadFeedBackTypes();
        typeRecyclerView = findViewById(R.id.recyclerview_type);
        typeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        typeAdapter = new FeedbackOptionAdapter(presenter);
        typeRecyclerView.setAdapter(typeAdapter);

        setupImageList();
    }

    protected void setupImageList() {
        imageRecyclerView = findViewById(R.id.recyclerview_image);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        imageAdapter = new FeedbackImageAdapter(presenter);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Appends five fixed types, each a key with a localized label, and preselects the first
     * ("feature"). Because it appends, calling it twice would duplicate every entry.
     */
    private void loadFeedBackTypes() {
        presenter.getTypes().add(new FeedBackType("feature", getString(R.string.feature_suggestions)));
        presenter.getTypes().add(new FeedBackType("bug", getString(R.string.bug_suggestions)));
        presenter.getTypes().add(new FeedBackType("content", getString(R.string.content_suggestions)));
        presenter.getTypes().add(new FeedBackType("experience", getString(R.string.experience_suggestions)));
        presenter.getTypes().add(new FeedBackType("other", getString(R.string.other_suggestions)));
        presenter.setSelectedType(presenter.getTypes().get(0));
    }

    @Override
    protected void addViewAction() {
        commitButton.setOnClickListener(commitListener);
        contentEdit.addTextChangedListener(textWatcher);
    }

    /**
     * The index is read against the image list. An index equal to the image count is the slot
     * after the last image and opens the picker. For example, with 2 images, index 2 picks more
     * and index 0 or 1 previews.
     */
    @Override
    public void onTypeSelected(int index) {
        if (index == presenter.getImages().size()) {
            openImagePicker();
        } else {
            PictureSelectUtil.preview(index, presenter.getImages());
        }
    }

    private void openImagePicker() {
        // Requests only the free slots. For example, with a limit of 4 and 1 image held, up to 3
        // more can be chosen.
        PictureSelectUtil.selectImage(presenter.getMaxImages() - presenter.getImages().size(), true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the list and display untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 15 adds images. Other successful results still reach the refresh
        // below.
        if (requestCode == 15) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);

            for (LocalMedia image : images) {
                presenter.getImages().add(image);
            }
        }
        refreshImages();
    }

    protected void refreshImages() {
        imageAdapter.refresh();
        setImageNumber(presenter.getImages().size());
    }

    @Override
    public void refreshImages(BaseProtocol baseProtocol) {
        // Without a hosting activity there is nothing to close. Otherwise the widget finishes 200
        // ms later on the current thread's handler.
        if (mActivity == null) {
            return;
        }
        // Close after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void onSubmitSuccess() {
        // Only updates the counter from the current image count.
        setImageNumber(presenter.getImages().size());
    }

    public void setImageNumber(int count) {
        // Formats the count against the limit, for example "2/4".
        imageNumberText.setText(count + "/" + presenter.getMaxImages());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FeedbackPresenter(this);
        }
        return presenter;
    }


    // 监听输入框字数
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter updates only up to maxLength. Past it, the counter keeps its last value
            // and every further keystroke shows the toast.
            if (s.length() <= maxLength) {
                countText.setText(s.length() + "/" + maxLength);
            } else {
                showToast("最大限制为" + maxLength);
            }
        }
    };


}
