/*
 * A WebView whose constructors pass the context through wrapContext before calling super, and
 * which can switch to a see-through background.
 */
package com.app.webwidget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView{

    public CustomWebView(Context context){
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs){
        super(wrapContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs,int defStyle){
        super(wrapContext(context), attrs, defStyle);
    }

    private static Context wrapContext(Context context){
        // Only on API 21 and 22 is the context replaced, by a configuration context built from an
        // empty Configuration; other versions use the context unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                Configuration configuration= new Configuration();
                return context.createConfigurationContext(configuration);
        }
        return context;
    }


    public void setTransparent(boolean transparent){
        // Passing false does nothing, so it does not undo an earlier true; true switches to
        // software rendering with a fully transparent background.
        if(transparent){
            this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            this.setBackgroundColor(0x00000000);
        }
    }

}
