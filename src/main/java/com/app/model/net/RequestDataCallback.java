package com.app.model.net;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

/**
 * Receives the result of one request on the main thread. HTTPCaller calls dataCallback(status, obj)
 * with status 0 and the parsed reply, or with STATUS_NETWORK_ERROR and null when no reply came;
 * both end in dataCallback(obj), which callers override.
 */
public class RequestDataCallback<T> {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NETWORK_ERROR = -1;

    private boolean showProgress;
    private boolean showError;
    private BasePresenter presenter;

    public RequestDataCallback() {
    }

    /**
     * The presenter's view is told of a failed request.
     */
    public RequestDataCallback(BasePresenter presenter) {
        this(false, true, presenter);
    }

    public RequestDataCallback(boolean showError) {
        this(false, showError, null);
    }

    public RequestDataCallback(boolean showProgress, boolean showError) {
        this(showProgress, showError, null);
    }

    public RequestDataCallback(boolean showProgress, boolean showError, BasePresenter presenter) {
        this.showProgress = showProgress;
        this.showError = showError;
        this.presenter = presenter;
    }

    public void dataCallback(T obj) {
    }

    public void dataCallback(int status, T obj) {
        Object view = presenter == null ? null : presenter.getView();
        if (view instanceof BaseView) {
            if (showProgress) {
                ((BaseView) view).hideProgress();
            }
            if (showError && status == STATUS_NETWORK_ERROR) {
                ((BaseView) view).showToast("网络连接失败，请稍后重试");
            }
        }
        dataCallback(obj);
    }
}
