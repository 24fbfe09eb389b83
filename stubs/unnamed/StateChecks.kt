/*
 * Stand-in for a library's state check: checkState checks a state.
 */
package unnamed

object StateChecks {
    /** Checks a state: false throws IllegalStateException with the message. */
    @JvmStatic
    fun checkState(message: String, ok: Boolean) = check(ok) { message }
}
