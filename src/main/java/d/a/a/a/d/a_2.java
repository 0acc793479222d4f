/*
 * Deprecated interface that declares nothing beyond what c_2 requires.
 */
package d.a.a.a.d;

@Deprecated
public interface a_2 extends c_2 {
}
