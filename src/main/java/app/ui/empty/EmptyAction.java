/*
 * A single callback with no arguments and no result, invoked through onAction.
 */
package app.ui.empty;

public interface EmptyAction {
    void onAction();
}
