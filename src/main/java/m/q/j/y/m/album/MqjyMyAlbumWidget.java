/*
 * Album editing screen: a four-column grid backed by AlbumAdapter, long-press drag reordering
 * through DragCallback, a per-photo menu for preview and delete, and a picker for new photos.
 * Picked images join the presenter's list as selected entries. The save button uploads them if
 * there are any, otherwise saves a changed order or deletion, otherwise just closes. The widget
 * and adapter both read and change the presenter's single list. onAfterCreate hands the presenter
 * field to the adapter, so getPresenter must have run by then.
 */
package m.q.j.y.m.album;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.m.touch.DragCallback;

public class MqjyMyAlbumWidget extends BaseWidget implements AlbumView {
    protected RecyclerView recyclerView;
    protected AlbumPresenter presenter;
    protected AlbumAdapter albumAdapter;

    /**
     * Cell last tapped in the grid; preview and delete act on this index after the menu closes.
     */
    private int clickedPosition;
    /**
     * Limits the guide dialog to one showing per widget, since onAlbumsUpdated runs after every
     * change.
     */
    private boolean guideShown;

    public MqjyMyAlbumWidget(Context context) {
        super(context);
    }

    public MqjyMyAlbumWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyMyAlbumWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_album_mqjy);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));

        // This anonymous subclass turns on long-press drag, which the base DragCallback leaves
        // off.
        DragCallback listener = new DragCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(listener);
        //为RecyclerView设置ItemTouchHelper
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(findViewById(R.id.tv_save), saveClickListener);
    }

    private ViewClickListener saveClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Three outcomes: pending local picks are uploaded, and uploadSelectedImages then
            // saves as well; otherwise a changed ID string is saved; otherwise the screen just
            // closes.
            if (v.getId() == R.id.tv_save) {
                List<Album> images = presenter.getSelectedAlbums();
                if (images == null || images.size() <= 0) {
                    if (presenter.isAlbumChanged()) {
                        presenter.saveAlbums();
                    } else {
                        finish();
                    }
                } else {
                    presenter.uploadSelectedImages();
                }
            }
        }
    };

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        recyclerView.setAdapter(albumAdapter = new AlbumAdapter(presenter));
        presenter.loadAlbums();

        setText(R.id.tv_example_title, ViewAnimator.buildStyledText("示例", "\t\t照片高清,背景明亮,本人靓照"
                , "#333333", "#AE5FA8", 15,11));

    }

    @Override
    public void showAlbumMenu(final int position) {
        clickedPosition = position;
        // Tapping the add slot, whose position equals the album count, opens the picker instead of
        // the menu.
        if (position == presenter.getAlbums().size()) {
            pickImages();
        } else {
            List<com.app.menu.DialogItem> items = new ArrayList<>();
            items.add(new com.app.menu.DialogItem(getString(R.string.find_big_image)));
            items.add(new com.app.menu.DialogItem(getString(R.string.delete_image)));
            items.add(new com.app.menu.DialogItem(getString(R.string.cancel)));

            ActionDialog actionDialog = new ActionDialog(getContext(), items);
            actionDialog.setActionListener(pictureMenuListener);
            actionDialog.show();
        }
    }

    private ActionDialog.ActionListener pictureMenuListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int position, com.app.menu.DialogItem item) {
            // Menu indices follow the order the items were added: 0 is preview, 1 is delete, and 2
            // is cancel, which needs no action.
            if (position == 0) {
                previewAlbum();
            } else if (position == 1) {
                confirmDelete();
            }
        }
    };

    /**
     * 预览图片
     **/
    private void previewAlbum() {
        PictureSelectUtil.preview(presenter.getAlbum(clickedPosition).getFile_url());
    }


    /*
     * 弹出确认删除对话框*/
    private void confirmDelete() {
        String tips = getString(R.string.confirm_delete_this_image);
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tips,"delete",deleteConfirmListener);
        confirmDialog.show();
    }

    private ConfirmDialog.ConfirmDialogListener deleteConfirmListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(String text, String tag) {
            showProgress();
            presenter.deleteAlbum(clickedPosition);
        }

        @Override
        public void onCancel(String tag) {

        }
    };

    /*
     * 选择图片*/
    private void pickImages() {
        // Limits the picker to the free slots: with a maximum of 6 and 4 photos, at most 2 can be
        // picked. 188 is the request code that onActivityResult matches.
        PictureSelectUtil.selectImage(presenter.getMaxAlbumNum() - presenter.getAlbums().size(),
                true, false, true, 188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 188) {

            //图片选择结果回调
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            // Each picked file becomes a selected Album without an ID, taking preview_url and
            // file_url from the LocalMedia's Il1 and eB0 values; the selection marks it for upload
            // on save.
            for (LocalMedia localMedia : selectList) {
                Album requestTemp = new Album();
                requestTemp.setPreview_url(localMedia.Il1());
                requestTemp.setFile_url(localMedia.eB0());
                requestTemp.setSelected(true);
                presenter.getAlbums().add(requestTemp);
                onAlbumsUpdated(presenter.getAlbums().isEmpty());
            }
        }
    }

    @Override
    public void onAlbumsUpdated(boolean showEmptyImage) {
        // Shows the example dialog once, when the server's guide_status is 1.
        if (presenter.getAlbumListResult() != null){
            if (presenter.getAlbumListResult().getGuide_status() == 1 && !guideShown){
                guideShown = true;
                new MqjyAlbumExampleDialog(getActivity()).show();
            }
        }
        List<Album> selected = presenter.getSelectedAlbums();
        if (findViewById(R.id.tv_save) != null) {
            // The save button appears selected while any pick is waiting for upload.
            if (selected != null && selected.size() > 0) {
                findViewById(R.id.tv_save).setSelected(true);
            } else {
                findViewById(R.id.tv_save).setSelected(false);
            }
        }

        if (albumAdapter != null) {
            albumAdapter.bg3();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AlbumPresenter(this);
        }
        return presenter;
    }


    @Override
    public void finish() {
        // Closing goes through the host activity's setResult rather than the base finish.
        mActivity.setResult();
    }
}
