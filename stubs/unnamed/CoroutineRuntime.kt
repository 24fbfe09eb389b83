/*
 * Stand-in for kotlinx.coroutines and Kotlin runtime pieces: the mutable state flow
 * (MutableState, TaskBuilder), a composition's coroutine scope (TaskScope), the continuation
 * implementation base (ContinuationImpl) and the event a shared flow carries (ChannelEvent).
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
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

/**
 * Kotlin's ContinuationImpl: a resumption runs t (invokeSuspend) with the value, or a FailureBox
 * for an exception, and hands a finished outcome on to completion.
 */
abstract class ContinuationImpl(completion: Continuation<*>?) : BaseContinuation(1, completion) {
    abstract fun t(result: Any?): Any?

    override fun invokeSuspend(result: Any?): Any? = t(result)
}

/** An event sent through a shared flow. */
interface ChannelEvent

/** Kotlin's error(message). */
fun illegalState(message: String): Nothing = throw IllegalStateException(message)

/** What a when over a sealed type throws for a subtype it does not name. */
fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()

/** kotlinx ensureActive: throws the cancellation of a cancelled context's job. */
fun checkActive(context: CoroutineContext) = context.ensureActive()
