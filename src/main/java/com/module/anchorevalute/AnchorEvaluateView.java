/*
 * Callbacks the presenter uses to push loaded call data, option refreshes, follow-button state and
 * screen closing back to the UI.
 */
package com.module.anchorevalute;

import com.app.model.protocol.CommentOptionListP;
import com.app.iview.BaseView;

public interface AnchorEvaluateView extends BaseView {

    void bindInfo(CommentOptionListP commentOptions);

    void finishAfterDelay();

    void markFollowed();

    void markUnfollowed();

    void refreshOptions();

}
