/*
 * Stands in for the UI toolkit's composer (the composition runtime): a slot table of groups that
 * holds remembered values, change tracking against the previous pass, skipping, nodes and
 * composition locals. What content emits is rendered as plain Android views under the root view it
 * is given: a node is a layout, and each emitter keeps its own view in its slot, so a later pass
 * reuses it, and what leaves is removed with its effects disposed. BaseComposer is its base, as
 * TitleComposable reads it.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import java.util.function.Consumer
import java.util.function.Function

/** The composer's base, as TitleComposable reads it. */
abstract class BaseComposer {
    abstract fun startReplaceGroup(key: Int)
    abstract fun endGroup(isNode: Boolean)
}

/** Builds the layout of a node. */
fun interface NodeFactory {
    fun create(context: Context): ViewGroup
}

object NodeFactories {
    @JvmField
    val DEFAULT = NodeFactory { NodeLayout(it).apply { orientation = LinearLayout.VERTICAL } }
}

/** Applies one property value to a node's layout (UiSupport.set calls it when the value changed). */
fun interface NodeProperty {
    fun apply(node: ViewGroup, value: Any?)
}

/** A group of the slot table: its key, its slots (values, child groups, views) and, for a node, its layout. */
class SlotGroup(@JvmField val key: Int) {
    @JvmField val slots = ArrayList<Any?>()
    @JvmField var node: ViewGroup? = null
}

private class Leaf(val view: View)

class UiComposer(@JvmField val context: Context, @JvmField val root: ViewGroup) : BaseComposer() {
    private class Cursor(val view: ViewGroup) { var index = 0 }

    private class Frame(val group: SlotGroup, val inserting: Boolean, var cursor: Cursor, val hash: Long) {
        var pos = 0
    }

    private val rootGroup = SlotGroup(0)
    private val frames = ArrayList<Frame>()
    private var passes = 0

    /** True while the current group is new in this pass (nothing to reuse). */
    @JvmField var inserting = false
    @JvmField var compoundKeyHash = 0L

    private val locals = LocalValues(mapOf(Locals.DENSITY to DisplayDensity(context.resources.displayMetrics.density, context.resources.configuration.fontScale)))

    private val top get() = frames.last()

    /** Whether unchanged content may be skipped: the current group was composed before. */
    val skipping get() = !inserting

    /** The layout views are currently emitted into. */
    val currentNode: ViewGroup get() = top.cursor.view

    /** The node group's layout that the innermost open node holds (for UiSupport.set). */
    val node: ViewGroup? get() = frames.lastOrNull { it.group.node != null }?.group?.node

    /** Runs one composition pass of content; what the previous pass left beyond it is removed. */
    fun compose(content: Consumer<UiComposer>) {
        frames.clear()
        frames.add(Frame(rootGroup, passes++ == 0, Cursor(root), 0L))
        inserting = top.inserting
        compoundKeyHash = 0L
        content.accept(this)
        while (frames.size > 1) endGroup(false)
        drop(top)
        frames.clear()
    }

    fun shouldExecute(flags: Int, parametersChanged: Boolean): Boolean =
        ((flags and 1) == 0 && inserting) || parametersChanged || !skipping

    /** Keeps what the rest of the current group emitted last pass. */
    fun skipToGroupEnd() {
        val f = top
        while (f.pos < f.group.slots.size) f.cursor.index += views(f.group.slots[f.pos++])
    }

    override fun startReplaceGroup(key: Int) = start(key)

    fun startReusableNode() = start(NODE_KEY)

    fun createNode(factory: NodeFactory) {
        val f = top
        val view = factory.create(context)
        f.cursor.view.addView(view, f.cursor.index++)
        f.group.node = view
        f.cursor = Cursor(view)
    }

    fun useNode() {
        val f = top
        f.cursor.index++
        f.cursor = Cursor(f.group.node!!)
    }

    override fun endGroup(isNode: Boolean) {
        val f = frames.removeAt(frames.size - 1)
        drop(f)
        compoundKeyHash = f.hash
        inserting = top.inserting
    }

    fun rememberedValue(): Any? {
        val f = top
        val slots = f.group.slots
        if (f.pos >= slots.size) slots.add(SlotMarkers.EMPTY)
        else if (slots[f.pos] is SlotGroup || slots[f.pos] is Leaf) detach(slots.set(f.pos, SlotMarkers.EMPTY))
        return slots[f.pos++]
    }

    fun updateRememberedValue(value: Any?) {
        top.group.slots[top.pos - 1] = value
    }

    fun changed(value: Any?): Boolean {
        if (rememberedValue() == value) return false
        updateRememberedValue(value)
        return true
    }

    fun changedInstance(value: Any?): Boolean {
        if (rememberedValue() === value) return false
        updateRememberedValue(value)
        return true
    }

    fun currentLocalMap(): LocalValues = locals

    fun consume(local: LocalKey): Any? = locals[local]

    /**
     * Emits a view at the current place: the view this slot held last pass when it is of the type,
     * else a new one from create, added to the current node.
     */
    fun <T : View> emit(type: Class<T>, create: Function<Context, T>): T {
        val f = top
        val slots = f.group.slots
        val old = (slots.getOrNull(f.pos) as? Leaf)?.view
        if (old != null && type.isInstance(old)) {
            f.pos++
            f.cursor.index++
            return type.cast(old)
        }
        if (f.pos < slots.size) detach(slots.removeAt(f.pos))
        val view = create.apply(context)
        f.cursor.view.addView(view, f.cursor.index++)
        slots.add(f.pos++, Leaf(view))
        return view
    }

    private fun start(key: Int) {
        val f = top
        val slots = f.group.slots
        val old = slots.getOrNull(f.pos)
        val reuse = old is SlotGroup && old.key == key
        val group = if (reuse) old else SlotGroup(key).also {
            if (f.pos < slots.size) detach(slots.removeAt(f.pos))
            slots.add(f.pos, it)
        }
        f.pos++
        frames.add(Frame(group, f.inserting || !reuse, f.cursor, compoundKeyHash))
        compoundKeyHash = java.lang.Long.rotateLeft(compoundKeyHash, 3) xor key.toLong()
        inserting = top.inserting
    }

    private fun drop(f: Frame) {
        val slots = f.group.slots
        while (slots.size > f.pos) detach(slots.removeAt(slots.size - 1))
    }

    private fun views(slot: Any?): Int = when (slot) {
        is Leaf -> 1
        is SlotGroup -> if (slot.node != null) 1 else slot.slots.sumOf { views(it) }
        else -> 0
    }

    private fun detach(slot: Any?) {
        when (slot) {
            is Leaf -> (slot.view.parent as? ViewGroup)?.removeView(slot.view)
            is DisposeHandle -> slot.dispose()
            is SlotGroup -> {
                slot.node?.let { (it.parent as? ViewGroup)?.removeView(it) }
                slot.slots.forEach { detach(it) }
            }
        }
    }

    companion object {
        const val NODE_KEY = 125
    }
}
