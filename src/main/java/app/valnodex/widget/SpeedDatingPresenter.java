/*
 * Loads and submits a speed-dating record for the id given to setDatingId, reporting through
 * SpeedDatingCallback. The presenter registers itself as its own ObjectListener, in the
 * constructor and again after each load. Both listener methods answer by calling the view's
 * onLoadFinished.
 */
package app.valnodex.widget;

import com.app.controller.DialogService;
import com.app.controller.ServiceHub;
import com.app.event.ObjectListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.BaseRequestPresenter;
import com.app.iview.BaseView;

public class SpeedDatingPresenter extends BaseRequestPresenter implements ObjectListener {

    private String datingId;
    private DialogService datingController;
    private SpeedDatingCallback view;

    public SpeedDatingPresenter(SpeedDatingCallback view) {
        this.view = view;
        datingController = ServiceHub.getDialogService();
        setObjectListener(this);
    }


    /**
     * get speed dating info
     */
    public void loadSpeedDating() {
        // datingId is passed as it stands, so it is null until setDatingId has been called.
        datingController.loadSpeedDating(datingId,
                new RequestDataCallback<SpeedDating>(false, true) {
                    @Override
                    public void dataCallback(SpeedDating t) {
                        handleDating(t);
                    }

                    public void handleDating(SpeedDating dating) {
                        onDatingLoaded(dating);
                    }
                });
    }

    public void onDatingLoaded(SpeedDating dating) {
        // A null result skips the view. Any loaded record reaches onSpeedDatingLoaded, and an
        // unsuccessful one also toasts its reason. checkCallbackData runs afterwards in every
        // case, and its result is ignored.
        if (dating != null) {
            view.onSpeedDatingLoaded(dating);
            if (!dating.isSuccess()) {
                view.showToast(dating.getError_reason());
            }
        }
        setObjectListener(this);
        checkCallbackData(dating, true);
    }

    public void submitChoice(String choice) {
        datingController.submitSpeedDating(datingId, choice, new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating t) {
                handleDating(t);
            }

            public void handleDating(SpeedDating dating) {
                // The view's request is finished first; a non-zero error code only produces a
                // toast, with no other view update.
                view.requestDataFinish();
                if (checkCallbackData(dating, true)) {
                    if (dating.getError() != 0)
                        view.showToast(dating.getError_reason());
                }
            }
        });
    }


    public void setDatingId(String datingId) {
        this.datingId = datingId;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    @Override
    public void dispatch(Object paramT) {
        view.onLoadFinished();
    }

    @Override
    public boolean matches(Object paramT) {
        // Returns false for every object, after notifying the view.
        view.onLoadFinished();
        return false;
    }
}
