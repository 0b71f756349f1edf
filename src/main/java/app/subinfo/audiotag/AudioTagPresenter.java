/*
 * Drives the voice-tag screen: it fetches tag options from the server, picks a random prompt from
 * them, and uploads a recorded clip. uploadAudio runs the file upload on a new thread, then stores
 * the returned URL and duration in the shared params table. It then calls submitAudio to post that
 * table through UserApi.uploadData. Results go back to the AudioTagView, and the options response
 * is kept in userOption for randomOption and for the widget's duration limits.
 */
package app.subinfo.audiotag;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;
import com.app.util.Util;

import java.util.Hashtable;

import m.q.j.y.m.editinfo.R;

public class AudioTagPresenter extends BasePresenter2 {

    private UserApi controller;
    private AudioTagView view;
    /**
     * Reused across uploads: each upload overwrites the same two keys before submitAudio sends the
     * table.
     */
    private Hashtable<String, String> params=new Hashtable<>();

    /**
     * Null until loadAudioTag gets an error-free response; randomOption and getUserOption read it.
     */
    private UserOptionP userOption;

    public AudioTagPresenter(AudioTagView audioTagView) {
        this.view= audioTagView;
        if (controller == null) {
            controller = ServiceHub.getUserApi();
        }
    }
    
    @Override
    public BaseView getView() {
        return view;
    }

    public void loadAudioTag(){
        controller.updateSettings("audio_tag", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP object) {
                handleUserOption(object);
            }

            public void handleUserOption(UserOptionP userOption) {
                // Only a response that passes checkResponse and reports no error is stored;
                // otherwise the view is not notified at all.
                if (checkResponse(userOption,false)){
                    if (userOption.isErrorNone()){
                        AudioTagPresenter.this.userOption=userOption;
                        view.getOptionSuccess();
                    }
                }
            }
        });
    }

    public void submitAudio() {
        controller.uploadData(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleSubmitResult(user);
            }

            public void handleSubmitResult(User user) {
                if (checkResponse(user,false)){
                    // The progress shown by uploadAudio is cleared before either the finish or the
                    // toast.
                    view.requestDataFinish();
                    if (user.isErrorNone()){
                        view.finishWithMessage(user.getError_reason());
                    }else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    public void uploadAudio(final String path, final long duration){
        view.showProgress(R.string.loading,false,true);
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ServiceHub.getAppApi().uploadFile(path, "user");
                // An empty URL means the upload produced nothing. Because this runs on the worker
                // thread, the progress is cleared through the main looper, and no submit happens.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("linwood","阿里云上传失败");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                        }
                    });
                    return;
                }
                params.put("audio_oss_url", url);
                // Duration is divided by 1000 with integer division, e.g. 15300 becomes "15".
                params.put("audio_duration", duration/1000 + "");
                submitAudio();
            }
        });
        thread.start();
    }

    public String randomOption(){
        // Returns an empty string when no options are loaded or the list is empty, so the caller
        // can set it as text directly.
        if(userOption==null||userOption.getAudio_tag_options()==null||userOption.getAudio_tag_options().isEmpty()){
            return "";
        }
        // The bounds passed are 0 and size-1, e.g. 0 and 2 for three options.
        int start= Util.getRandomInt(0,userOption.getAudio_tag_options().size()-1);
        return userOption.getAudio_tag_options().get(start);
    }

    public UserOptionP getUserOption() {
        return userOption;
    }
}
