/*
 * A ViewGroup for a barrage area that stores its tuning values, serves them to an adapter through
 * BarrageSettings, and keeps a pool of reusable item views for each view type. The constructor
 * sets defaults and setOptions overrides them. setAdapter hands this view to the adapter, which
 * copies interval and repeat at that moment. A TickHandler counts ticks and, once it reaches 500,
 * trims every pool to about half. getCacheSize and trimCache read the adapter's view types, so
 * both need an adapter to be set first.
 */
package com.bravatro.barrage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravatro.barrage.adapter.BarrageAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class BarrageView extends ViewGroup implements BarrageSettings {
    private CountDownLatch readyLatch;
    static class BarrageConfig {
        int lines;
        long interval; //弹幕进入之间的时间间隔
        int repeat;
        boolean intercept;
        int rows; //弹幕数量
        int minSpeed; //最小速度
        int maxSpeed; //最大速度
    }
    public static class BarrageOptions {
        BarrageConfig config;
    }

    private Random random = new Random();
    private int measuredHeight; //控件的高度
    private int measuredWidth; //控件的宽度
    private int singleLineHeight; //弹幕单行高
    private boolean interceptAll; //拦截所有的touch事件分发
    private boolean intercept;
    public long interval;
    private int rows; //弹幕数量
    private int lines; // 同时出现的弹幕数量
    private int repeat;
    private List<View> idleViews; //当前空闲view
    /**
     * Idle item views keyed by view type; trimCache removes views from the head of each list.
     */
    private SparseArray<LinkedList<View>> viewPool;


    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("HandlerLeak")
    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readyLatch = new CountDownLatch(1);
        idleViews = new ArrayList<>();
        // -1 means no single-line height has been given through setSingleLineHeight.
        this.singleLineHeight = -1; //默认-1
        this.rows = 2; //默认两条弹幕
        this.lines = 1; //默认一条弹幕
        viewPool = new SparseArray<>();
        tickHandler = new TickHandler(this);
        // The value named minSpeed becomes baseSpeed and the one named maxSpeed becomes speedStep;
        // setOptions can only replace the two together.
        int minSpeed = 200;
        this.baseSpeed = minSpeed;
        int maxSpeed = 20;
        this.speedStep = maxSpeed;
        intercept = false; //默认不拦截
    }

    public void setAdapter(BarrageAdapter adapter) {
        this.adapter = adapter;
        // The adapter copies interval and repeat now, so a later setOptions does not reach those
        // copies unless setAdapter is called again.
        adapter.bindOptions(this);
    }

    /**
     * A field is overwritten only when the config carries a usable value: lines unless it is -1,
     * interval when positive, rows and repeat when nonzero, and the two speeds only when both are
     * nonzero. interceptAll is always taken. Null options change nothing, but non-null options
     * must have a non-null config.
     */
    public void setOptions(BarrageOptions options) {
        if (options != null) {
            if (options.config.lines != -1) {
                this.lines = options.config.lines;
            }
            if (options.config.interval > 0) {
                this.interval = options.config.interval;
            }
            if ((options.config.minSpeed != 0) && (options.config.maxSpeed != 0)) {
                this.baseSpeed = options.config.minSpeed;
                this.speedStep = options.config.maxSpeed;
            }
            if (options.config.rows != 0) {
                this.rows = options.config.rows;
            }
            if (options.config.repeat != 0) {
                this.repeat = options.config.repeat;
            }
            this.interceptAll = options.config.intercept;
        }
    }

    public int getCacheSize() {
        int res = 0;
        // Sums pool sizes over the adapter's view types only, and types with no pool add nothing;
        // for example, pools of 3 and 4 give 7.
        for (Integer type : (Set<Integer>) adapter.getViewTypes()) {
            if (viewPool.indexOfKey(type) >= 0) {
                res += viewPool.get(type).size();
            }
        }
        return res;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When this is set, every touch stream is taken from the child views and handled by this
        // group.
        if (interceptAll) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the parent's own specs, and the stored width and height are
        // the spec sizes, not the sizes of the children.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = width;
        measuredHeight = height;
    }

    private BarrageAdapter adapter;

    public void setSingleLineHeight(int singleLineHeight) {
        this.singleLineHeight = singleLineHeight;
    }


    //trim掉view池,每种类型只保留约一半
    public synchronized void trimCache() {
        for (Integer type : (Set<Integer>) adapter.getViewTypes()) {
            if (viewPool.indexOfKey(type) >= 0) {
                LinkedList<View> viewList = viewPool.get(type);
                int size = viewList.size();
                // The limit rounds half up: size 5 gives a limit of 3.0 and leaves 3, size 4 gives
                // 2.5 and leaves 2, and a single view stays. pop removes from the head.
                while (viewList.size() > (size / 2.f + 0.5)) {
                    viewList.pop();
                }
                viewPool.put(type, viewList);
            }
        }
    }

    @Override
    public long getInterval() {
        return interval;
    }

    @Override
    public int getRepeat() {
        return repeat;
    }

    public int cycleCount = 0;
    private BarrageView.TickHandler tickHandler; //计数并定期清理view池
    private int baseSpeed; //最小速度
    private int speedStep; //速度阶梯变化 按照该数字倍数加持不同的速度

    /**
     * The weak reference keeps a queued message from holding the view alive.
     */
    private static class TickHandler extends Handler {
        private WeakReference<BarrageView> viewRef;

        TickHandler(BarrageView barrageView) {
            viewRef = new WeakReference<>(barrageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Messages with what 0 count as ticks. At 500 the pools are trimmed and the
                // counter restarts from the remaining cache size, so 40 cached views leave 460
                // ticks until the next trim.
                if (viewRef.get().cycleCount < 500) {
                    viewRef.get().cycleCount++;
                } else {
                    viewRef.get().trimCache();
                    viewRef.get().cycleCount = viewRef.get().getCacheSize();
                }
            }

        }
    }

}
