/*
 * Sends like, ring and delete requests for the item shown in an image preview, and reports each
 * server reply to a StatusView. setModel must supply the ImagePreviewRequest first, because every
 * public action returns early while it is null. The model's getFrom() value, either "from_dynamic"
 * or "from_album", picks which endpoint and id are used. Each request gets its own
 * RequestDataCallback, whose reply is screened by checkCallbackData before the view is told of
 * success or shown the error reason.
 */
package com.bravatro.data;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.presenter.BasePresenter2;
import com.app.preview.ImagePreviewRequest;
import com.app.iview.BaseView;
import com.bravatro.callback.StatusView;

public class LikePresenter extends BasePresenter2 {

    private StatusView view;
    private ImagePreviewRequest model;
    private UserApi controller;

    /**
     * Likes the preview entry at position. A dynamic preview likes the shared feed id, while an
     * album preview likes the entry at that index by its own id, as an avatar or as an ordinary
     * item. Any exception, such as an index outside the album list, is caught and printed, so the
     * tap does nothing. Any other from value also does nothing.
     */
    public void likeAlbumItem(int position) {
        if (model == null) {
            return;
        }
        try {
            if ("from_dynamic".equals(model.getFrom())) {
                likeDynamicItem(model.getFeedId(), position);
            }
            else if ("from_album".equals(model.getFrom())) {
                // An avatar photo needs the avatar endpoint, so the method returns after it to
                // avoid also sending the ordinary item like.
                if (((Album) model.getAlbums().get(position)).isAvatar()) {
                    likeAvatar(((Album) model.getAlbums().get(position)).getId(), position);
                    return;
                }
                likeDynamicItem(((Album) model.getAlbums().get(position)).getId(), position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rings the preview owner. A dynamic preview sends kind "feed" with the model id and feed id,
     * and an album preview sends "album" with just the model id. Both replies go to the shared
     * ringCallback.
     */
    public void likeDynamic() {
        if (model == null) {
            return;
        }
        if ("from_dynamic".equals(model.getFrom())) {
            controller.sendRing("feed", String.valueOf(model.getId()), model.getFeedId(), ringCallback);
        }
        else if ("from_album".equals(model.getFrom())) {
            controller.sendAlbumRing("album", String.valueOf(model.getId()), ringCallback);
        }
    }

    /**
     * Shared by both ring requests: an error_code of 0 ends in view.onComplete, and any other code
     * shows the server's error reason.
     */
    private RequestDataCallback<Ring> ringCallback = new RequestDataCallback<Ring>() {
        @Override
        public void dataCallback(Ring ring) {
            handleRing(ring);
        }

        public void handleRing(Ring ring) {
            if (checkCallbackData(ring, true))
                if (ring.getError_code() == 0) {
                    view.onComplete();
                } else {
                    view.showToast(ring.getError_reason());
                }
        }
    };

    /**
     * The UserApi comes from ServiceHub, and model stays null until setModel is called.
     */
    public LikePresenter(StatusView view) {
        this.view = view;
        controller = ServiceHub.getUserApi();
    }

    /**
     * Sends the like with the model's from value as its kind. On success, the new like count and
     * the original position go to view.onError so the view can update that entry.
     */
    private void likeDynamicItem(String item_id, int position) {
        controller.uploadData(item_id, model.getFrom(),
                new RequestDataCallback<Like>() {
                    @Override
                    public void dataCallback(Like like) {
                        handleLike(like);
                    }

                    public void handleLike(Like like) {
                        if (checkCallbackData(like, false))
                            if (like.isSuccess()) {
                                view.onError(like.getLike_num(), position);
                            } else {
                                view.showToast(like.getError_reason());
                            }
                    }
                });
    }

    /**
     * Same flow as likeDynamicItem, but the kind is "avatar" and the count read is
     * getAvatar_like_num.
     */
    private void likeAvatar(String item_id, int position) {
        controller.submitRequest(item_id, "avatar",
                new RequestDataCallback<Like>() {
                    @Override
                    public void dataCallback(Like like) {
                        handleAvatarLike(like);
                    }

                    public void handleAvatarLike(Like like) {
                        if (checkCallbackData(like, false))
                            if (like.isSuccess()) {
                                view.onError(like.getAvatar_like_num(), position);
                            } else {
                                view.showToast(like.getError_reason());
                            }
                    }
                });
    }


    public void setModel(ImagePreviewRequest model) {
        this.model = model;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Deletes the previewed item by model id. On success the view is refreshed, and the error
     * reason is toasted whether or not the call succeeded, since the toast follows the success
     * check.
     */
    public void deleteDynamic() {
        if (model == null) {
            return;
        }
        controller.deleteItem(String.valueOf(model.getId()),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol baseProtocol) {
                        handleDelete(baseProtocol);
                    }

                    public void handleDelete(BaseProtocol baseProtocol) {
                        if (checkCallbackData(baseProtocol, true)) {
                            if (baseProtocol.isSuccess()) {
                                view.onRefresh();
                            }
                            view.showToast(baseProtocol.getError_reason());
                        }
                    }
                });
    }

}
