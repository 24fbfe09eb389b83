/*
 * String helpers (isBlank, split) and the UI's resolve, which reads a string resource through the composer's Context: app logic and toolkit helpers in one class.
 */
package unnamed

object Strings {
}
