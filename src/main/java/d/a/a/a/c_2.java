/*
 * Generic interface extending b_2 with a no-argument double method h.
 */
package d.a.a.a;

public interface c_2<T> extends b_2<T> {
    double h();
}
