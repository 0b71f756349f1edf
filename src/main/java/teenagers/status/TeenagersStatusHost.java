/*
 * Contract the teenager-status widget gives its presenter; it adds nothing to TeenagersStatusView.
 */
package teenagers.status;

public interface TeenagersStatusHost extends TeenagersStatusView {
}
