/*
 * Lets an adapter report that it has no data and supply the model shown in its place.
 */
package app.ui.empty;

import com.valrozo.farmacias.models.EmptyView;

public interface CanBeEmpty {
    boolean isEmpty();

    EmptyView getEmptyView();
}
