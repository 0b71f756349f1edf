/*
 * Declares the callbacks FeedbackPresenter makes on selection, successful submission and image
 * removal.
 */
package app.valnodex.widget;

import com.app.model.protocol.BaseProtocol;
import com.app.iview.BaseView;

public interface FeedbackView extends BaseView {
    void onTypeSelected(int position);

    void refreshImages(BaseProtocol photoResult);

    void onSubmitSuccess();
}
