/*
 * The app's preference keys and small I/O helpers (closeFinally).
 */
package unnamed

object Utils {
    /** The preference keys: the device id, the recent channels, the channel order, the lines. */
    @JvmField val idKey = PreferenceKey("device_id")
    @JvmField val recentKey = PreferenceKey("recent")
    @JvmField val orderKey = PreferenceKey("channel_order")
    @JvmField val linesKey = PreferenceKey("lines")

    /** Closes c; after a block that failed with cause, a failing close is added to cause. */
    @JvmStatic
    fun closeFinally(c: AutoCloseable?, cause: Throwable?) {
        if (c == null) return
        if (cause == null) c.close() else try {
            c.close()
        } catch (e: Throwable) {
            cause.addSuppressed(e)
        }
    }
}
