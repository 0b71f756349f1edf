// Stand-in for outside code: FaceUnity beauty SDK. Own code, not the library's.
package com.faceunity.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the FaceUnity beauty SDK's settings screen (not served). The beauty engine is not
 * rebuilt, so the screen only says that its settings are not available.
 */
public class BeautyOptionsSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Beauty settings are not available.");
        setContentView(message);
    }
}
