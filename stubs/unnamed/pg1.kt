/*
 * Stand-in for library helpers shared under the short name pg1: g is equality;
 * x reads an image request's extra, from the request, else its defaults, else the key's default.
 */
package unnamed

object pg1 {
    /** Null-safe equality (Kotlin's ==). */
    @JvmStatic
    fun g(a: Any?, b: Any?): Boolean = a == b

    @JvmStatic
    fun x(request: ec1, key: ExtraKey): Any? = request.extras[key] ?: request.defaults.e.a[key] ?: key.default
}
