/*
 * One text-entry screen serves three modes chosen by the family's update type. "update_name" edits
 * the name with a 10-character limit, "update_desc" edits the declaration and "family_dissolve"
 * collects a dissolve reason, the last two with a limit of 50. onAfterCreate sets the title, hint,
 * limit and starting text for the mode, and a text watcher keeps the count label current. Commit
 * hands the text to the presenter as a name update, a declaration update or a dissolve request. On
 * success, returnResult goes to the main screen after a dissolve and otherwise passes the entered
 * text back as the activity result.
 */
package app.family.update;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;

import m.q.j.y.family.R;

/**
 * 修改家族昵称、简介或解散家族
 */

public class MQJYUpdateFamilyWidget extends BaseWidget implements FamilyUpdateView {

    private FamilyUpdatePresenter presenter; //修改家族相关
    private Family family; //家族信息

    private EditText contentEdit;//输入内容
    private TextView lengthView;
    private TextView commitView;
    private ImageLoader emptyPresenter;


    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                close();
            } else if (view.getId() == R.id.tv_commit) {
                // The text is not trimmed here, so whitespace-only input passes the empty check
                // even though the counter shows 0.
                String name = String.valueOf(contentEdit.getText());
                // Empty text is refused for a name or a dissolve reason but allowed for a
                // declaration, which can be submitted blank.
                if (TextUtils.isEmpty(name)) {
                    if (TextUtils.equals("update_name", family.getUpdate_type())) {
                        showToast("请输入家族昵称");
                        return;
                    } else if (TextUtils.equals("family_dissolve", family.getUpdate_type())) {
                        showToast("请填写解散原因");
                        return;
                    }
                }
                if (TextUtils.equals("update_name", family.getUpdate_type())) {
                    // Only the field being edited carries the text; the avatar and the other field
                    // are sent as empty strings.
                    presenter.submitUpdate(family.getId(), "", name, "");
                } else if (TextUtils.equals("update_desc", family.getUpdate_type())) {
                    presenter.submitUpdate(family.getId(), "", "", name);
                } else if (TextUtils.equals("family_dissolve", family.getUpdate_type())) {
                    presenter.dissolveFamily(family.getId(), name);
                }
            }
        }
    };

    public MQJYUpdateFamilyWidget(Context context) {
        super(context);
    }

    public MQJYUpdateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYUpdateFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_update_family_mqjy);
        contentEdit = (EditText) findViewById(R.id.edt_content);
        lengthView = (TextView) findViewById(R.id.tv_length);
        commitView = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        contentEdit.addTextChangedListener(lengthWatcher);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        contentEdit.clearFocus();
        family = (Family) getParam();
        if (family == null) {
            finish();
            return;
        }
        setImageResource(R.id.iv_top_left, R.mipmap.icon_title_back);
        // The presenter keeps this same Family, whose update type also decides what submitUpdate
        // sends.
        presenter.setFamily2(family);
        // 50 is the limit for the declaration and the dissolve reason; the name branch lowers it
        // to 10.
        int length = 50;
        if (TextUtils.equals("update_name", family.getUpdate_type())) {//修改昵称
            length = 10;
            lengthView.setText("0/" + length);
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            setText(R.id.txt_top_center, "家族昵称");
            // Prefilling the current name and moving the cursor to its end lets the user edit it
            // in place; a null name becomes empty text.
            contentEdit.setText(TextUtils.isEmpty(family.getName()) ? "" : family.getName());
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            contentEdit.setSelection(contentEdit.length());

        } else if (TextUtils.equals("update_desc", family.getUpdate_type())) {//修改宣言
            lengthView.setText("0/" + length);
            contentEdit.setHint("写点什么吧～");
            setText(R.id.txt_top_center, "家族简介");
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            contentEdit.setText(TextUtils.isEmpty(family.getDescriptions()) ? "" : family.getDescriptions());
            contentEdit.setSelection(contentEdit.length());

        } else if (TextUtils.equals("family_dissolve", family.getUpdate_type())) {//解散家族
            // Dissolve mode starts with no text, so the counter keeps its initial 0/50.
            lengthView.setText("0/" + length);
            commitView.setText("提交");
            contentEdit.setHint("写点什么吧～");
            setText(R.id.txt_top_center, "解散家族");
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        // When prefilled text exists the counter is rewritten with its trimmed length, so a name
        // of "Tigers" gives "6/10".
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            lengthView.setText(String.format("%d/%d", contentEdit.getText().toString().trim().length(), length));
        }
    }


    /**
     * 输入内容的字数统计
     */
    TextWatcher lengthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The limits 10 and 50 are repeated here and must stay in step with those set in
            // onAfterCreate; the count uses trimmed text.
            lengthView.setText(s.toString().trim().length()
                    + "/"
                    + (TextUtils.equals("update_name", family.getUpdate_type()) ? "10" : "50"));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void close() {
        finish();
    }

    @Override
    public void returnResult() {
        // The text handed back is the untrimmed input, the same value that was submitted.
        if (TextUtils.equals("family_dissolve", family.getUpdate_type())) {
            presenter.getAppController().goToMain("");
        } else {
            mActivity.setResult(String.valueOf(contentEdit.getText()));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Presenter and image loader are made once, on the first call; onAfterCreate uses the
        // presenter, so this must run before it.
        if (presenter == null) {
            presenter = new FamilyUpdatePresenter(this);
        }
        if (emptyPresenter == null) {
            emptyPresenter = new ImageLoader(-1);
        }
        return presenter;
    }
}
