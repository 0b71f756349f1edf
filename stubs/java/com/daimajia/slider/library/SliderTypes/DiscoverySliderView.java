// Stand-in for outside code: daimajia AndroidImageSlider. Own code, not the library's.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in slide type for the daimajia Slider library: a slide that is just its image. (The app
 * names it {@code DiscoverySliderView}; the library itself has no class of that name.)
 */
public class DiscoverySliderView extends BaseSliderView {

    public DiscoverySliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(context);
        bindEventAndShow(imageView, imageView);
        return imageView;
    }
}
