/*
 * Marker view interface for the teenager password screen; it adds nothing to BaseView.
 */
package app.teenagers.pwd;

import com.app.iview.BaseView;

public interface TeenagersPasswordView extends BaseView {

}
