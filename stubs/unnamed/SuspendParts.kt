/*
 * Stand-ins for the outside pieces the suspend bodies run against: a job to join (AwaitableJob),
 * hooks around a task body (HookedTask, TaskHook, TaskBody), a guarded operation and its handler
 * (Operation, Handler, FailureResult), a delayer's owner (Owner, Delayer), a class whose suspend
 * function runs on ContinuationState (ContinuationOwner), text classification
 * (TextClassifierSource) and a float animation driving a text field's offset (TextInput,
 * Argument, TextSource, FloatAnimator, ClassifyCallback).
 */
package unnamed

import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull

/** A job that can be joined in compiled form. */
class AwaitableJob(@JvmField val job: Job) {
    fun join(completion: Continuation<*>): Any? = startSuspend(completion) { job.join() }
}

/** A suspend hook in compiled form (its continuation as the argument). */
fun interface TaskHook {
    fun run(completion: Continuation<*>): Any?
}

fun interface TaskBody {
    fun run(task: HookedTask, completion: Continuation<*>): Any?
}

/** A task with optional hooks that run before and after its body. */
class HookedTask(@JvmField val beforeHook: TaskHook?, @JvmField val afterHook: TaskHook?)

fun interface Operation {
    fun execute(canceled: Boolean, handler: Handler): Any?
}

fun interface Handler {
    operator fun invoke(canceled: Boolean): Any?
}

/** An operation's failure with the value its handler gave instead. */
data class FailureResult(val error: Throwable, val value: Any?)

/** Keeps the last transition dispatched to it, from start to end. */
class Delayer {
    @JvmField var start = 0L
    @JvmField var end = 0L

    fun dispatch(start: Long, end: Long) {
        this.start = start
        this.end = end
    }
}

class Owner(@JvmField val delayer: Delayer)

/**
 * A class whose suspend function (resume) is compiled onto ContinuationState: it waits for
 * deferred and returns its value. A state with the sign bit set in flags is a resumption.
 */
class ContinuationOwner(@JvmField val deferred: Deferred<Any?>) {
    fun resume(arg: Any?, completion: Continuation<*>): Any? {
        val state = if (completion is ContinuationState && completion.flags < 0) {
            completion.also { it.flags = it.flags and Int.MAX_VALUE }
        } else ContinuationState(this, completion)
        if (state.flags == 0) {
            state.flags = 1
            return startSuspend(state) { deferred.await() }
        }
        throwOnFailure(state.value)
        return state.value
    }
}

/** Classifies text off the caller's thread; result is null when that took over the timeout. */
class TextClassifierSource {
    @JvmField @Volatile var result: TextClassification? = null

    suspend fun classify(text: String, timeoutMillis: Long, classifier: TextClassifier) {
        val request = TextClassification.Request.Builder(text, 0, text.length).build()
        result = withTimeoutOrNull(timeoutMillis) {
            runInterruptible(Dispatchers.Default) { classifier.classifyText(request) }
        }
    }
}

/** A text field scrolling at speed (px a second); offset is where it is. */
class TextInput(@JvmField val speed: Float) {
    @JvmField var offset = 0f

    fun valueAt(millis: Long): Float = speed * millis / 1000f
}

/** Names the value an animation drives. */
data class Argument(val name: String) : Serializable

/** The values animations have set, by argument. */
class TextSource {
    @JvmField val values = HashMap<Argument, Float>()
}

/** An animation frame: the value goes to the input's offset and to the source under argument. */
class ClassifyCallback(
    @JvmField val argument: Argument,
    @JvmField val input: TextInput,
    @JvmField val source: TextSource,
    kind: Byte,
) : (Float, Float) -> Unit {
    override fun invoke(value: Float, velocity: Float) {
        input.offset = value
        source.values[argument] = value
    }
}

object FloatAnimator {
    /**
     * A linear animation from start to end in ten 16 ms frames, giving block each value and the
     * velocity (per second); spec null with defaults 12 is the default animation.
     */
    suspend fun animate(start: Float, end: Float, spec: Any?, block: (Float, Float) -> Unit, defaults: Int) {
        val velocity = (end - start) / 0.16f
        for (frame in 1..10) {
            delay(16)
            block(start + (end - start) * frame / 10, velocity)
        }
    }
}
