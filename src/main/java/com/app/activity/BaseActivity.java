/*
 * Activities get a fixed onCreate sequence and forward their lifecycle, keys and results to an
 * optional widget. Screen parameters travel either as a string extra or as an in-memory object
 * kept under a generated key, and getParam and getParamStr read them back on the opened screen.
 * The title bar helpers act only on views the layout actually has, because setContentView leaves
 * the missing ones null.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.app.presenter.BasePresenter;
import com.app.widget.CoreWidget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import m.q.j.y.assemble.R;

/**
 * The base of the app's screens. onCreate runs onBeforeCreate, onCreateContent (which sets the
 * layout and then, in this class, creates the widget), onAfterCreate and addViewAction, and the
 * activity's lifecycle is handed on to the widget. The title bar views are looked up in the
 * layout when it has them.
 */
public class BaseActivity extends SimpleCoreActivity implements LifecycleOwner {

    /** A string parameter or result travels under this extra. */
    public static final String EXTRA_STR = "str";
    /**
     * Carries the generated key of an object held in params, not the object itself.
     */
    private static final String EXTRA_PARAM = "param_key";
    /**
     * Static, so objects live in memory for the whole process, shared by every screen and guarded
     * by its own lock. An intent replayed in a new process carries a key this map does not hold.
     */
    private static final Map<String, Object> params = new HashMap<>();
    /**
     * Gives each stored object a distinct key, so two screens opened at the same time never
     * overwrite each other's parameter.
     */
    private static final AtomicInteger paramKeys = new AtomicInteger();

    protected TextView btnLeft;
    protected TextView btnRight;
    protected ImageView ivLeft;
    protected View viewLeft;
    protected View viewRight;
    protected String className = getClass().getSimpleName();
    private TextView titleView;
    private CoreWidget widget;
    private boolean showAd = true;
    private boolean needStatistical = true;

    /**
     * Puts a screen parameter into the intent: a string as the "str" extra, any other object in
     * memory under a key that the intent carries.
     */
    public static void putParam(Intent intent, Object param) {
        // A null parameter adds no extra, so getParam and getParamStr on the opened screen return
        // null.
        if (param == null) {
            return;
        }
        if (param instanceof String) {
            intent.putExtra(EXTRA_STR, (String) param);
        } else if (param instanceof Integer || param instanceof Boolean) {
            intent.putExtra(EXTRA_STR, String.valueOf(param));
            intent.putExtra(EXTRA_PARAM, putParam(param));
        } else {
            intent.putExtra(EXTRA_PARAM, putParam(param));
        }
    }

    private static String putParam(Object param) {
        // Keys run "p1", "p2" and so on; incrementAndGet keeps them unique without holding the
        // map's lock.
        String key = "p" + paramKeys.incrementAndGet();
        synchronized (params) {
            params.put(key, param);
        }
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the platform's own create, so a subclass can prepare things that must exist
        // before it.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
        addViewAction();
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
        // A subclass that overrides this to set its layout must call super, or the widget stays
        // null and none of the lifecycle forwarding below reaches it.
        widget = onCreateWidget();
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any id missing from the layout gives null; every title helper checks for that before
        // using the view.
        btnLeft = findViewById(R.id.btn_top_left);
        btnRight = findViewById(R.id.btn_top_right);
        ivLeft = findViewById(R.id.iv_top_left);
        viewLeft = findViewById(R.id.view_top_left);
        viewRight = findViewById(R.id.view_top_right);
        titleView = findViewById(R.id.txt_top_center);
    }

    public CoreWidget getWidget() {
        return widget;
    }

    public BasePresenter getCurrentPresenter() {
        // Null when there is no widget or the widget is not a BaseWidget.
        return widget instanceof BaseWidget ? ((BaseWidget) widget).getPresenter() : null;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public boolean isAuthBlockDistrict() {
        return false;
    }

    public void customBus(Object bus) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        if (ivLeft != null) {
            ivLeft.setImageResource(resId);
            ivLeft.setVisibility(View.VISIBLE);
        }
        // The click goes to the view_top_left container when the layout has one, otherwise to the
        // icon itself.
        View target = viewLeft != null ? viewLeft : ivLeft;
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.setOnClickListener(listener);
        }
    }

    public void setRightText(String text, View.OnClickListener listener) {
        if (btnRight != null) {
            btnRight.setText(text);
            btnRight.setVisibility(View.VISIBLE);
        }
        // Same choice as on the left: the view_top_right container if present, else the text
        // button.
        View target = viewRight != null ? viewRight : btnRight;
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.setOnClickListener(listener);
        }
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    public void setRightTextColor(int color, float size) {
        if (btnRight != null) {
            btnRight.setTextColor(color);
            btnRight.setTextSize(size);
        }
    }

    public TextView getBtnRight() {
        return btnRight;
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void goTo(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    public void goTo(Class<?> target, int flags) {
        startActivity(new Intent(this, target).addFlags(flags));
    }

    /** The object parameter this screen was opened with; a string parameter is read by getParamStr. */
    public Object getParam() {
        // The in-memory map is tried first; a missing or unknown key falls back to a Serializable
        // "param" extra.
        String key = getIntent().getStringExtra(EXTRA_PARAM);
        if (key != null) {
            synchronized (params) {
                if (params.containsKey(key)) {
                    return params.get(key);
                }
            }
        }
        Serializable value = getIntent().getSerializableExtra("param");
        return value;
    }

    public String getParamStr() {
        return getIntent().getStringExtra(EXTRA_STR);
    }

    /** Finishes with RESULT_OK and no value. */
    public void setResult() {
        // Sets RESULT_OK with an empty intent, then finishes.
        setResultNoFinish();
        finish();
    }

    /** Finishes with RESULT_OK and the value as the "str" extra. */
    public void setResult(String value) {
        Intent data = new Intent();
        data.putExtra(EXTRA_STR, value);
        setResult(RESULT_OK, data);
        finish();
    }

    public void setResultNoFinish() {
        setResult(RESULT_OK, new Intent());
    }

    /**
     * A touch outside the focused text field hides the soft keyboard; screens with their own input
     * bar turn this off.
     */
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        // True only when the focused view is a text field and the touch lands outside its bounds
        // in the window: a field at x 100 with width 200 touched at x 350 gives true, since 350 is
        // beyond 300.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            return ev.getX() < location[0] || ev.getX() > location[0] + v.getWidth()
                    || ev.getY() < location[1] || ev.getY() > location[1] + v.getHeight();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, and the event always goes on to super, so the
        // touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && hideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownWidget(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The widget gets the key first; true means it was used. */
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // False when there is no widget, so the key then falls through to the platform.
        return widget != null && widget.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getParam and getParamStr read the new extras.
        setIntent(intent);
        if (widget != null) {
            widget.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widget != null) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The widget is torn down before the platform destroys the activity.
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }
}
