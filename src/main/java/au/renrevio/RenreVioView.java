/*
 * View type for the sex step that adds no methods of its own.
 */
package au.renrevio;

import com.app.iview.BaseView;

public interface RenreVioView extends BaseView {
}
