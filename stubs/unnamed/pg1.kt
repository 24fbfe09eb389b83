/*
 * Stand-in for an image library helper under the short name pg1: x reads an image request's extra, from the request, else its defaults, else the key's default.
 */
package unnamed

object pg1 {
    @JvmStatic
    fun x(request: ec1, key: ExtraKey): Any? = request.extras[key] ?: request.defaults.e.a[key] ?: key.default
}
