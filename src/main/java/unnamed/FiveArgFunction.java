/*
 * A Function whose invokeFive takes five Object arguments and returns an Object.
 */
package unnamed;

import kotlin.Function;

public interface FiveArgFunction extends Function<Object> {
    Object invokeFive(Object p1, Object p2, Object p3, Object p4, Object p5);
}
