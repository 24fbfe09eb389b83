/*
 * A h21 whose invokeFive takes five Object arguments and returns an Object.
 */
package unnamed;

public interface FiveArgFunction extends h21 {
    Object invokeFive(Object p1, Object p2, Object p3, Object p4, Object p5);
}
