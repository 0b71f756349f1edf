/*
 * Presenter for the teenager-status widget. It keeps the host passed to its constructor and
 * returns it as its view. Its listener accepts Form objects and opens the password screen through
 * the router with that form.
 */
package teenagers.status;

import com.app.event.ObjectListener;
import com.app.iview.BaseView;
import com.app.model.form.Form;
import com.app.presenter.BasePresenter2;

public class TeenagersStatusPresenter extends BasePresenter2 {

    private TeenagersStatusHost host;

    /** Opens the password screen with the form that says what to do there. */
    private ObjectListener dispatcher = new ObjectListener() {
        @Override
        public boolean matches(Object object) {
            // Only Form instances match; dispatch itself does no check and casts straight to Form.
            return object instanceof Form;
        }

        @Override
        public void dispatch(Object object) {
            getRouter().openTeenagersPassword((Form) object);
        }
    };

    public TeenagersStatusPresenter(TeenagersStatusHost widget) {
        this.host = widget;
    }


    public ObjectListener getDispatcher() {
        return dispatcher;
    }

    @Override
    public BaseView getView() {
        // Always the host given to the constructor.
        return host;
    }
}
