/*
 * Base adapter for barrage item views that also handles clicks. bindOptions copies interval and
 * repeat from a BarrageSettings once, so it does not see later changes to those settings.
 */
package com.bravatro.barrage.adapter;

import android.view.View;

import com.bravatro.barrage.view.BarrageSettings;

import java.util.Set;

public abstract class BarrageAdapter<T> implements View.OnClickListener {

    private Set<Integer> viewTypes; //view类型

    /**
     * 动画之间的时间间隔
     */
    private long interval;
    private int repeat;
    private BarrageSettings options;

    public Set<Integer> getViewTypes() {
        return viewTypes;
    }

    public void bindOptions(BarrageSettings options) {
        this.options = options;
        interval = options.getInterval();
        repeat = options.getRepeat();
    }

}
