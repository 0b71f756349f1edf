/*
 * Holds the album list for the auth album grid and calls the user API to load, remove, upload and
 * save albums. Server albums share the list with local picks flagged as selected. The comma-joined
 * ID string is captured once after loading and rebuilt after each change; comparing the two tells
 * whether a save is needed. Uploading runs on a worker thread that uploads each pick, fetches
 * server records for the results, saves the ID list and then messages the handler to refresh the
 * save button.
 */
package app.auth.album;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.UserApi;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectPresenter extends BasePresenter2 {

    private AlbumListView view;

    /**
     * Shared with the adapter and widget, which read and change it in place; local picks awaiting
     * upload have isSelected set.
     */
    private List<Album> albums;
    private AlbumListP albumList;
    private UserApi albumController;
    private final int kind = 1;
    /**
     * savedIds is the joined ID string right after loading; selectedIds is the latest result of
     * joinAlbumIds and is what saveAlbums sends.
     */
    private String savedIds, selectedIds;
    private String userId;
    /**
     * Bound to the looper of the thread that creates the presenter; message 1 from the upload
     * thread refreshes the save button on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                view.refreshSaveButton(albums.isEmpty());
            }
        }
    };

    public AlbumSelectPresenter(AlbumListView view) {
        this.view = view;
        this.albumList = new AlbumListP();
        this.albums = new ArrayList<Album>();
        albumController = ServiceHub.getUserApi();
    }

    public void loadAlbums() {
        view.showProgress();
        (albumController).loadAlbums(userId == null ? "" : userId, new RequestDataCallback<AlbumListP>(this) {
            @Override
            public void dataCallback(final AlbumListP result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        albumList = result;
                        if (result.getAlbums() != null) {
                            // Loaded albums are appended to the existing list, and savedIds
                            // records their order as loaded.
                            albums.addAll(result.getAlbums());
                            savedIds = joinAlbumIds();
                        }
                        view.refreshSaveButton(albums.isEmpty());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void saveAlbums() {
        albumController.fetchSignIns(selectedIds,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        view.requestDataFinish();
                        if (checkCallbackData(result, true)) {
                            result.isSuccess();
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    /**
     * Joins non-empty album IDs with commas, e.g. IDs a, b, c give "a,b,c", stores the result in
     * selectedIds and returns it.
     */
    public String joinAlbumIds() {
        StringBuilder stringBuilder = new StringBuilder("");
        if (albums == null) {
            selectedIds = stringBuilder.toString();
            return selectedIds;
        }
        for (int i = 0; i < this.albums.size(); i++) {
            Album album = albums.get(i);
            if (!TextUtils.isEmpty(album.getId())) {
                stringBuilder.append(album.getId());
                if (i != albums.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        selectedIds = stringBuilder.toString();
        return selectedIds;
    }

    public void uploadSelected() {
        view.showProgress(R.string.loading, false, true);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Only albums still flagged as selected, that is local picks, are uploaded.
                List<Album> selectImage = getSelectedAlbums();
                MLog.i("albumlog", "selectImage.size:" + selectImage.size());
                String albumIds = "";
                List<Album> uploadedImage = new ArrayList<>();
                for (int i = 0; i < selectImage.size(); i++) {
                    Album album = selectImage.get(i);
                    // Each upload is synchronous on this worker thread; an empty returned URL
                    // counts as a failure and leaves that album out of both the URL string and
                    // uploadedImage.
                    String albumUrl = ServiceHub.getAppApi()
                            .uploadFile(album.getFile_url(), "album");
                    if (TextUtils.isEmpty(albumUrl)) {
                        MLog.i("albumlog", "阿里云上传失败");
                    } else {
                        albumIds = albumIds + albumUrl;
                        uploadedImage.add(album);
                        if (i != selectImage.size() - 1) {
                            albumIds = albumIds + ",";
                        }
                    }
                }
                // The order matters: albums receive their server IDs first, then the ID string is
                // rebuilt from them and saved, and the button is refreshed through the handler.
                syncUploaded(albumIds, uploadedImage);
                joinAlbumIds();
                saveAlbums();
                handler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }


    /**
     * Pairs the i-th record returned for the uploaded URLs with the i-th uploaded album, copying
     * its ID and status and clearing its selected flag so it no longer counts as a pending upload.
     */
    private void syncUploaded(String albumIds, List<Album> albums) {
        AlbumListP result = albumController.getAlbum(albumIds);
        if (result == null) {
            view.showToast("上传失败");
            return;
        }
        List<Album> uploaded = result.getAlbums();
        if (result != null && result.getError() == 0 && uploaded != null) {
            for (int i = 0; i < uploaded.size(); i++) {
                Album album = albums.get(i);
                album.setSelected(false);
                album.setStatus(uploaded.get(i).getStatus());
                album.setId(uploaded.get(i).getId());
            }
        }
    }

    /**
     * Local picks are simply dropped from the list; albums already on the server are removed only
     * after the loadStatus call for their ID succeeds.
     */
    public void removeAlbum(final int position) {
        if (getAlbum(position) == null) {
            return;
        }
        view.showProgress();
        if (getAlbum(position).isSelected()) {
            view.requestDataFinish();
            albums.remove(position);
            view.refreshSaveButton(albums.isEmpty());
        } else {
            albumController.loadStatus(getAlbum(position).getId(),
                    new RequestDataCallback<GeneralResultP>() {
                        @Override
                        public void dataCallback(final GeneralResultP result) {
                            view.requestDataFinish();
                            if (checkCallbackData(result, true)) {
                                if (result.getError() == 0) {
                                    // The list may have changed while the request was in flight,
                                    // so the index is checked again before removing.
                                    if (position < albums.size()) {
                                        albums.remove(position);
                                        joinAlbumIds();
                                    }
                                    view.refreshSaveButton(albums.isEmpty());
                                } else {
                                    view.showToast(result.getError_reason());
                                }
                            }
                        }
                    });
        }
    }

    public List<Album> getSelectedAlbums() {
        List<Album> selectH = new ArrayList<>();
        for (int i = 0; i < getAlbums().size(); i++) {
            Album album = getAlbum(i);
            if (album != null) {
                if (album.isSelected()) {
                    selectH.add(album);
                }
            }
        }
        return selectH;
    }

    public void onAlbumClick(int position) {
        view.onItemClicked(position);
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * An out-of-range index yields null instead of an exception, and callers check for null.
     */
    public Album getAlbum(int i) {
        Album album = null;
        try {
            album = albums.get(i);
        } catch (Exception e) {
        }
        return album;
    }

    /**
     * Falls back to 6 when albumList is null, otherwise uses the limit it carries.
     */
    public int getMaxNum() {
        return albumList == null
                ? 6
                : albumList.getMax_album_num();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    /**
     * True once reordering, deleting or uploading makes the joined ID string differ from the one
     * captured at load time; TextUtils.equals treats two nulls as equal.
     */
    public boolean hasChanged() {
        return !TextUtils.equals(savedIds, selectedIds);
    }

    /**
     * True when userId matches the current user's ID or is an empty string; a null userId yields
     * false.
     */
    public boolean isSelfAlbum() {
        return String.valueOf(getCurrentUser().getId()).equals(userId)
                || "".equals(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
