/*
 * Callbacks ReportPresenter uses to update the report screen.
 */
package app.report;

import com.app.iview.BaseView;

public interface ReportView extends BaseView {

	void onItemClick(int position);
	void onItemRemoved(int position);
	void onMediaChanged(boolean isEmpty);
	void onReportSuccess();

}
