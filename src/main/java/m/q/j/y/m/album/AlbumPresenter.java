/*
 * Holds the user's album as one mutable list shared with the adapter and widget, and drives the
 * server round trips. loadAlbums appends the server list and records the joined IDs as the saved
 * baseline. The widget adds local picks as selected entries without IDs. uploadSelectedImages
 * uploads those files on a worker thread, copies the returned IDs and statuses onto them, then
 * rejoins the IDs and calls saveAlbums with the comma string. Deletes, drags and uploads refresh
 * albumIds, and isAlbumChanged compares it with the baseline.
 */
package m.q.j.y.m.album;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends BasePresenter2 {
    private final int initialPage = 1;
    private AlbumView view;
    /**
     * Last successful list response, which also supplies the album limit and guide flag; it starts
     * as an empty instance rather than null.
     */
    private AlbumListP albumListResult;

    private List<Album> albums;
    private UserApi api;

    /**
     * Comma-joined IDs of the current list, rebuilt by joinAlbumIds and sent by saveAlbums.
     */
    private String albumIds;

    /**
     * IDs as last loaded from the server, compared with albumIds to detect unsaved changes; stays
     * null until a load returns a non-null list.
     */
    private String savedAlbumIds;


    public AlbumPresenter(AlbumView albumView) {
        view = albumView;
        albumListResult = new AlbumListP();
        albums = new ArrayList<>();

        api = ServiceHub.getUserApi();
    }

    public void loadAlbums() {
        view.showProgress();

        api.loadAlbums("", new RequestDataCallback<AlbumListP>(false,true) {
            @Override
            public void dataCallback(AlbumListP protocol) {
                handleResult(protocol);
            }

            public void handleResult(AlbumListP response) {
                view.requestDataFinish();
                if (checkCallbackData(response, true)) {
                    if (response.getError() == 0) {
                        albumListResult = response;
                        if (response.getAlbums() != null) {
                            // Appends to the existing list, so this expects to run once, on an
                            // empty list.
                            albums.addAll(response.getAlbums());
                            // Baseline for isAlbumChanged; joining also sets albumIds, so right
                            // after a load the two strings match.
                            savedAlbumIds = joinAlbumIds();
                        }
                        // Passes true when the list is empty so the view can show its empty state.
                        view.onAlbumsUpdated(albums.isEmpty());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }


    /*
     * 保存图片**/
    public void saveAlbums() {
        // Sends albumIds as last joined, so joinAlbumIds must run after any list change and before
        // this call; uploadSelectedImages joins just before calling it.
        api.fetchSignIns(albumIds, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                handleResult(protocol);
            }

            public void handleResult(BaseProtocol response) {
                view.requestDataFinish();
                if (checkCallbackData(response, true)) {
                    if (response.isSuccess()) {
                    }
                    // The server's message is shown for success and failure alike.
                    view.showToast(response.getError_reason());
                }
            }
        });


    }

    /*
     * 拼接图片ID*/
    public String joinAlbumIds() {
        StringBuilder tmp = new StringBuilder("");
        if (albums == null) {
            albumIds = tmp.toString();
            return albumIds;
        }
        // Entries without an ID, such as local picks not yet uploaded, are skipped. IDs "5", ""
        // and "9" join to "5,9", and an empty list gives "".
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (TextUtils.isEmpty(album.getId())) {
                continue;
            }
            if (tmp.length() > 0) {
                tmp.append(",");
            }
            tmp.append(album.getId());
        }
        albumIds = tmp.toString();
        return albumIds;
    }


    /*
     * 上传所有选中的图片
     * */
    public void uploadSelectedImages() {
        view.showProgress(R.string.loading, false, true);

        // Uploads block, so they run on a plain thread; only the final view refresh is posted back
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                List<Album> selectImage = getSelectedAlbums();
                List<Album> uploaded = new ArrayList<>();
                MLog.i("ansen", "selectImage.size:" + selectImage.size());

                // Each selected file is uploaded in turn. Failures are logged and skipped, so url
                // and uploaded stay aligned: if the second of three fails, url holds two sources
                // and uploaded holds the first and third albums.
                for (int i = 0; i < selectImage.size(); i++) {
                    Album mMedia = selectImage.get(i);
                    String imgSrc = ServiceHub.getAppApi()
                            .uploadFile(mMedia.getFile_url(), "album");
                    if (TextUtils.isEmpty(imgSrc)) {
                        MLog.i("ansen", "阿里云上传失败");
                        continue;
                    }
                    if (!url.isEmpty()) {
                        url = url + ",";
                    }
                    url = url + imgSrc;
                    uploaded.add(mMedia);
                }
                // IDs must be copied onto the uploaded albums before the join below, or those
                // entries would be left out of the saved string.
                applyUploadResult(url, uploaded);
                joinAlbumIds();
                saveAlbums();
                // Message 1 asks handler to redraw the view on the thread that created the
                // presenter.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                view.onAlbumsUpdated(albums.isEmpty());
            }
        }
    };

    /**
     * Pairs the i-th returned album with the i-th uploaded one and stops at the shorter list.
     * Matched entries lose their selected flag, so they no longer count as pending uploads, and
     * gain the server ID and review status. With 3 uploads and 2 returned records, the third stays
     * selected and without an ID.
     */
    private void applyUploadResult(String src, List<Album> selectImage) {
        AlbumListP response = api.getAlbum(src);
        // A null response ends here without changing any album.
        if (response == null) {
            view.showToast("上传失败");
            return;
        }

        List<Album> tempImages = response.getAlbums();

        if (response != null && response.getError() == 0 && tempImages != null) {
            for (int i = 0; i < tempImages.size() && i < selectImage.size(); i++) {
                Album image = selectImage.get(i);
                image.setSelected(false);
                image.setStatus(tempImages.get(i).getStatus());
                image.setId(tempImages.get(i).getId());
            }
        }
    }


    public void deleteAlbum(int position) {
        if (getAlbum(position) == null) {
            return;
        }
        view.showProgress();
        // Selected entries are local picks that are not yet uploaded, so they are dropped
        // directly. No rejoin is needed because they carry no ID. Other entries are removed only
        // after the server confirms through loadStatus.
        if (getAlbum(position).isSelected()) {
            view.requestDataFinish();
            albums.remove(position);
            view.onAlbumsUpdated(albums.isEmpty());
        } else {
            api.loadStatus(getAlbum(position).getId(), new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP protocol) {
                    handleResult(protocol);
                }

                public void handleResult(GeneralResultP response) {

                    view.requestDataFinish();
                    if (checkCallbackData(response, true)) {
                        if (response.getError() == 0) {
                            // Re-checks the bound because the list may have shrunk while the
                            // request was pending.
                            if (position < albums.size()) {
                                albums.remove(position);
                                joinAlbumIds();
                            }
                            view.onAlbumsUpdated(albums.isEmpty());
                        } else {
                            view.showToast(response.getError_reason());
                        }
                    }
                }
            });
        }

    }


    /**
     * 获取结果集中的选中项
     */
    public List<Album> getSelectedAlbums() {
        // The widget uses the presence of selected entries to choose between uploading and saving.
        List<Album> ret = new ArrayList<>();
        for (int i = 0; i < getAlbums().size(); i++) {
            Album image = getAlbum(i);
            if (image != null && image.isSelected()) {
                ret.add(image);
            }
        }
        return ret;
    }

    public AlbumListP getAlbumListResult() {
        return albumListResult;
    }

    public void openPreview(int position) {
        view.showAlbumMenu(position);
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * Out-of-range positions, including the add slot's position, return null instead of throwing.
     */
    public Album getAlbum(int position) {
        try {
            return albums.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public int getMaxAlbumNum() {
        // Falls back to 6 only when no result object is held.
        return albumListResult == null ? 6 : albumListResult.getMax_album_num();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * True when the current ID string differs from the loaded baseline, as after a reorder, a
     * server-side delete or an upload.
     */
    public boolean isAlbumChanged(){
        return !TextUtils.equals(savedAlbumIds,albumIds);
    }
}
