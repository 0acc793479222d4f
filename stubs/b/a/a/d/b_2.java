// Stand-in for an expandable RecyclerView adapter library.
package b.a.a.d;

import java.util.List;

/**
 * Stand-in for an expandable RecyclerView adapter library: a parent item and its children.
 */
public interface b_2<C> {
    /** The children of this parent. */
    List<C> a();

    /** Whether this parent starts expanded. */
    boolean b();
}
