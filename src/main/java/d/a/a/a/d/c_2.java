/*
 * Single-method interface mapping one double argument to a double result.
 */
package d.a.a.a.d;

public interface c_2 {
    double a(double x);
}
