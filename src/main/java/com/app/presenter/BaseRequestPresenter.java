package com.app.presenter;

import com.app.event.ObjectListener;
import com.app.util.SPManager;

/**
 * A presenter whose failed answers may be handed to an object listener: an answer that does not
 * pass the usual check and that the listener matches is dispatched to it.
 */
public abstract class BaseRequestPresenter extends BasePresenter2 {

    private ObjectListener objectListener;

    public void setObjectListener(ObjectListener objectListener) {
        this.objectListener = objectListener;
    }

    @Override
    public boolean checkCallbackData(Object result, boolean showToast) {
        boolean ok = super.checkCallbackData(result, showToast);
        if (!ok && objectListener != null && objectListener.matches(result)) {
            objectListener.dispatch(result);
        }
        return ok;
    }

    /** The red packet guide plays once per user: true once it has been shown. */
    public boolean hasShownRedPacketGuide() {
        String key = "has_shown_redpacket_guide" + getCurrentUser().getId();
        boolean shown = SPManager.getInstance().getBoolean(key, false);
        if (!shown) {
            SPManager.getInstance().putBoolean(key, true);
        }
        return shown;
    }

    /** The view is gone: nothing more is handed on. */
    public void onDetach() {
        objectListener = null;
    }

    @Override
    public void onDestroy() {
        onDetach();
        super.onDestroy();
    }
}
