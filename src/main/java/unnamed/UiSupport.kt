/*
 * The profile heading's string (labelResId) and the toolkit's node property setter (set): app logic
 * and toolkit helpers in one class.
 */
package unnamed

object UiSupport {
    /** Applies the property to the current node when its value differs from the one the last pass set. */
    @JvmStatic
    fun set(property: NodeProperty, composer: UiComposer, value: Any?) {
        if (composer.changed(value)) property.apply(composer.node!!, value)
    }

    /** Sets the node's composite key hash again from the composer's current one. */
    @JvmStatic
    fun updateCompoundKey(composer: UiComposer) = LayoutConstants.SET_COMPOSITE_KEY.apply(composer.node!!, java.lang.Long.hashCode(composer.compoundKeyHash))

    /** The string resource that heads a profile's settings. */
    @JvmStatic
    fun labelResId(profile: Profile): Int = when (profile) {
        Profile.OWNER -> 0x7f0e01a0 // profile_owner
        Profile.PARTNER -> 0x7f0e01a1 // profile_partner
    }
}
