/*
 * Drives the post-call rating screen: startCall closes the call, and only a non-null close reply
 * triggers loading the comment options, which fill allOptions and the user. The star level picks
 * which options appear in filteredOptions, the list the adapter reads by position and whose select
 * flags submitEvaluate turns into an id string. Follow toggling works on the user kept from the
 * last options load, and each network reply is reported back through the view interface.
 */
package com.module.anchorevalute;

import com.app.controller.DialogService;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.CommentOption;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseRequestPresenter;
import com.app.iview.BaseView;
import com.app.util.MLog;
import com.module.evaluate.R;

import java.util.ArrayList;
import java.util.List;

public class AnchorEvaluatePresenter extends BaseRequestPresenter {

    private AnchorEvaluateView view;
    private DialogService chatController;
    private UserApi followController;
    private String callId;
    /**
     * Starts at 5 to match the five stars the widget sets on its rating bar, so the first options
     * load shows the level-5 options.
     */
    private int level = 5;

    private List<CommentOption> allOptions;
    /**
     * allOptions holds the options from the last successful load, and filteredOptions is the
     * subset for the current level. filteredOptions is handed out by reference to the adapter, so
     * it is cleared and refilled in place rather than replaced.
     */
    private List<CommentOption> filteredOptions;
    private User user;

    public AnchorEvaluatePresenter(AnchorEvaluateView view) {
        this.view = view;
        allOptions = new ArrayList<>();
        filteredOptions = new ArrayList<>();

        chatController = ServiceHub.getDialogService();
        followController = ServiceHub.getUserApi();
    }

    public void startCall(String callId) {
        this.callId = callId;
        Boolean result = (Boolean) getAppData()
                .getValue("videoCallId" + this.callId, true);
        // A null stored value counts as false, which gives an empty close reason.
        boolean video = result != null ? result.booleanValue() : false;
        closeVideoCall(this.callId, video);
    }

    /***
     * 关闭视频通话
     */
    public void closeVideoCall(final String callId, boolean video) {
        String reason = video ? "timeout" : "";
        MLog.r("close(" + callId + "," + video + ")");
        chatController.closeCall(callId, reason,
                new RequestDataCallback<Close>(true) {
                    public void dataCallback(Close response) {
                        handleClose(response);
                    }

                    protected void handleClose(Close response) {
                        // Options are loaded only after the close request answers with a body, so
                        // a null reply leaves the screen without options or user info.
                        if (response == null) {
                            return;
                        }
                        loadEvaluateOptions(callId);
                    }
                });
    }

    public void loadEvaluateOptions(String callId) {
        chatController.loadCommentOptions(callId, new RequestDataCallback<CommentOptionListP>() {
            @Override
            public void dataCallback(CommentOptionListP options) {
                handleOptions(options);
            }

            protected void handleOptions(CommentOptionListP options) {
                if (!checkCallbackData(options, true)) {
                    return;
                }
                if (options.getError() != 0) {
                    view.showToast(options.getError_reason());
                } else {
                    // filterByLevel, which rebuilds filteredOptions, runs only for a non-empty
                    // list and uses the level currently chosen.
                    allOptions.clear();
                    if (options.getComment_options() != null && options.getComment_options().size() > 0) {
                        allOptions.addAll(options.getComment_options());
                        filterByLevel(level);
                    }
                    // A reply without a user keeps the user from an earlier load, and toggleFollow
                    // relies on that user.
                    if (options.getUser() != null) {
                        user = options.getUser();
                    }
                    view.bindInfo(options);
                }
            }
        });
    }

    public void submitEvaluate(String content) {
        // Ids come from filteredOptions only, so selections made under another level are not sent;
        // filterByLevel also clears the select flag of each option it keeps.
        String selecteds = getSelectedIds();
        chatController.submitComment(callId, content, selecteds, level,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol request) {
                        handleSubmit(request);
                    }

                    protected void handleSubmit(BaseProtocol request) {
                        // This is called before the data check, so the progress shown by the
                        // widget is dismissed even when the reply is rejected.
                        view.requestDataFinish();
                        if (!checkCallbackData(request, true)) {
                            return;
                        }
                        view.showToast(request.getError_reason());
                        view.finishAfterDelay();
                    }
                });
    }

    public void toggleFollow() {
        // Without a user from the options load there is no id to follow, and this guard keeps
        // followUser and unfollowUser from reading a null user.
        if (getUser() == null) {
            view.showToast(R.string.get_user_info_fail);
            return;
        }
        if(user.isFollowing()) {
            unfollowUser();
        } else {
            followUser();
        }
     }

    /***
     * 关注
     */
    public void followUser() {
        followController.processRequest(user.getId(),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol request) {
                        handleFollow(request);
                    }

                    protected void handleFollow(BaseProtocol request) {
                        if(!checkCallbackData(request, true)) {
                            return;
                        }
                        view.showToast(request.getError_reason());
                        // The follow button's selected state means not followed, because bindInfo
                        // sets it to the inverse of isFollowing. A successful follow therefore
                        // clears it through markUnfollowed.
                        if (request.getError_code() == 0) {
                            user.setFollowing(true);
                            view.markUnfollowed();
                        }
                    }
                });
    }

    /***
     * 取关
     */
    public void unfollowUser() {
        followController.uploadData(user.getId(),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol request) {
                        handleUnfollow(request);
                    }

                    protected void handleUnfollow(BaseProtocol request) {
                        if(!checkCallbackData(request, true)) {
                            return;
                        }
                        view.showToast(request.getError_reason());
                        // Success here is read from getError, not from getError_code as in
                        // followUser; markFollowed selects the button again to offer the follow
                        // action.
                        if (request.getError() == 0) {
                            user.setFollowing(false);
                            view.markFollowed();
                        }
                    }
                });
    }

    public int getLevel() {
        return this.level;
    }

    public CommentOption getOption(int pos) {
        // pos indexes filteredOptions, so it must be below that list's current size or get throws
        // IndexOutOfBoundsException.
        return filteredOptions.get(pos);
    }

    public List<CommentOption> getFilteredOptions() {
        return filteredOptions;
    }

    public String getSelectedIds() {
        // Example: selected options with ids 3 and 7 give "3,7,", trailing comma included, and no
        // selection gives an empty string.
        String ids = "";
        for (int i = 0; i < filteredOptions.size(); i++) {
            if (filteredOptions.get(i).isSelect()) {
                ids += filteredOptions.get(i).getId() + ",";
            }
        }
        return ids;
    }

    public void filterByLevel(int level) {
        this.level = level;
        filteredOptions.clear();
        for (int i = 0; i < allOptions.size(); i++) {
            CommentOption opt = allOptions.get(i);
            // Only exact level matches are kept, so level 4 keeps options whose getLevel() is 4.
            // Each kept option is deselected, so changing the rating drops earlier choices.
            if (opt.getLevel() == this.level) {
                opt.setSelect(false);
                filteredOptions.add(opt);
            }
        }
        view.refreshOptions();
    }

    public User getUser() {
        return user;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
