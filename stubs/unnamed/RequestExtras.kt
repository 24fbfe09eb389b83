/*
 * Stand-in for an image library helper: get reads an image request's extra, from the request, else
 * its defaults, else the key's default.
 */
package unnamed

object RequestExtras {
    @JvmStatic
    fun get(request: ImageRequest, key: ExtraKey): Any? = request.extras[key] ?: request.defaults.e.a[key] ?: key.default
}
