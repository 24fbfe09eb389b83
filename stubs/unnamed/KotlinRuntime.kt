/*
 * Stand-in for pieces of the Kotlin runtime that the code names by its own names: the
 * suspend-lambda base (BaseContinuation), the two-argument function type, the boxed and failed
 * results and throwOnFailure.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** A two-argument function; for suspend lambdas the second argument is the continuation. */
fun interface SuspendFunction2<in P1, in P2, out R> {
    fun invoke(p1: P1, p2: P2): R
}

/** A failed result: what a callee hands back in place of a value when it threw. */
open class FailureBox(@JvmField val exception: Throwable) {
    override fun toString() = "Failure($exception)"
}

class Failure(exception: Throwable) : FailureBox(exception)

/**
 * A boxed Result (what a suspend function returning Result resumes its caller with): the value,
 * or a FailureBox.
 */
class ResultBox(@JvmField val value: Any?) {
    companion object {
        @JvmStatic
        fun exceptionOrNull(result: Any?): Throwable? = (result as? FailureBox)?.exception
    }
}

object Preconditions {
    /** Rethrows the exception of a failed result; any other value passes. */
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is FailureBox) throw result.exception
    }
}

fun throwOnFailure(result: Any?) = Preconditions.throwOnFailure(result)

/**
 * The base of a suspend lambda: create builds a fresh copy for a completion, and a resumption
 * runs the body again (resume, or invokeSuspend where a subclass overrides that instead) with the
 * value, or a FailureBox for an exception (as Kotlin's invokeSuspend gets it); a finished body
 * hands its value or exception on to completion.
 */
abstract class BaseContinuation(
    arity: Int,
    @JvmField val completion: Continuation<*>?,
) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    open fun create(completion: Continuation<*>?, value: Any?): Continuation<*> =
        throw UnsupportedOperationException("create")

    open fun invokeSuspend(result: Any?): Any? = resume(result)

    open fun resume(result: Any?): Any? = invokeSuspend(result)

    @Suppress("UNCHECKED_CAST")
    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = resume(result.getOrElse { FailureBox(it) })
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        (completion as Continuation<Any?>?)?.resumeWith(outcome)
    }
}

/** Calls a suspend function in its compiled form (argument, continuation) from suspending code. */
suspend fun <P> SuspendFunction2<P, Continuation<*>, Any?>.call(p: P): Any? =
    suspendCoroutineUninterceptedOrReturn { invoke(p, it) }

/** Runs a suspend block in compiled form: its value, or COROUTINE_SUSPENDED and later completion. */
@Suppress("UNCHECKED_CAST")
fun startSuspend(completion: Continuation<*>, block: suspend () -> Any?): Any? =
    block.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)

