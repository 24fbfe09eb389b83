/*
 * List operations the background tasks use (plus, chunkedBy, joinToString).
 */
package unnamed

object Lists {
}
