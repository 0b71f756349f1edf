/*
 * Declares the requests behind in-app dialogs: speed dating, throw-ball, report heart, Agora
 * dialogs, comment options, call requests and closing dialogs or calls. Each method hands its
 * result back through a RequestDataCallback typed with the bean the dialog needs, such as
 * SpeedDating, ThrowBallDialogInfo, AgoraDialog, Close, CommentOptionListP or a general
 * BaseProtocol or GeneralResultP. ServiceHub.getUserApi returns DialogServiceImpl, a different
 * class from the one ServiceHub.getDialogService returns.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * Obtained via ServiceHub.getDialogService, backed by DialogHostImpl.
 */
public interface DialogService {
    void submitChoice(int i, String msg, String action, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * Two-argument overload; a one-argument loadSpeedDating and loadSpeedDatingInfo also answer
     * with SpeedDating.
     */
    void loadSpeedDating(String id, String roll, RequestDataCallback<SpeedDating> callback);

    void loadReportHeart(String roll, RequestDataCallback<ReportHeart> callback);

    void loadThrowBallInfo(String type, RequestDataCallback<ThrowBallDialogInfo> callback);

    /**
     * closeDialog and closeCall both answer with a Close bean.
     */
    void closeDialog(String list, String bussinessId, RequestDataCallback<Close> callback);

    void loadCommentOptions(String in, RequestDataCallback<CommentOptionListP> callback);

    void submitDialogResult(String bussinessId, String address, String phone, int description, RequestDataCallback<BaseProtocol> callback);

    void saveAgoraDialog(AgoraDialog agoraDialog, RequestDataCallback<AgoraDialog> callback);

    void dismissDialog(String roll, RequestDataCallback<BaseProtocol> requestDataCallback);

    void loadSpeedDatingInfo(String bussinessId, RequestDataCallback<SpeedDating> requestDataCallback);

    /**
     * Overloaded below with an extra planId argument.
     */
    void loadAgoraDialog(String bussinessId, RequestDataCallback<AgoraDialog> callback);

    void submitDialogAction(String bussinessId, String sync, String chat, String chat1, String date, String isPushToVender, RequestDataCallback<GeneralResultP> callback);

    void loadAgoraDialog(String bussinessId, String planId, RequestDataCallback<AgoraDialog> callback);

    void startCallRequest(int userId, String videoType, String callFrom, RequestDataCallback<BaseProtocol> callback);

    void closeCall(String id, String reason, RequestDataCallback<Close> callback);

    void submitComment(String id, String content, String optionIds, int level, RequestDataCallback<BaseProtocol> callback);

    void loadSpeedDating(String id, RequestDataCallback<SpeedDating> callback);

    /**
     * matchSpeedDating, requestSpeedDatingMatch, speedDatingAction, requestSpeedDatingSwitch and
     * submitSpeedDating all answer with SpeedDating and differ only in their string arguments.
     */
    void matchSpeedDating(String type, RequestDataCallback<SpeedDating> callback);

    void requestSpeedDatingMatch(String type, RequestDataCallback<SpeedDating> callback);

    void speedDatingAction(String type, String action, RequestDataCallback<SpeedDating> callback);

    void requestSpeedDatingSwitch(String type, String action, RequestDataCallback<SpeedDating> callback);

    void submitSpeedDating(String id, String choice, RequestDataCallback<SpeedDating> callback);

    /**
     * throwBall and requestThrowBallInfo answer with ThrowBallDialogInfo, while throwBallStatus
     * and requestThrowBallSwitch answer with a plain BaseProtocol.
     */
    void throwBall(String action, RequestDataCallback<ThrowBallDialogInfo> callback);

    void requestThrowBallInfo(String action, RequestDataCallback<ThrowBallDialogInfo> callback);

    void throwBallStatus(String action, RequestDataCallback<BaseProtocol> callback);

    void requestThrowBallSwitch(String action, RequestDataCallback<BaseProtocol> callback);
}
