/*
 * Empty interface; it declares no methods of its own.
 */
package d.a.a.a.d;

public interface b_2 {
}
