/*
 * Callbacks from AlbumPresenter: open the menu for a tapped cell, and redraw after the list
 * changes.
 */
package m.q.j.y.m.album;

import com.app.iview.BaseView;

public interface AlbumView extends BaseView {
    public void showAlbumMenu(int position);
    public void onAlbumsUpdated(boolean showEmptyView);
}
