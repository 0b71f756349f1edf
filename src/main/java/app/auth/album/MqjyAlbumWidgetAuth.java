/*
 * Hosts the album grid used during authentication, creating the presenter lazily and attaching a
 * long-press drag helper to the RecyclerView. It reads the target user ID from its parameters and
 * shows the save button and add cell only for one's own album. Cell taps lead to picking new
 * images, a preview/delete menu, or a preview. Picked images join the presenter's list as pending
 * albums, and the save button uploads them, saves a changed order, or closes.
 */
package app.auth.album;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog;
import com.app.menu.DialogItem;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.m.touch.DragCallback;

/**
 * 认证时所需的相册
 */
public class MqjyAlbumWidgetAuth extends BaseWidget implements AlbumListView {

    protected RecyclerView recyclerView;
    protected AlbumSelectPresenter presenter;
    protected AlbumGridAdapter adapter;
    /**
     * Position of the last tapped cell, read later by the menu and delete-confirm callbacks.
     */
    private int selectedPosition;

    private ViewClickListener saveClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_save) {
                List<Album> selectH = presenter.getSelectedAlbums();
                // Pending picks take precedence; uploading them also saves the ID list, so no
                // separate save call is made.
                if (selectH != null && selectH.size() > 0) {
                    presenter.uploadSelected();
                } else {
                    if (presenter.hasChanged()) {
                        presenter.saveAlbums();
                    } else {
                        finish();
                    }
                }
            }
        }
    };

    public MqjyAlbumWidgetAuth(Context context) {
        super(context);
    }

    public MqjyAlbumWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyAlbumWidgetAuth(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_album_mqjy_auth);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3,
                GridLayoutManager.VERTICAL, false));
        DragCallback dragCallback = new DragCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_save, saveClickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String userId = getParamStr();
        // The user ID must be set before isSelfAlbum and loadAlbums run, since both read it.
        presenter.setUserId(userId);
        setVisibility(R.id.tv_save, presenter.isSelfAlbum());
        adapter = new AlbumGridAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadAlbums();
    }

    @Override
    public void onItemClicked(int position) {
        this.selectedPosition = position;
        if (presenter.isSelfAlbum()) {
            // For one's own album, the position equal to the list size is the add cell.
            if (position == presenter.getAlbums().size()) {
                selectImages();
            } else {
                final List<DialogItem> menuItems = new ArrayList<DialogItem>();
                menuItems.add(new DialogItem(getString(R.string.find_big_image)));
                menuItems.add(new DialogItem(getString(R.string.delete_image)));
                menuItems.add(new DialogItem(getString(R.string.cancel)));
                ActionDialog actionDialog = new ActionDialog(getContext(),
                        menuItems);
                actionDialog.setActionListener(menuListener);
                actionDialog.show();
            }
        } else {
            previewImage();
        }
    }


    private ActionDialog.ActionListener menuListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            if (position == 0) {// 查看大图
                previewImage();
            } else if (position == 1) {// 删除
                confirmDelete();
            }
        }
    };

    private void previewImage() {
        PictureSelectUtil.preview(presenter.getAlbum(selectedPosition).getFile_url());
    }

    private void confirmDelete() {
        new ConfirmDialog(getContext(),
                getString(R.string.confirm_delete_this_image),
                "delete", deleteConfirmListener).show();
    }

    private ConfirmDialog.ConfirmDialogListener deleteConfirmListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(String extra2, String extra1) {
            showProgress();
            // Uses the stored position, so the removal targets the cell that opened the menu.
            presenter.removeAlbum(selectedPosition);
        }

        @Override
        public void onCancel(String extra2) {

        }
    };

    private void selectImages() {
        // Requests only the free slots, e.g. a limit of 6 with 4 albums allows 2 picks; request
        // code 188 is matched in onActivityResult.
        PictureSelectUtil.selectImage(
                presenter.getMaxNum() - presenter.getAlbums().size(), true, false, true,
                188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia media : selectList) {
                // Each pick becomes an album flagged as selected, with paths taken from the local
                // media, so it is uploaded on save.
                Album selectImage = new Album();
                selectImage.setPreview_url(media.Il1());
                selectImage.setFile_url(media.eB0());
                selectImage.setSelected(true);
                presenter.getAlbums().add(selectImage);
                refreshSaveButton(presenter.getAlbums().isEmpty());
            }
        }
    }

    @Override
    public void refreshSaveButton(final boolean empty) {
        // The button's visibility depends on whether pending picks exist, not on the empty flag;
        // the grid is then rebound because the list may have changed in place.
        List<Album> selectH = presenter.getSelectedAlbums();
        if (findViewById(R.id.tv_save) != null) {
            if (selectH != null && selectH.size() > 0) {
                // 显示保存按钮
                findViewById(R.id.tv_save).setVisibility(
                        View.VISIBLE);
            } else {
                findViewById(R.id.tv_save).setVisibility(
                        View.GONE);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and cached in the field that the other methods use.
        if (presenter == null) {
            presenter = new AlbumSelectPresenter(this);
        }
        return presenter;
    }

    @Override
    public void finish() {
        mActivity.setResult();
    }
}
