/*
 * Stand-in for the kotlinx.coroutines and Kotlin runtime pieces named by short codes: the mutable
 * state flow (MutableState, TaskBuilder), a composition's coroutine scope (TaskScope), the
 * continuation type (x50) and its implementation base (y50), COROUTINE_SUSPENDED (f70), Unit
 * (ks3), the shared flow (cb0.h, v53) with its overflow policy (xr), and the event it carries
 * (cg1).
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** A mutable state flow: the current value, compare-and-set, and updateState (null expect sets). */
open class MutableState(initial: Any?) {
    private val flow = MutableStateFlow(initial)

    var value: Any?
        get() = flow.value
        set(value) {
            flow.value = value
        }

    fun compareAndSet(expect: Any?, new: Any?): Boolean = flow.compareAndSet(expect, new)

    fun updateState(expect: Any?, new: Any?): Boolean =
        if (expect == null) {
            flow.value = new
            true
        } else flow.compareAndSet(expect, new)
}

/** The state flow a task publishes its progress or flags through. */
class TaskBuilder(initial: Any?) : MutableState(initial)

/** A coroutine scope held by a composition. */
open class TaskScope(override val coroutineContext: CoroutineContext) : CoroutineScope

/** Kotlin's Continuation under its short name. */
interface x50 : Continuation<Any?>

/**
 * Kotlin's ContinuationImpl: a resumption runs t (invokeSuspend) with the value, or a FailureBox
 * for an exception, and hands a finished outcome on to completion.
 */
abstract class y50(completion: Continuation<*>?) : BaseContinuation(1, completion), x50 {
    abstract fun t(result: Any?): Any?

    override fun invokeSuspend(result: Any?): Any? = t(result)
}

object f70 {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object ks3 {
    @JvmField
    val a: kotlin.Unit = kotlin.Unit
}

/** BufferOverflow under its short name. */
enum class xr(@JvmField val policy: BufferOverflow) {
    DROP_OLDEST(BufferOverflow.DROP_OLDEST),
}

/** An event sent through a shared flow. */
interface cg1

/** A MutableSharedFlow: l is emit (may suspend), q is tryEmit. */
class v53(@JvmField val flow: MutableSharedFlow<Any?>) {
    fun l(value: Any?, completion: Continuation<*>): Any? = startSuspend(completion) { flow.emit(value) }

    fun q(value: Any?): Boolean = flow.tryEmit(value)
}

object cb0 {
    /**
     * MutableSharedFlow in its default-argument form: extraBufferCapacity, the mask of defaulted
     * arguments (1: replay keeps its default, 0) and the overflow policy.
     */
    @JvmStatic
    fun h(extraBufferCapacity: Int, defaults: Int, overflow: xr): v53 =
        v53(MutableSharedFlow(0, extraBufferCapacity, overflow.policy))

    /** CoroutineScope(context) (image loader). */
    fun d(context: CoroutineContext): CoroutineScope = kotlinx.coroutines.CoroutineScope(context)

    /** coroutineScope(block) (image loader). */
    suspend fun <R> o(block: suspend CoroutineScope.() -> R): R = kotlinx.coroutines.coroutineScope(block)
}

/** Kotlin's error(message). */
fun illegalState(message: String): Nothing = throw IllegalStateException(message)

/** What a when over a sealed type throws for a subtype it does not name. */
fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()

/** kotlinx ensureActive: throws the cancellation of a cancelled context's job. */
fun checkActive(context: CoroutineContext) = context.ensureActive()
