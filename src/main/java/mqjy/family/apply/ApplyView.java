/*
 * Marker view contract for the apply screen, adding nothing to BaseView.
 */
package mqjy.family.apply;

import com.app.iview.BaseView;

public interface ApplyView extends BaseView {
}
