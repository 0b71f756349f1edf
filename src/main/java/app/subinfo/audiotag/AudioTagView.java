/*
 * Callbacks the voice-tag presenter uses to report loaded options and a finished submit.
 */
package app.subinfo.audiotag;

import com.app.iview.BaseView;

public interface AudioTagView extends BaseView {
    void finishWithMessage(String msg);
    void getOptionSuccess();
}
