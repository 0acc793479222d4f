/*
 * A single callback that receives an EventObject and returns nothing.
 */
package app.ui.empty;

import java.util.EventObject;

public interface EventHandler {
    void onEvent(EventObject eventObject);
}
