/*
 * Shows a family's avatar, name and declaration and lets the user change them. Name and
 * declaration are edited on another screen opened through the app controller with request codes 20
 * and 21. onActivityResult writes the returned text into the presenter's family and the views. A
 * new avatar is chosen after the picture permission is granted, its local path is kept in
 * avatarPath, and commit uploads it through the presenter. getPresenter creates the presenter and
 * the image loader on demand, and onAfterCreate uses both, so it relies on getPresenter having run
 * first.
 */
package app.family.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import m.q.j.y.family.R;

/**
 * 编辑家族资料
 */

public class MQJYUpdateFamilyInfoWidget extends BaseWidget implements FamilyUpdateView {

    private ImageLoader imageLoader;
    private FamilyUpdatePresenter presenter; //修改家族相关
    private Family family; //家族信息

    private RoundedImageView avatarView;//家族头像
    private TextView nameView;//家族昵称
    private TextView contentView;//家族宣言

    //头像路径，如果有改动，就上传
    private String avatarPath;
    /**
     * Request codes for the name and declaration editing screens; onActivityResult tells their
     * results apart by these values.
     */
    private int nameRequestCode = 20;
    private int descRequestCode = 21;


    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.tv_commit) {
                // The name is trimmed, so a whitespace-only name counts as empty and blocks the
                // commit.
                String name = nameView.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入家族昵称");
                    return;
                }
                if (TextUtils.isEmpty(avatarPath)) {//不需要上传头像，直接关闭
                    finish();
                } else {
                    // Only an avatar change sends a request from here; the presenter submits just
                    // the uploaded URL.
                    presenter.uploadAvatar(avatarPath, name, contentView.getText().toString().trim());
                }
            } else if (id == R.id.rl_family_content) {
                //家族宣言
                presenter.getFamily().setUpdate_type("update_desc");
                // The update type is set on the shared family object before the editor opens and
                // stays set until changed. While it is "update_desc", an avatar submit from this
                // screen also sends update type "descriptions".
                presenter.getAppController().openUpdateFamily(presenter.getFamily(), descRequestCode);
            } else if (id == R.id.rl_family_name) {
                if (presenter.getFamily() == null) return;
                //家族名称
                presenter.getFamily().setUpdate_type("update_name");
                presenter.getAppController().openUpdateFamily(presenter.getFamily(), nameRequestCode);
            } else if (id == R.id.iv_family_avatar) {
                //选择头像
                requestAvatarSelect();
            }
        }
    };

    public MQJYUpdateFamilyInfoWidget(Context context) {
        super(context);
    }

    public MQJYUpdateFamilyInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYUpdateFamilyInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_update_family_info_mqjy);
        avatarView = (RoundedImageView) findViewById(R.id.iv_family_avatar);
        nameView = (TextView) findViewById(R.id.tv_family_name);
        contentView = (TextView) findViewById(R.id.tv_family_content);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.rl_family_content, clickListener);
        setViewOnClick(R.id.rl_family_name, clickListener);
        setViewOnClick(R.id.iv_family_avatar, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The screen's parameter must be a Family; without one the screen closes at once.
        family = (Family) getParam();
        if (family == null) {
            finish();
            return;
        }
        setText(R.id.txt_top_center, "编辑资料");
        setImageResource(R.id.iv_top_left, R.mipmap.icon_title_back);
        // The presenter holds this same Family instance, so edits made through
        // presenter.getFamily() also change this field.
        presenter.setFamily2(family);
        imageLoader.displayImage(family.getAvatar_url(), avatarView);
        // An empty declaration shows a placeholder prompt instead of blank text.
        setText(R.id.tv_family_content, TextUtils.isEmpty(family.getDescriptions()) ? "请设置家族宣言" : family.getDescriptions());
        setText(R.id.tv_family_name, family.getName());
    }

    /**
     * 请求修改头像权限
     */
    public void requestAvatarSelect() {
        PermissionManager2.getInstance().requestPicturePermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                PictureSelectUtil.selectAvatar();
            }

            // Both denial callbacks do nothing, so the avatar stays unchanged when permission is
            // refused.
            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }, true);
    }

    @Override
    public void returnResult() {
        // Sets the hosting activity's result with no data after a successful update.
        mActivity.setResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current values shown.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 15) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                // Each selected item's path starts as eB0() and is replaced by AJ2() when that is
                // non-empty. Only in that case is avatarPath set, so only then does commit upload.
                String path = media.eB0();
                if (!TextUtils.isEmpty(media.AJ2())) {
                    path = media.AJ2();
                    avatarPath = path;
                }
                imageLoader.displayLocalImage(path, avatarView);
            }
        } else if (requestCode == nameRequestCode) {
            // The edited text comes back in the "str" extra and is stored on the presenter's
            // family as well as shown.
            String result = data.getStringExtra("str");
            presenter.getFamily().setName(result);
            setText(R.id.tv_family_name, result);

        } else if (requestCode == descRequestCode) {
            String desc = data.getStringExtra("str");
            presenter.getFamily().setDescriptions(desc);
            setText(R.id.tv_family_content, TextUtils.isEmpty(desc) ? "请设置家族宣言" : desc);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BasePresenter getPresenter() {
        // Both objects are built on the first call and reused afterwards.
        if (presenter == null) {
            presenter = new FamilyUpdatePresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }
}
