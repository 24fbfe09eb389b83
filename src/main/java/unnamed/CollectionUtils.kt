/*
 * List helpers (listOf, newList, unmodifiableList) and the UI's infoSection composable: app logic and toolkit helpers in one class.
 */
package unnamed

object CollectionUtils {
}
