/*
 * The app's preference keys and small I/O helpers (closeFinally).
 */
package unnamed

object Utils {
}
