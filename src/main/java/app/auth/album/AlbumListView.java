/*
 * Callbacks the album presenter uses for the save button and cell taps.
 */
package app.auth.album;

import com.app.iview.BaseView;

public interface AlbumListView extends BaseView {

    void refreshSaveButton(boolean empty);

    void onItemClicked(int position);

}
