/*
 * Stand-in for the runtime pieces the background tasks use: Compose's snapshot state (State) and
 * its packed Size and Velocity; a coroutine scope (Signal) and its context (ScopeContext);
 * kotlinx launch (Coroutines) with its Job and Cancellable; viewModelScope (ScopeUtils);
 * and runInterruptible's thread state (ThreadState, JobSupport, UnsafeAccess).
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import sun.misc.Unsafe

/** A snapshot state: the state holder under Compose's name. */
class State(initial: Any?) : MutableState(initial)

/** Two ints (width, height) packed in a long. */
class Size(@JvmField val packedValue: Long)

/** Two floats (x, y) packed in a long. */
class Velocity(@JvmField val packedValue: Long)

/** A coroutine scope the tasks run in. */
class Signal(context: CoroutineContext) : TaskScope(context) {
    fun context() = ScopeContext(coroutineContext)
}

class ScopeContext(@JvmField val context: CoroutineContext)

interface Cancellable {
    fun cancel()
}

/** A launched coroutine's job. */
class Job(@JvmField val job: kotlinx.coroutines.Job) : Cancellable {
    override fun cancel() = job.cancel()
}

object Coroutines {
    /** launch in its default-argument form: bit 1 of defaults leaves the context empty. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int) =
        Job(scope.launch(if (defaults and 1 != 0) EmptyCoroutineContext else context!!, block = block))
}

object ScopeUtils {
    /** The holder's own scope. */
    @JvmStatic
    fun scopeOf(holder: ShowsHolder): CoroutineScope = holder.scope
}

object UnsafeAccess {
    @JvmField
    val UNSAFE: Unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").let { it.isAccessible = true; it.get(null) as Unsafe }
}

/**
 * The state of a blocking call's thread: 0 working, 1 finished, 2 interrupting, 3 interrupted.
 * Cancellation of the job (invoke) interrupts the thread while it works; clearInterrupt ends
 * the call and clears an interrupt that came.
 */
class ThreadState : (Throwable?) -> kotlin.Unit {
    @Volatile @JvmField var state = 0
    private val thread = Thread.currentThread()
    @JvmField var cancelHandle: DisposableHandle? = null

    private fun cas(expect: Int, update: Int) = UnsafeAccess.UNSAFE.compareAndSwapInt(this, stateOffset, expect, update)

    fun clearInterrupt() {
        while (true) when (val s = state) {
            0 -> if (cas(0, 1)) return run { cancelHandle?.dispose() }
            2 -> {}
            3 -> return run { Thread.interrupted() }
            else -> invalidState(s)
        }
    }

    override fun invoke(cause: Throwable?) {
        while (true) when (state) {
            0 -> if (cas(0, 2)) {
                thread.interrupt()
                state = 3
                return
            }
            else -> return
        }
    }

    companion object {
        @JvmField
        val stateOffset: Long = UnsafeAccess.UNSAFE.objectFieldOffset(ThreadState::class.java.getDeclaredField("state"))

        @JvmStatic
        fun invalidState(state: Int): Nothing = throw IllegalStateException("Illegal state $state")
    }
}

@OptIn(InternalCoroutinesApi::class)
object JobSupport {
    @JvmStatic
    fun getJob(context: ScopeContext): kotlinx.coroutines.Job = context.context.job

    /** Calls handler when job completes, or as soon as it is cancelling when onCancelling. */
    @JvmStatic
    fun invokeOnCompletion(job: kotlinx.coroutines.Job, onCancelling: Boolean, handler: (Throwable?) -> kotlin.Unit): DisposableHandle =
        job.invokeOnCompletion(onCancelling, true, handler)
}

