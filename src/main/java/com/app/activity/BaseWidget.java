/*
 * A screen body view that binds itself to its host activity, attaches a presenter, builds its
 * content and connects an optional pull-to-refresh layout. The rest are null-guarded helpers that
 * set text, visibility, clicks and images on child views by id or by reference. They do nothing
 * when the view is missing or of the wrong type. Toasts and the progress spinner go to the view
 * set by setWidgetView when there is one, and otherwise to the host activity. A subclass must
 * assign smartRefreshLayout in onCreateContent or onAfterCreate, because addViewAction reads it
 * once, as the last step of start.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The body of a screen. start(activity) creates the presenter, then runs onCreateContent (the
 * widget loads its layout), onAfterCreate and addViewAction.
 */
public class BaseWidget extends CoreWidget implements BaseView, OnRefreshLoadMoreListener {

    /**
     * Stays null when start gets an activity that is not a BaseActivity; then getParam and
     * getParamStr return null, and finish and the progress calls do nothing unless a widget view
     * is set.
     */
    protected BaseActivity mActivity;
    protected ImageLoader imagePresenter = new ImageLoader(-1);
    /**
     * Assigned by a subclass; if it is set after start has returned, no refresh or load-more
     * listener is ever attached.
     */
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * When set, it takes every toast and progress call ahead of the activity, including null or
     * empty toast messages.
     */
    private BaseView widgetView;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The presenter is attached before onCreateContent runs, so the content and after-create hooks
     * see an attached presenter.
     */
    public void start(Activity activity) {
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
        onCreateContent();
        onAfterCreate();
        addViewAction();
    }

    /**
     * The default null means start attaches nothing and onDestroy has nothing to release.
     */
    protected BasePresenter getPresenter() {
        return null;
    }

    protected void onCreateContent() {
    }

    protected void onAfterCreate() {
    }

    /** The refresh layout, when the screen set one, calls onRefresh and onLoadMore. */
    protected void addViewAction() {
        if (smartRefreshLayout != null) {
            // Forwards both gestures to this widget's own methods, so subclass overrides of
            // onRefresh and onLoadMore receive the layout's events.
            smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    BaseWidget.this.onRefresh(refreshLayout);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    BaseWidget.this.onLoadMore(refreshLayout);
                }
            });
        }
    }

    /**
     * Empty default; the layout keeps its refresh animation running until requestDataFinish calls
     * finishRefresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /** Another view that gets this widget's toasts and progress calls. */
    public void setWidgetView(BaseView view) {
        widgetView = view;
    }

    /**
     * Clearing first means a second call replaces the content instead of stacking a second layout;
     * attachToRoot true puts the inflated views directly under this widget.
     */
    protected void loadLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public Object getParam() {
        return mActivity == null ? null : mActivity.getParam();
    }

    public String getParamStr() {
        return mActivity == null ? null : mActivity.getParamStr();
    }

    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /**
     * An id the layout lacks is ignored without error.
     */
    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * false gives GONE, not INVISIBLE, so the hidden view also gives up its space.
     */
    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * An id that names a non-TextView, such as an ImageView, is ignored.
     */
    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setTextColor(int id, int color) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /** The text given as a string resource. */
    public void setText(int id, int textResId) {
        // Context.getText keeps any styling in the resource, which getString would drop.
        setText(id, getContext().getText(textResId));
    }

    public void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only acts when the id names an ImageView; the url and the fallback resource are handed to
     * the shared imagePresenter.
     */
    public void displayImageWithCacheable(int id, String url, int defaultResId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            imagePresenter.displayImageWithDefault(url, (ImageView) view, defaultResId);
        }
    }

    @Override
    public void showToast(String msg) {
        // The application context keeps the toast from holding on to the activity; an empty
        // message shows nothing.
        if (widgetView != null) {
            widgetView.showToast(msg);
        } else if (msg != null && msg.length() > 0) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        // Defaults: no message id (0), cancelable, and not cancelled by touches outside.
        showProgress(0, true, false);
    }

    public void showProgress(boolean cancelable) {
        showProgress(0, cancelable, false);
    }

    public void showProgress(int messageId, boolean cancelable) {
        showProgress(messageId, cancelable, false);
    }

    @Override
    public void showProgress(int messageId, boolean cancelable, boolean touchOutside) {
        // With neither a widget view nor a BaseActivity host, the spinner is not shown.
        if (widgetView != null) {
            widgetView.showProgress(messageId, cancelable, touchOutside);
        } else if (mActivity != null) {
            mActivity.showProgress(messageId, cancelable, touchOutside);
        }
    }

    @Override
    public void hideProgress() {
        if (widgetView != null) {
            widgetView.hideProgress();
        } else if (mActivity != null) {
            mActivity.hideProgress();
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
        // Both finish calls run whichever gesture started the request, so one call ends either a
        // refresh or a load-more.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Runs after requestDataFinish so the flag applies once loading has ended; true marks the list
     * complete so load-more stops, false allows it again.
     */
    public void requestDataFinish(boolean isLastPaged) {
        requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setNoMoreData(isLastPaged);
        }
    }

    @Override
    public void onDestroy() {
        // Asks getPresenter again, so it releases the presenter only if getPresenter returns the
        // one that start attached.
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
