/*
 * Fragments build their view once and derive a single visible or hidden state from resume, pause,
 * hidden changes and the user-visible hint. That state fires onFirstLoad on the first show and
 * onFragmentVisibleChange on each later change. The fragment also implements BaseView for its
 * presenter: toasts and string lookups do nothing when it is detached, and progress calls go to
 * the host only when that is a CoreActivity. An optional SmartRefreshLayout is wired to onRefresh
 * and onLoadMore and is closed again by requestDataFinish.
 */
package com.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The base of the app's fragments. onCreateView runs onCreateContent (which sets the layout),
 * onAfterCreate and addViewAction; onFirstLoad comes the first time the fragment shows, and
 * onFragmentVisibleChange each time it shows or hides.
 */
public class BaseFragment extends Fragment implements BaseView, OnRefreshLoadMoreListener {

    protected View rootView;
    protected Activity activity;
    protected String className = getClass().getSimpleName();
    protected SmartRefreshLayout smartRefreshLayout;
    protected boolean isPageStart = false;
    /**
     * Kept only for setContentView, so a layout can be set only while onCreateView is running,
     * from onCreateContent.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private boolean firstLoaded = false;
    private boolean visible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        activity = getActivity();
        // When the view is created again, the kept rootView is reused, so the presenter attach and
        // the whole setup sequence run just once per fragment instance.
        if (rootView == null) {
            // getPresenter is called here and again in onDestroy, so an override should return the
            // same presenter both times.
            BasePresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.attach(this);
            }
            onBeforeCreate(savedInstanceState);
            onCreateContent(savedInstanceState);
            onAfterCreate(savedInstanceState);
            addViewAction();
        }
        return rootView;
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    /** The refresh layout, when the screen set one, calls onRefresh and onLoadMore. */
    protected void addViewAction() {
        // smartRefreshLayout must be assigned in onCreateContent or onAfterCreate, which run
        // earlier; an override of this method that skips super loses the wiring.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    BaseFragment.this.onRefresh(refreshLayout);
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    BaseFragment.this.onLoadMore(refreshLayout);
                }
            });
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    protected void setContentView(int layoutId) {
        // Inflated against the container without attaching, since the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(layoutId, container, false);
    }

    public <T extends View> T findViewById(int id) {
        // Null until a layout is set, so the setters below quietly do nothing before then.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as visible only when the fragment is not hidden and its user-visible hint is set.
        updateVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible(!hidden && isResumed());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is ignored here; onResume reads the hint
        // again later.
        if (rootView != null) {
            updateVisible(isVisibleToUser && isResumed());
        }
    }

    private void updateVisible(boolean nowVisible) {
        // Repeated reports of the same state are dropped, so each callback fires only on a real
        // change.
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        // The first show calls onFirstLoad instead of onFragmentVisibleChange: resume gives
        // onFirstLoad, pause gives onFragmentVisibleChange(false), and the next resume gives
        // onFragmentVisibleChange(true).
        if (visible && !firstLoaded) {
            firstLoaded = true;
            onFirstLoad();
            return;
        }
        onFragmentVisibleChange(visible);
    }

    /** The first time the fragment shows. */
    public void onFirstLoad() {
        // An override that skips super leaves isPageStart false.
        onPageStart();
    }

    /** Each later time the fragment shows or hides. */
    public void onFragmentVisibleChange(boolean isVisible) {
    }

    public void onPageStart() {
        isPageStart = true;
    }

    public void onFinishRefresh() {
        requestDataFinish();
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    public void customBus(Object bus) {
    }

    public void notifyDataSetChanged(androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setShowAd(boolean showAd) {
    }

    public void setNeedStatistical(boolean needStatistical) {
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setText(text);
        }
    }

    public void setText(android.widget.TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** The title bar's right icon, shown with this image and listener. */
    public void setRightPic(int resId, View.OnClickListener listener) {
        // The image is set only when the id is an ImageView; the click goes to the view_top_right
        // container if present, else the icon.
        View icon = findViewById(m.q.j.y.assemble.R.id.iv_top_right);
        if (icon instanceof android.widget.ImageView) {
            ((android.widget.ImageView) icon).setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
        }
        View area = findViewById(m.q.j.y.assemble.R.id.view_top_right);
        View target = area != null ? area : icon;
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.setOnClickListener(listener);
        }
    }

    /** A banner the host handles itself (ads); true when handled. This build shows no ads. */
    public boolean adSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
        return false;
    }

    /** A tab host's current page. */
    protected int getCurrentFragmentIndex() {
        return 0;
    }

    /** A tab host rebuilds its pages for these menus. */
    public void reInitFragments(java.util.List<com.app.model.protocol.bean.TabMenu> menus) {
    }

    /** Hands a value to a new fragment (kept in its arguments as JSON). */
    public static void setParams(Fragment fragment, Object param) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        // The value is stored as a JSON string, so getParams returns a new object parsed from it,
        // not the instance that was passed in.
        args.putString("fragment_param", com.alibaba.fastjson.JSON.toJSONString(param));
        fragment.setArguments(args);
    }

    /** The value handed over with setParams, or null. */
    public <T> T getParams(Class<T> type) {
        Bundle args = getArguments();
        String json = args == null ? null : args.getString("fragment_param");
        // Null when there are no arguments or nothing was stored with setParams.
        return json == null ? null : com.alibaba.fastjson.JSON.parseObject(json, type);
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setSelected(int id, boolean selected) {
        View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        setViewClickListener(findViewById(id), listener);
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public String getResString(int resId) {
        // getString needs an attached fragment, so a detached one gets an empty string; showToast
        // then ignores it and shows nothing.
        return isAdded() ? getString(resId) : "";
    }

    public String getResString(int resId, Object... args) {
        return isAdded() ? getString(resId, args) : "";
    }

    @Override
    public void showToast(String msg) {
        // Empty or null messages and a missing context are skipped; the application context is
        // used so the toast does not hold on to the activity.
        if (msg != null && msg.length() > 0 && getContext() != null) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getResString(resId));
    }

    @Override
    public void showProgress() {
        showProgress(0, true, false);
    }

    @Override
    public void showProgress(int messageId, boolean cancelable, boolean touchOutside) {
        // Only a CoreActivity host shows the dialog; any other host gets nothing.
        if (getActivity() instanceof CoreActivity) {
            ((CoreActivity) getActivity()).showProgress(messageId, cancelable, touchOutside);
        }
    }

    @Override
    public void hideProgress() {
        if (getActivity() instanceof CoreActivity) {
            ((CoreActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
        if (smartRefreshLayout != null) {
            // Both are ended, so one call fits whichever of a refresh or a load-more was running.
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    public void requestDataFinish(boolean isLastPaged) {
        requestDataFinish();
        if (smartRefreshLayout != null) {
            // Passing true makes the layout show that there is nothing more to load.
            smartRefreshLayout.setNoMoreData(isLastPaged);
        }
    }

    @Override
    public void onDestroy() {
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            // The presenter is destroyed before the fragment itself.
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
