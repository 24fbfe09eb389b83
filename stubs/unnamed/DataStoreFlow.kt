/*
 * Stand-in for the key-value store's data flow internals (DataStoreCoroutine variant 1): the store
 * (StoreImpl) with its in-memory state cache, a real state flow, and its scope; the store states;
 * the downstream collector (ValueCollector, FailingCollector); and the flow stages the update chain
 * is built from (onStart, takeWhile, dropWhile, map and onCompletion over real kotlinx flows).
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

sealed class StoreState

/** Data read or written, with the version that orders updates. */
class DataState(@JvmField val value: Any?, @JvmField val version: Int) : StoreState()

object UninitializedState : StoreState()

object PendingState : StoreState()

class ReadErrorState(@JvmField val error: Throwable) : StoreState()

/** The store is closed: collections end here. */
object FinalState : StoreState()

/** What a read lock hands back. */
class CollectorToken

class StoreCache(initial: StoreState) {
    @JvmField
    val flow = MutableStateFlow(initial)
}

/**
 * The store: readState answers the cached state, reading through reader first while the cache is
 * uninitialized (an IOException becomes a ReadErrorState); collectors counts the live collections.
 */
class StoreImpl(@JvmField val scope: CoroutineScope, private val reader: suspend () -> Any?) {
    @JvmField
    val cache = StoreCache(UninitializedState)

    @JvmField
    var collectors = 0

    fun readState(completion: Continuation<*>): Any? = startSuspend(completion) {
        val cached = cache.flow.value
        if (cached !== UninitializedState) cached else {
            val state = try {
                DataState(reader(), 1)
            } catch (e: IOException) {
                ReadErrorState(e)
            }
            cache.flow.value = state
            state
        }
    }
}

/** The collector the data flow emits into, over a real FlowCollector. */
open class ValueCollector(@JvmField val downstream: FlowCollector<Any?>) {
    fun emit(value: Any?, completion: Continuation<*>): Any? = startSuspend(completion) { downstream.emit(value) }
}

/** A collector that must not be used again: it holds the error that ended its collection. */
class FailingCollector(@JvmField val error: Throwable) : ValueCollector(FlowCollector { throw error })

/** A stage of the update chain, collected into a ValueCollector. */
abstract class FlowPart {
    abstract val flow: Flow<Any?>

    fun collect(collector: ValueCollector, completion: Continuation<*>): Any? =
        startSuspend(completion) { flow.collect(collector.downstream) }
}

/** onStart (action, upstream) or dropWhile (upstream, predicate). */
class FlowStage private constructor(override val flow: Flow<Any?>) : FlowPart() {
    constructor(action: StoreFlowLambda, upstream: Flow<*>) : this(upstream.onStart { action(this) })

    constructor(upstream: FlowPart, predicate: DataStateLambda) : this(upstream.flow.dropWhile(predicate))
}

/** Kind 29 takeWhile, kind 28 onCompletion. */
class FlowOperator(upstream: FlowPart, lambda: Any, kind: Byte) : FlowPart() {
    @Suppress("UNCHECKED_CAST")
    override val flow: Flow<Any?> = when (kind.toInt()) {
        29 -> upstream.flow.takeWhile(lambda as suspend (Any?) -> Boolean)
        else -> upstream.flow.onCompletion(lambda as suspend FlowCollector<Any?>.(Throwable?) -> Unit)
    }
}

/** Maps a state to its value; a read error is thrown. */
class FlowAdapter(upstream: FlowPart, kind: Byte) : FlowPart() {
    override val flow: Flow<Any?> = upstream.flow.map {
        when (it) {
            is DataState -> it.value
            is ReadErrorState -> throw it.error
            else -> illegalState("Unexpected state $it")
        }
    }
}

/** onStart: one more collector of the store. */
class StoreFlowLambda(val store: StoreImpl, completion: Continuation<*>?, kind: Byte) :
    suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        store.collectors++
    }
}

/** onCompletion: one collector fewer. */
class StoreCompletionLambda(val store: StoreImpl, completion: Continuation<*>?) :
    suspend (FlowCollector<Any?>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable?) {
        store.collectors--
    }
}

/** takeWhile: states up to the final one. */
class StatePredicateLambda(arity: Int, completion: Continuation<*>?, kind: Byte) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?) = state !is FinalState
}

/** dropWhile: data no newer than the state already emitted. */
class DataStateLambda(val startState: DataState, completion: Continuation<*>?, kind: Byte) :
    suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?) = state is DataState && state.version <= startState.version
}
