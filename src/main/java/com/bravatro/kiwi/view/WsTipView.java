/*
 * Shows or hides a connection tip bar based on a state code and an optional string resource.
 * updateState sends state 2 to hiding, state 1 to an error tip and any other value to a reconnect
 * tip. Both visible tips make the whole bar clickable to open settings through
 * Util.openSetting(-1), except when the reconnect tip gets -1.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.Util;
import com.bravatro.kiwi.R;

public class WsTipView extends LinearLayout {
    private ImageView warnIcon;
    private TextView tipText;
    private TextView netInfoText;

    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, AttributeSet attrs) {
        // The -1 defStyle here, and the -1 defStyleRes added by the next constructor, are passed
        // on to the LinearLayout constructor.
        this(context, attrs, -1);
    }

    public WsTipView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, -1);
    }

    public WsTipView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ws_connect_tip, this,true);
        warnIcon = view.findViewById(R.id.iv_warn);
        tipText = view.findViewById(R.id.tv_ws_tip);
        netInfoText = view.findViewById(R.id.tv_net_info);
    }

    public void updateState(int state, int res) {
        if (2 == state) {
            hideTip(res);
        } else if (1 == state) {
            showErrorTip(res);
        } else {
            showReconnectTip(res);
        }
    }

    private void hideTip(int resId) {
        setVisibility(GONE);
        setOnClickListener(null);
    }

    private void showErrorTip(int resId) {
        setVisibility(VISIBLE);
        // Only a positive resource id changes the text; if setText throws, the exception is
        // ignored and the earlier text stays.
        if (resId > 0) {
            try {
                tipText.setText(resId);
                tipText.setVisibility(VISIBLE);
            } catch (Exception e) {

            }
        }
        netInfoText.setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openSetting(-1);
            }
        });
    }

    private void showReconnectTip(int resId) {
        setVisibility(VISIBLE);
        // The default reconnect text is set first and then replaced when a real resource id
        // follows.
        tipText.setText(R.string.ws_connect_tip_reconnect);
        // -1 hides the text and removes the click action, leaving only the visible bar.
        if (resId == -1) {
            tipText.setVisibility(GONE);
            setOnClickListener(null);
        } else {
            tipText.setText(resId);
            tipText.setVisibility(VISIBLE);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openSetting(-1);
                }
            });
        }
    }

}
