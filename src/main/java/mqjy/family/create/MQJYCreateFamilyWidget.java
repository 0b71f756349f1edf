/*
 * Form for creating a family: tapping the avatar asks for permission and opens a picker, the
 * picked path is shown and stored in the presenter, and commit checks both fields before the
 * presenter uploads and creates. On success the family is recorded on the current user, its page
 * opened and this screen closed after a short delay. The name field is capped at 10 characters by
 * a filter that shows a toast when input is refused.
 */
package mqjy.family.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Family;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import m.q.j.y.family.R;

public class MQJYCreateFamilyWidget extends BaseWidget implements CreateFamilyView {

    private ImageView avatarView;
    private EditText nameEdit;
    private ImageLoader avatarLoader;
    private CreateFamilyPresenter presenter;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_family_mqjy);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameEdit = (EditText) findViewById(R.id.edt_name);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_avatar, this.clickListener);
        setViewOnClick(R.id.tv_commit, this.clickListener);
        // Caps the family name at 10 UTF-16 characters.
        nameEdit.setFilters(new InputFilter[]{new NameLengthFilter(10, getContext())});
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        nameEdit.clearFocus();
        avatarLoader = new ImageLoader(-1);
    }

    public MQJYCreateFamilyWidget(Context context) {
        super(context);
    }

    public MQJYCreateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYCreateFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The picker opens only once permission is granted; denial and forced denial do
            // nothing.
            if (id == R.id.iv_avatar) {
                PermissionManager2.getInstance().requestPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int mRequestCode) {
                        PictureSelectUtil.selectAvatar();
                    }

                    @Override
                    public void onPermissionsDenied(int mRequestCode, List<DeniedPermission> permissions) {

                    }

                    @Override
                    public void onForceDenied(int mRequestCode) {

                    }
                }, true);
            } else if (id == R.id.tv_commit) {
                // The avatar is checked first, then the name, and both must pass before any upload
                // starts.
                if (TextUtils.isEmpty(presenter.getAvatarUrl())) {
                    showToast("请上传家族头像");
                    return;
                }
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    showToast("请输入家族昵称");
                    return;
                }
                // Passes the same trimmed name that was checked above.
                presenter.uploadAvatar(nameEdit.getText().toString().trim());
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Results with other request codes are ignored.
                case 15:
                    List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                    // Each selected item replaces the shown image and the stored path, so the last
                    // one wins.
                    for (LocalMedia mLocalMedia : selectList) {
                        String path = mLocalMedia.eB0();
                        // A non-empty value from this second getter takes the place of the first
                        // path.
                        if (!TextUtils.isEmpty(mLocalMedia.AJ2())) {
                            path = mLocalMedia.AJ2();
                        }
                        avatarLoader.load(path, avatarView);
                        presenter.setAvatarUrl(path);
                    }
                    break;
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new CreateFamilyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFamilyCreated(final Family family) {
        // Recording the family, opening its page and finishing run 300 ms later on the view's
        // thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getCurrentUser().setFamily(family);
                presenter.getRouter().openFamily(String.valueOf(family.getId()));
                finish();
            }
        }, 300);

    }

    /**
     * Input filter that trims typed or pasted text so the field never exceeds maxLength, and never
     * cuts a surrogate pair in half.
     */
    class NameLengthFilter implements InputFilter {
        private final int maxLength;
        private Context context;

        public NameLengthFilter(int maxLength, Context context) {
            this.maxLength = maxLength;
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the replaced range is removed; for example, 8 characters in the
            // field with nothing selected gives 10 - 8 = 2, so pasting "xyz" is cut to "xy".
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                showToast("家族昵称字数不能超过" + maxLength);
                return "";
            } else if (keep >= end - start) {
                // Returning null keeps the input exactly as typed.
                return null;
            } else {
                keep += start;
                // If the cut would end on a high surrogate, it is dropped too; if that leaves
                // nothing, the input is refused.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

}
