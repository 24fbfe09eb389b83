/*
 * The settings screens' actions, each calling what its captured payload offers, and the payloads:
 * the profiles, the paired-devices state, the invite and profile controllers, the preview cache.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import java.io.File

enum class Profile { OWNER, PARTNER }

/** The paired devices (null while the list is unavailable). */
class DeviceListState(@JvmField val devices: List<BluetoothDevice>?)

fun interface InviteController {
    fun invitePartner()
}

fun interface ProfileController {
    fun createProfile()
}

fun interface ErrorListener {
    fun onError(error: Throwable)
}

/** The cached preview images, one file each in dir. */
class PreviewCache(@JvmField val dir: File) {
    /** Deletes every preview; returns how many were deleted. */
    fun clear(): Int = dir.listFiles().orEmpty().count { it.delete() }
}

/** Calls the callback (kind 0: the SMTP settings row). */
class CallbackAction(@JvmField val callback: UnaryCallback, @JvmField val kind: Byte) : Action {
    override fun invoke() = callback(Unit)
}

/** Opens the email app (the email settings row). */
class ContextAction(@JvmField val padding: ContentPadding, @JvmField val context: Context) : Action {
    override fun invoke() = context.startActivity(
        Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

/** Kind 17 invites the partner, 29 creates a profile. */
class PayloadAction(@JvmField val payload: Any?, @JvmField val kind: Byte) : Action {
    override fun invoke(): Any? = when (kind.toInt()) {
        17 -> (payload as InviteController).invitePartner()
        29 -> (payload as ProfileController).createProfile()
        else -> throw IllegalArgumentException("kind $kind")
    }
}

/** Kind 17 clears the preview cache, 22 starts the offered update. */
class TaggedAction(@JvmField val payload: Any?, @JvmField val kind: Byte) : Action {
    override fun invoke(): Any? = when (kind.toInt()) {
        17 -> (payload as PreviewCache).clear()
        22 -> (payload as UpdateController).startUpdate()
        else -> throw IllegalArgumentException("kind $kind")
    }
}

/** Kind 8 labels a paired device by its name, else its address. */
class ItemLabeler(@JvmField val kind: Byte) : UnaryCallback {
    override fun invoke(item: Any?): Any? = (item as BluetoothDevice).let { it.name ?: it.address }
}
