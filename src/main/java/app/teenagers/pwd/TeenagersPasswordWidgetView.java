/*
 * Widget-side view interface that extends TeenagersPasswordView without adding methods.
 */
package app.teenagers.pwd;

public interface TeenagersPasswordWidgetView extends TeenagersPasswordView {
}
