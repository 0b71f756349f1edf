/*
 * Host activity for the album screen; it gives the base class the name MyAlbumActivity and turns
 * ads off.
 */
package m.q.j.y.m.album;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class MqjyMyAlbumBaseActivity extends BaseActivity {


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        //规范类名称
        className = "MyAlbumActivity";
        // Called after className is assigned, so the value is already in place when the base
        // method runs.
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }


}
