/*
 * Marker view interface for the monologue widget; it adds no methods to BaseView.
 */
package app.subinfo.monologue;

import com.app.iview.BaseView;

public interface MonologueView extends BaseView {
}
