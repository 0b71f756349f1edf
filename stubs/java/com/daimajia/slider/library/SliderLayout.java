// Stand-in for outside code: daimajia AndroidImageSlider. Own code, not the library's.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the daimajia Slider library's {@code SliderLayout} (served AAR whose resources are
 * not wired into this build): a ViewPager of slides that turns to the next slide every few seconds
 * while it has more than one, with a dot indicator. The app calls several members under obfuscated
 * names, each noted below with what it does, as its callers use it.
 */
public class SliderLayout extends FrameLayout {

    private static final long CYCLE_DELAY_MS = 4000;

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    private final SlideAdapter adapter = new SlideAdapter();
    private PagerIndicator indicator;
    private boolean cycling;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (!cycling || slides.size() < 2) {
                return;
            }
            pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        PagerIndicator own = new PagerIndicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(own, params);
        setIndicator(own);
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        indicator.redraw();
        startAutoCycle();
    }

    /** Adds a slide; same as {@link #addSlider}. */
    public void eB0(BaseSliderView slide) {
        addSlider(slide);
    }

    /** Removes every slide. */
    public void bg3() {
        slides.clear();
        adapter.notifyDataSetChanged();
        indicator.redraw();
    }

    /** Stops turning the slides by itself. */
    public void AJ2() {
        cycling = false;
        removeCallbacks(nextSlide);
    }

    /** Stops turning the slides, as the host goes away. */
    public void Il1() {
        AJ2();
    }

    /** Stops turning the slides and removes them all, as the host goes away. */
    public void co4() {
        AJ2();
        bg3();
    }

    /** Shows the given indicator instead of the built-in one. */
    public void setCustomIndicator(PagerIndicator custom) {
        if (custom == null || custom == indicator) {
            return;
        }
        if (indicator.getParent() == this) {
            removeView(indicator);
        }
        setIndicator(custom);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicator.setIndicatorVisibility(visibility);
    }

    private void setIndicator(PagerIndicator newIndicator) {
        if (indicator != null) {
            indicator.setViewPager(null);
        }
        indicator = newIndicator;
        indicator.setViewPager(pager);
    }

    private void startAutoCycle() {
        removeCallbacks(nextSlide);
        cycling = slides.size() > 1;
        if (cycling) {
            postDelayed(nextSlide, CYCLE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            removeCallbacks(nextSlide);
            postDelayed(nextSlide, CYCLE_DELAY_MS);
        }
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
