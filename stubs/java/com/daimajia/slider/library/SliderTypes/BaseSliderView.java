// Stand-in for outside code: daimajia AndroidImageSlider. Own code, not the library's.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the daimajia Slider library's {@code SliderTypes.BaseSliderView} (served AAR whose
 * resources are not wired into this build): one slide of a {@link
 * com.daimajia.slider.library.SliderLayout}. It keeps the slide's image URL, scale type, position,
 * redirect URL and click listener; the app calls most setters under obfuscated names, each noted
 * below with what it sets, as its callers use it.
 */
public abstract class BaseSliderView {

    protected final Context context;
    private String imageUrl;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnSliderClickListener onSliderClickListener;
    private int position;
    private String redirectUrl;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    /** Sets the URL of the slide's image. */
    public BaseSliderView eB0(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /** Sets how the image fills the slide. */
    public BaseSliderView eB0(ImageView.ScaleType scaleType) {
        return setScaleType(scaleType);
    }

    public BaseSliderView setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Sets the slide's position in its list. */
    public BaseSliderView eB0(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    /** Sets the URL the slide leads to when tapped. */
    public BaseSliderView Il1(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    /** The URL the slide leads to when tapped. */
    public String co4() {
        return redirectUrl;
    }

    /** Sets the tap listener. */
    public BaseSliderView eB0(OnSliderClickListener listener) {
        return setOnSliderClickListener(listener);
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    /** Makes a new view showing this slide. */
    public abstract View getView();

    /** Loads the image into target and routes taps on view to the listener. */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(v -> {
            if (onSliderClickListener != null) {
                onSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
        target.setScaleType(scaleType);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(target);
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
