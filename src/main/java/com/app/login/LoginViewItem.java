/*
 * Describes one custom view for the auth page: either a layout id with a map from view ids to
 * click labels, or a ready view with a label and an opt-in for reported taps.
 */
package com.app.login;

import android.util.ArrayMap;
import android.view.View;

public class LoginViewItem {
    /**
     * -1 is the value LoginManager tests to choose the ready-view path over the layout path.
     */
    private int layoutId = -1;
    private boolean customClickEnabled = false;
    private ArrayMap<Integer, String> idTextMap;
    private View view;
    private String label;


    public LoginViewItem(int layoutId, ArrayMap<Integer, String> idTextMap) {
        this.label = label;
        this.layoutId = layoutId;
        this.idTextMap = idTextMap;
    }


    public int getLayoutId() {
        return layoutId;
    }

    public ArrayMap<Integer, String> getIdTextMap() {
        return idTextMap;
    }

    public boolean isCustomClickEnabled() {
        return customClickEnabled;
    }

    public View getView() {
        return view;
    }

    public String getLabel() {
        return label;
    }
}
