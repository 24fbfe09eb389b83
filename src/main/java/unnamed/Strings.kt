/*
 * String helpers (isBlank, split) and the UI's resolve, which reads a string resource through the composer's Context: app logic and toolkit helpers in one class.
 */
package unnamed

object Strings {
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()

    @JvmStatic
    fun split(text: CharSequence, delimiters: CharArray): List<String> = text.split(*delimiters)

    /** The string resource of that id, read through the composer's Context. */
    @JvmStatic
    fun resolve(id: Int, composer: UiComposer): String = composer.context.getString(id)

}
