/*
 * Sends each dialog, speed-dating and throw-ball request of DialogService to the server through
 * the inherited post. Each call names the reply class, the endpoint path and the callback, then
 * gives pairs of parameter name and value. Every method ends in a single post, either directly or
 * by forwarding to another method of this class, so each endpoint is built in one place. The only
 * state is the lazily created shared instance, and replies reach the caller only through the
 * callback passed in.
 */
package com.app.controller.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.DialogService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The dialog service (ServiceHub.getDialogService): calls and their ratings, speed dating and the
 * throw-ball matching.
 */
public class DialogHostImpl extends BaseServiceImpl implements DialogService {
    /**
     * Shared instance, created on the first getInstance call and then kept in this static field.
     */
    private static DialogHostImpl instance;

    /**
     * Synchronized, so two threads calling it for the first time at once still get the same
     * instance rather than each building one.
     */
    public static synchronized DialogHostImpl getInstance() {
        if (instance == null) {
            instance = new DialogHostImpl();
        }
        return instance;
    }

    // ---- calls ----

    @Override
    public void startCallRequest(int userId, String videoType, String callFrom, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/dialogs/create", callback, "user_id", userId, "type", videoType, "from", callFrom);
    }

    @Override
    public void loadAgoraDialog(String id, RequestDataCallback<AgoraDialog> callback) {
        post(AgoraDialog.class, "/api/dialogs/detail", callback, "id", id);
    }

    /**
     * Same request as the one-argument overload plus plan_id, so both share the detail endpoint
     * and the AgoraDialog reply class.
     */
    @Override
    public void loadAgoraDialog(String id, String planId, RequestDataCallback<AgoraDialog> callback) {
        post(AgoraDialog.class, "/api/dialogs/detail", callback, "id", id, "plan_id", planId);
    }

    @Override
    public void saveAgoraDialog(AgoraDialog dialog, RequestDataCallback<AgoraDialog> callback) {
        // LinkedHashMap keeps the parameters in the key order of the JSON view of the dialog.
        Map<String, String> params = new LinkedHashMap<>();
        // fastjson turns the bean into a JSONObject keyed by its serialized property names; when
        // the conversion gives null the loop is skipped and an empty map is posted.
        JSONObject json = (JSONObject) JSON.toJSON(dialog);
        if (json != null) {
            for (String key : json.keySet()) {
                Object value = json.get(key);
                // Strings go up as they are and anything else as its JSON text, so a number 3
                // becomes "3" and a nested object becomes its JSON object text; serializing a
                // String instead would wrap it in quotes, turning abc into "abc".
                params.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
        post(AgoraDialog.class, "/api/dialogs/save", params, callback);
    }

    @Override
    public void closeDialog(String reason, String id, RequestDataCallback<Close> callback) {
        post(Close.class, "/api/dialogs/close", callback, "id", id, "reason", reason);
    }

    @Override
    public void closeCall(String id, String reason, RequestDataCallback<Close> callback) {
        // Mind the argument order: closeCall takes id then reason, while closeDialog takes reason
        // then id, and the swap here keeps them matched.
        closeDialog(reason, id, callback);
    }

    @Override
    public void dismissDialog(String id, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/dialogs/dismiss", callback, "id", id);
    }

    @Override
    public void submitChoice(int id, String message, String action, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/dialogs/choice", callback, "id", id, "message", message, "action", action);
    }

    @Override
    public void submitDialogResult(String id, String address, String phone, int description,
                                   RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/dialogs/result", callback, "id", id, "address", address, "phone", phone,
                "description", description);
    }

    @Override
    public void submitDialogAction(String id, String sync, String chat, String chat1, String date,
                                   String isPushToVender, RequestDataCallback<GeneralResultP> callback) {
        // isPushToVender is sent under the key push, not under its own name.
        post(GeneralResultP.class, "/api/dialogs/action", callback, "id", id, "sync", sync, "chat", chat,
                "chat1", chat1, "date", date, "push", isPushToVender);
    }

    @Override
    public void loadReportHeart(String id, RequestDataCallback<ReportHeart> callback) {
        post(ReportHeart.class, "/api/dialogs/report_heart", callback, "id", id);
    }

    @Override
    public void loadCommentOptions(String id, RequestDataCallback<CommentOptionListP> callback) {
        post(CommentOptionListP.class, "/api/dialogs/comment_options", callback, "id", id);
    }

    @Override
    public void submitComment(String id, String content, String optionIds, int level,
                              RequestDataCallback<BaseProtocol> callback) {
        // optionIds travels as one string and level as a number, each sent as given.
        post(BaseProtocol.class, "/api/dialogs/comment", callback, "id", id, "content", content,
                "option_ids", optionIds, "level", level);
    }

    // ---- speed dating ----

    @Override
    public void loadSpeedDating(String id, String role, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, "/api/speed_datings/detail", callback, "id", id, "role", role);
    }

    @Override
    public void loadSpeedDating(String id, RequestDataCallback<SpeedDating> callback) {
        // Passes a null role, so what the server sees for role depends on how post handles a null
        // value; loadSpeedDatingInfo below takes this same path.
        loadSpeedDating(id, null, callback);
    }

    @Override
    public void loadSpeedDatingInfo(String id, RequestDataCallback<SpeedDating> callback) {
        loadSpeedDating(id, null, callback);
    }

    @Override
    public void matchSpeedDating(String type, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, "/api/speed_datings/match", callback, "type", type);
    }

    @Override
    public void requestSpeedDatingMatch(String type, RequestDataCallback<SpeedDating> callback) {
        // Alias for matchSpeedDating, so both reach /api/speed_datings/match with the same type.
        matchSpeedDating(type, callback);
    }

    @Override
    public void speedDatingAction(String type, String action, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, "/api/speed_datings/switch", callback, "type", type, "action", action);
    }

    @Override
    public void requestSpeedDatingSwitch(String type, String action, RequestDataCallback<SpeedDating> callback) {
        // Alias for speedDatingAction; both post type and action to the switch endpoint.
        speedDatingAction(type, action, callback);
    }

    @Override
    public void submitSpeedDating(String id, String choice, RequestDataCallback<SpeedDating> callback) {
        post(SpeedDating.class, "/api/speed_datings/choice", callback, "id", id, "choice", choice);
    }

    // ---- throw ball ----

    @Override
    public void loadThrowBallInfo(String action, RequestDataCallback<ThrowBallDialogInfo> callback) {
        // The action value is the only parameter; throwBall and requestThrowBallInfo both forward
        // here, so all three send identical requests.
        post(ThrowBallDialogInfo.class, "/api/throw_balls", callback, "action", action);
    }

    @Override
    public void throwBall(String action, RequestDataCallback<ThrowBallDialogInfo> callback) {
        loadThrowBallInfo(action, callback);
    }

    @Override
    public void requestThrowBallInfo(String action, RequestDataCallback<ThrowBallDialogInfo> callback) {
        loadThrowBallInfo(action, callback);
    }

    @Override
    public void throwBallStatus(String action, RequestDataCallback<BaseProtocol> callback) {
        // The switch endpoint replies with a plain BaseProtocol, and requestThrowBallSwitch
        // forwards here.
        post(BaseProtocol.class, "/api/throw_balls/switch", callback, "action", action);
    }

    @Override
    public void requestThrowBallSwitch(String action, RequestDataCallback<BaseProtocol> callback) {
        throwBallStatus(action, callback);
    }
}
