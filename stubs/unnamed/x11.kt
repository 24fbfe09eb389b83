/*
 * Stand-in for Kotlin's one-argument function type under the short name x11.
 */
package unnamed

fun interface x11 {
    fun a(p1: Any?): Any?
}
