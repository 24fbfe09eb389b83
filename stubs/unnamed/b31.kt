/*
 * Stand-in for library helpers shared under the short name b31: z checks a state;
 * a makes the image loader's error result for a request that threw.
 */
package unnamed

object b31 {
    /** Checks a state: false throws IllegalStateException with the message. */
    @JvmStatic
    fun z(message: String, ok: Boolean) = check(ok) { message }
}
