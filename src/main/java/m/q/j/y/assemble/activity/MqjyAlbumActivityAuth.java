/*
 * Personal album screen built on the album base activity. It starts the auth album widget from its
 * layout, titles the page 个人相册, and routes the back icon to setResult.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;

import m.q.j.y.assemble.R;
import m.q.j.y.m.album.MqjyMyAlbumBaseActivity;
import app.auth.album.MqjyAlbumWidgetAuth;

/**
 * 相册（个人相册）
 */
public class MqjyAlbumActivityAuth extends MqjyMyAlbumBaseActivity {

    /**
     * Kept as a field so that any code in this class can reach the same widget instance after
     * onCreateWidget.
     */
    private MqjyAlbumWidgetAuth albumWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mqjy_album_mqjy_auth);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The lookup depends on the layout that onCreateContent set before calling super.
        albumWidget = (MqjyAlbumWidgetAuth) findViewById(R.id.widget);
        albumWidget.start(this);
        return albumWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("个人相册");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The back icon calls setResult, not finish, so what happens on back is decided by
                // that inherited method.
                setResult();
            }
        });
    }
}
