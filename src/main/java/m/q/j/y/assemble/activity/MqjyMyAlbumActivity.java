/*
 * Hosts a MqjyMyAlbumWidget from its layout under the my_album title, on top of
 * MqjyMyAlbumBaseActivity. The title and back icon are set in onAfterCreate, after the base class
 * has run its own version of that step.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.album.MqjyMyAlbumBaseActivity;
import m.q.j.y.m.album.MqjyMyAlbumWidget;

public class MqjyMyAlbumActivity extends MqjyMyAlbumBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_my_album_mqjy);
        super.onCreateContent(savedInstanceState);
    }

    private MqjyMyAlbumWidget myAlbumWidget;
    @Override
    protected CoreWidget onCreateWidget() {
        myAlbumWidget = (MqjyMyAlbumWidget) findViewById(R.id.widget);
        myAlbumWidget.start(this);
        return myAlbumWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.my_album);
        // The back icon calls the inherited setResult() rather than finish(), so what happens on
        // leaving is decided by the base class.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
            }
        });
    }
}
