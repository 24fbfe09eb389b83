/*
 * Stand-ins for the outside parts CleanupTask tears down (all but the media player, see
 * MediaPlayer.kt): the DisposableEffectResult; the activity-result registry and its launcher
 * (ActivityResultLauncherHolder, ActivityResultLauncher, ActivityResultRegistry, ActivityResult,
 * BundleCompat, LifecycleContainers, StateErrors); a DialogWrapper and a PopupLayout in a
 * WindowManager; the text toolbar's action mode parts (AndroidTextToolbar, TextActionModeCallback,
 * PendingToolbarStep); a held closeable (CloseableHolder, CloseableResource); and the small holders
 * the other kinds clear or call.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.FrameLayout
import java.io.Closeable
import kotlinx.coroutines.flow.MutableStateFlow

/** A handle whose a disposes what it holds. */
fun interface DisposableEffectResult {
    fun a()
}

/** Holds a result launcher once it is set. */
class ActivityResultLauncherHolder {
    @JvmField var a: ActivityResultLauncher? = null
}

/** A result launcher: its registry and its key. */
class ActivityResultLauncher(@JvmField val r: ActivityResultRegistry, @JvmField val s: String)

/**
 * An activity-result registry: request code to key (a), key to request code (b), lifecycle
 * containers (c), launched keys (d), callbacks (e), parsed pending results (f), pending results (g).
 */
class ActivityResultRegistry {
    @JvmField val a = HashMap<Int, String>()
    @JvmField val b = HashMap<String, Int>()
    @JvmField val c = HashMap<String, Any>()
    @JvmField val d = ArrayList<String>()
    @JvmField val e = HashMap<String, Any>()
    @JvmField val f = LinkedHashMap<String, Any?>()
    @JvmField val g = Bundle()
}

/** An activity result: result code and data. */
class ActivityResult(@JvmField val a: Int, @JvmField val b: Intent?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(a)
        dest.writeParcelable(b, flags)
    }

    override fun toString() = "ActivityResult{resultCode=$a, data=$b}"
}

/** Bundle reads of the compat library: b reads a result parcelable by key. */
object BundleCompat {
    @JvmStatic
    fun getParcelable(key: String, bundle: Bundle): Any? = bundle.getParcelable(key, ActivityResult::class.java)
}

/** The lifecycle containers' observer clearing, reached without arguments: it counts each run. */
object LifecycleContainers {
    @JvmField var cleared = 0

    @JvmStatic
    fun clearObservers() {
        cleared++
    }
}

/** Kotlin's error(): k throws IllegalStateException with the message. */
object StateErrors {
    @JvmStatic
    fun error(message: String): Nothing = throw IllegalStateException(message)
}

/** A dialog whose content view is q. */
class DialogWrapper(context: Context) : Dialog(context) {
    @JvmField val q = DialogLayout(context).also { setContentView(it) }
}

/** A dialog's content: f disposes the composed views. */
class DialogLayout(context: Context) : FrameLayout(context) {
    fun f() = removeAllViews()
}

/** A popup view shown through window manager y: f disposes its composed views. */
class PopupLayout(context: Context) : FrameLayout(context) {
    @JvmField val y: WindowManager = context.getSystemService(WindowManager::class.java)!!

    fun f() = removeAllViews()
}

/** A text toolbar: its callback e and the action mode h it started. */
class AndroidTextToolbar {
    @JvmField val e = TextActionModeCallback()
    @JvmField var h: ActionMode? = null
}

/** The toolbar's action mode callback: h a pending step, a drops it; mode is the live mode. */
class TextActionModeCallback : ActionMode.Callback {
    @JvmField var h: PendingToolbarStep? = null
    @JvmField var mode: ActionMode? = null

    fun a() {
        h = null
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        this.mode = mode
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    override fun onDestroyActionMode(mode: ActionMode) {
        this.mode = null
    }
}

/** A pending toolbar step: e finishes it. */
class PendingToolbarStep {
    @JvmField var finished = false

    fun e() {
        finished = true
    }
}

/** Holds a closeable value in state c. */
class CloseableHolder {
    @JvmField val c = MutableStateFlow<CloseableResource?>(null)
}

/** A value that closes. */
class CloseableResource : Closeable {
    @JvmField var closed = false

    override fun close() {
        closed = true
    }
}

/** A holder of entries that m clears. */
class ClearableEntryList {
    @JvmField val entries = ArrayList<Any?>()

    fun m() = entries.clear()
}

/** A holder of a reference d. */
class ReferenceHolder {
    @JvmField var d: Any? = null
}

/** An owner of a pending PendingItem (c). */
class PendingItemOwner {
    @JvmField var c: PendingItem? = null
}

/** A pending item, live while j. */
class PendingItem {
    @JvmField var j = true
}

/** A tracker: c publishes its stopped flag f with its count d. */
class StopTracker {
    @JvmField var f = false
    @JvmField var d = 0
    @JvmField val published = ArrayList<Pair<Boolean, Int>>()

    fun c() {
        published += f to d
    }
}

/** A component that e deactivates. */
class DeactivatableComponent {
    @JvmField var active = true

    fun e() {
        active = false
    }
}

/** A state holding a HeldValue or null. */
class NullableValueState(initial: HeldValue?) : MutableState(initial)

/** A value a state holds. */
class HeldValue

/** A holder whose listener I sets. */
class ListenerHolder {
    @JvmField var listener: Any? = null

    fun I(listener: Any?) {
        this.listener = listener
    }
}

/** A component: i detaches it, its part a is disposed by z. */
class DetachableComponent {
    @JvmField val a = Part()
    @JvmField var attached = true

    fun i() {
        attached = false
    }

    class Part {
        @JvmField var disposed = false

        fun z() {
            disposed = true
        }
    }
}
