package d.a.a.a;

/**
 * Declares no members; c_2 extends it and adds h().
 */
public interface b_2<T> {
}
