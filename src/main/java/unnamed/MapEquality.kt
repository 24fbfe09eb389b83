/*
 * The store's request runner (perform), string equality (matches) and two UI helpers (infoCard, height): app logic and toolkit helpers in one class.
 */
package unnamed

object MapEquality {
}
