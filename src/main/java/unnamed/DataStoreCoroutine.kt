/*
 * Runs seven separate suspend bodies through one continuation class: variant picks the body, and
 * label picks where it resumes. create copies the captured arguments into a fresh instance and can
 * also store the invoke value in firstArg or secondArg. Before each suspending call, a body saves
 * in those slots whatever it needs later and sets label. It returns COROUTINE_SUSPENDED if the
 * callee suspends, and on resumption invokeSuspend routes back to the same variant and label. The
 * bodies cover image loading, store reading and collecting, detail and browse loading,
 * join-then-run, hooked tasks, and table observer sync under a lock.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Suspend-lambda state machine shared by several coroutine bodies.
 * [variant] selects the body, [label] the point at which it resumes.
 */
class DataStoreCoroutine : BaseContinuation, SuspendFunction2<Any?, Any?, Any?> {

    /**
     * Resume point inside the current variant's body. It is 0 on the first run, and every body
     * sets it before a call that may suspend, so the resumed result lands in the matching branch.
     */
    @JvmField
    var label: Byte = 0

    /**
     * Fixed at construction. Values 0 to 5 each pick a body, and any other value falls through to
     * variant 6 in both create and invokeSuspend.
     */
    @JvmField
    val variant: Byte

    /**
     * Holds either a captured argument (the browse mode in variant 3, the invoke value in variant
     * 4) or a local saved across a suspension. Variants 1 and 4 null it once nothing needs
     * restoring.
     */
    @JvmField
    var firstArg: Any? = null

    /**
     * Holds a captured argument for variants 0, 3, 4 and 5, the invoke value for variants 1 and 6,
     * or a saved local such as the loaded detail in variant 2.
     */
    @JvmField
    var secondArg: Any? = null

    /**
     * Every constructor sets this slot, and it is never reassigned afterwards.
     */
    @JvmField
    val thirdArg: Any?

    constructor(mode: BrowseMode, model: BrowseViewModel, query: String, completion: Continuation<*>?) :
        super(2, completion) {
        // The browse form always means variant 3 and fills all three slots: mode, model, query.
        variant = 3
        firstArg = mode
        secondArg = model
        thirdArg = query
    }

    /**
     * The single-argument form leaves firstArg and secondArg null; create then fills secondArg
     * with the invoke value for variants 1 and 6.
     */
    constructor(arg: Any?, completion: Continuation<*>?, variant: Byte) : super(2, completion) {
        this.variant = variant
        thirdArg = arg
    }

    /**
     * The two-argument form stores its arguments in secondArg and thirdArg, leaving firstArg free
     * for a saved local or the invoke value.
     */
    constructor(arg1: Any?, arg2: Any?, completion: Continuation<*>?, variant: Byte) : super(2, completion) {
        this.variant = variant
        secondArg = arg1
        thirdArg = arg2
    }

    /**
     * p2 is the completion and p1 the invoke value. Each call builds a fresh copy with create, so
     * repeated invocations never share a label or saved slots. The body then runs synchronously
     * until its first suspension or its end.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p2 as Continuation<*>?, p1) as DataStoreCoroutine).invokeSuspend(Unit)

    /**
     * Rebuilds the instance with the same constructor shape it was made with. For example, variant
     * 1 copies the store and puts value into secondArg, later read as the collector; variant 4
     * puts value into firstArg, later read as the TaskScope.
     */
    override fun create(completion: Continuation<*>?, value: Any?): Continuation<*> {
        return when (variant.toInt()) {
            0 -> DataStoreCoroutine(secondArg as ImageStateHolder, thirdArg as ImageInput, completion, 0.toByte())
            1 -> DataStoreCoroutine(thirdArg as StoreImpl, completion, 1.toByte()).apply { secondArg = value }
            2 -> DataStoreCoroutine(thirdArg as DetailViewModel, completion, 2.toByte())
            3 -> DataStoreCoroutine(firstArg as BrowseMode, secondArg as BrowseViewModel, thirdArg as String, completion)
            4 -> DataStoreCoroutine(secondArg as AwaitableJob, thirdArg as SuspendFunction2<*, *, *>, completion, 4.toByte())
                .apply { firstArg = value }
            5 -> DataStoreCoroutine(secondArg as HookedTask, thirdArg as TaskBody, completion, 5.toByte())
            else -> DataStoreCoroutine(thirdArg as TableTracker, completion, 6.toByte()).apply { secondArg = value }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        return when (variant.toInt()) {
            0 -> invokeVariant0(result)
            1 -> invokeVariant1(result)
            2 -> invokeVariant2(result)
            3 -> invokeVariant3(result)
            4 -> invokeVariant4(result)
            5 -> invokeVariant5(result)
            else -> invokeVariant6(result)
        }
    }

    /**
     * Loads an image and publishes the resulting state to holder. With a preview loader, the
     * request is prepared with true and the loader returns an ImageState directly (label 1).
     * Without one, it is prepared with false and loader.execute returns an ImageResult that
     * handleResult converts (label 2).
     */
    private fun invokeVariant0(result: Any?): Any? {
        val input = thirdArg as ImageInput
        val holder = secondArg as ImageStateHolder
        val suspended = COROUTINE_SUSPENDED

        when (label.toInt()) {
            0 -> {
                throwOnFailure(result)
                val previewLoader = holder.previewLoader
                if (previewLoader != null) {
                    val request = holder.prepareRequest(input.request, true)
                    val loader = input.loader
                    label = 1
                    val state = previewLoader.load(loader, request, this)
                    if (state === suspended) return suspended
                    holder.updateState(state as ImageState)
                    return Unit
                }
                val request = holder.prepareRequest(input.request, false)
                val loader = input.loader
                // Branch 2 reads holder back from firstArg after resuming, so it has to be saved
                // before the call.
                firstArg = holder
                label = 2
                val loaded = loader.execute(request, this)
                if (loaded === suspended) return suspended
                return handleResult(holder, loaded)
            }

            1 -> {
                throwOnFailure(result)
                holder.updateState(result as ImageState)
                return Unit
            }

            2 -> {
                val savedHolder = firstArg as ImageStateHolder
                throwOnFailure(result)
                return handleResult(savedHolder, result)
            }

            else -> {
                // Any label other than 0, 1 or 2 ends here.
                illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }

    /**
     * A success always gets a painter built from the image and the request context. An error gets
     * a painter only when it carries an image, otherwise null. Any other result type goes to
     * noWhenBranchMatched.
     */
    private fun handleResult(holder: ImageStateHolder, loaded: Any?): Any? {
        val state = when (val imageResult = loaded as ImageResult) {
            is SuccessResult -> SuccessState(toPainter(imageResult.image, imageResult.request.context), imageResult)
            is ErrorResult -> {
                val image = imageResult.image
                ErrorState(if (image != null) toPainter(image, imageResult.request.context) else null, imageResult)
            }
            else -> {
                noWhenBranchMatched()
                return null
            }
        }

        holder.updateState(state)

        return Unit
    }

    /**
     * Reads the store's current state, emits its value to the collector, then keeps forwarding
     * cache updates. readAndCheck suspends at label 2, the emit at label 3 and the update
     * collection at label 4.
     */
    private fun invokeVariant1(result: Any?): Any? {
        val store = thirdArg as StoreImpl
        val collector = secondArg as ValueCollector
        val suspended = COROUTINE_SUSPENDED

        // Builds the update chain: the cache flow runs through the store lambda and the state
        // predicate, then through DataStateLambda seeded with startState, the adapter, and the
        // store completion lambda. The whole chain is collected into the collector.
        fun collectUpdates(startState: DataState): Any? {
            val cacheFlow = store.cache.flow

            val invokeDirect =
                FlowOperator(
                    FlowStage(
                        StoreFlowLambda(store, null, 1.toByte()),
                        cacheFlow
                    ),
                    StatePredicateLambda(2, null, 2.toByte()),
                    29.toByte()
                )
            val updateDataFn = FlowOperator(
                FlowAdapter(
                    FlowStage(
                        invokeDirect,
                        DataStateLambda(startState, null, 7.toByte())
                    ),
                    14.toByte()
                ),
                StoreCompletionLambda(store, null),
                28.toByte()
            )

            // Only the collector is read at label 4, so firstArg is cleared before the
            // collection starts.
            firstArg = null
            label = 4
            // A FailingCollector has its stored error thrown before any collection begins.
            if (collector is FailingCollector) throw collector.error
            if (updateDataFn.collect(collector, this) === suspended) return suspended

            return Unit
        }

        // A DataState first emits its value and then collects updates starting from that same
        // state. ReadErrorState rethrows its error and FinalState ends with Unit. Uninitialized
        // and pending states both raise illegalState.
        fun check(readResult: Any?): Any? {
            when (val state = readResult as StoreState) {
                is DataState -> {
                    val value = state.value
                    secondArg = collector
                    // Branch 3 rebuilds the update chain from this exact state, so the state is
                    // saved before the emit may suspend.
                    firstArg = state
                    label = 3
                    if (collector.emit(value, this) === suspended) return suspended
                    return collectUpdates(state)
                }
                is UninitializedState -> {
                    illegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    return null
                }
                is ReadErrorState -> throw state.error
                is FinalState -> return Unit
                is PendingState -> {
                    illegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    return null
                }
                else -> {
                    noWhenBranchMatched()
                    return null
                }
            }
        }

        // Label 2 makes a suspended read resume into branch 2, which applies the same check the
        // direct path uses here.
        fun readAndCheck(): Any? {
            secondArg = collector
            label = 2
            val readResult = store.readState(this)
            if (readResult === suspended) return suspended
            return check(readResult)
        }

        when (label.toInt()) {
            0 -> {
                throwOnFailure(result)
                // The store scope's context is checked before any read is started.
                checkActive(store.scope.coroutineContext)
                secondArg = collector
                label = 1
                return readAndCheck()
            }

            1 -> {
                throwOnFailure(result)
                result as CollectorToken?
                return readAndCheck()
            }

            2 -> {
                throwOnFailure(result)
                return check(result)
            }

            3 -> {
                val startState = firstArg as DataState
                throwOnFailure(result)
                return collectUpdates(startState)
            }

            4 -> {
                throwOnFailure(result)
                return Unit
            }

            else -> {
                illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }

    /**
     * Loads an item's detail and then its related items, updating state twice. The first update is
     * DetailLoaded with null related; the second fills in the related list. If the detail load
     * fails, the state becomes DetailFailed and no related load happens.
     */
    private fun invokeVariant2(result: Any?): Any? {
        val model = thirdArg as DetailViewModel
        val state = model.state
        val itemId = model.itemId
        val repository = model.repository

        when (label.toInt()) {
            0 -> {
                throwOnFailure(result)
                label = 1
                val loaded = repository.loadDetail(itemId, this)
                if (loaded === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return continueVariant2(model, state, itemId, repository, loaded)
            }

            1 -> {
                throwOnFailure(result)
                // A resumed result arrives wrapped in a ResultBox, so value unwraps it. This gives
                // continueVariant2 the same shape as the direct return from loadDetail.
                return continueVariant2(model, state, itemId, repository, (result as ResultBox).value)
            }

            2 -> {
                val detail = secondArg as ItemDetail
                val savedModel = firstArg as DetailViewModel
                throwOnFailure(result)
                val related = (result as ResultBox).value
                return finishVariant2(savedModel.state, detail, related)
            }

            else -> {
                illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }

    private fun continueVariant2(
        model: DetailViewModel,
        state: MutableState,
        itemId: Int,
        repository: ItemRepository,
        loaded: Any?
    ): Any? {
        // A non-null exception here means the detail load failed.
        if (ResultBox.exceptionOrNull(loaded) != null) {
            state.updateState(null, DetailFailed)
            return Unit
        }
        val detail = loaded as ItemDetail
        state.updateState(null, DetailLoaded(detail, null))
        // The model and detail are saved so branch 2 can call finishVariant2 after the related
        // load resumes.
        firstArg = model
        secondArg = detail
        label = 2
        val related = repository.loadRelated(itemId, this)
        if (related === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        return finishVariant2(model.state, detail, related)
    }

    /**
     * A failed or null related result becomes an empty list. For example, a FailureBox yields
     * null, which becomes emptyList, so after a loaded detail the final state always carries a
     * non-null list.
     */
    private fun finishVariant2(state: MutableState, detail: ItemDetail, related: Any?): Any {
        val list = if (related is FailureBox) null else related as List<*>?
        val items = list ?: emptyList<Any?>()
        state.updateState(null, DetailLoaded(detail, items))
        return Unit
    }

    /**
     * Picks a repository call by mode ordinal: 0 loads all (label 1), 1 loads recent (label 2), 2
     * searches with the query in thirdArg (label 3), and 3 returns at once. Each resume branch
     * unwraps the ResultBox and passes it to the matching finish function.
     */
    private fun invokeVariant3(result: Any?): Any? {
        val model = secondArg as BrowseViewModel
        val repository = model.repository
        val state = model.state
        val suspended = COROUTINE_SUSPENDED

        when (label.toInt()) {
            0 -> {
                throwOnFailure(result)
                when ((firstArg as BrowseMode).ordinal) {
                    0 -> {
                        label = 1
                        val loaded = repository.loadAll(this)
                        if (loaded === suspended) return suspended
                        return finishVariant3Default(state, loaded)
                    }

                    1 -> {
                        label = 2
                        val loaded = repository.loadRecent(this)
                        if (loaded === suspended) return suspended
                        return finishVariant3List(state, loaded)
                    }

                    2 -> {
                        val query = thirdArg as String
                        label = 3
                        val loaded = repository.search(query, this)
                        if (loaded === suspended) return suspended
                        return finishVariant3Fail(state, loaded)
                    }

                    3 -> {
                        return Unit
                    }

                    else -> {
                        noWhenBranchMatched()
                        return null
                    }
                }
            }

            1 -> {
                throwOnFailure(result)
                return finishVariant3Default(state, (result as ResultBox).value)
            }

            2 -> {
                throwOnFailure(result)
                return finishVariant3List(state, (result as ResultBox).value)
            }

            3 -> {
                throwOnFailure(result)
                return finishVariant3Fail(state, (result as ResultBox).value)
            }

            else -> {
                illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }

    /**
     * On success, items are replaced with the whole search result and loading is cleared; on
     * failure, hasError is set. Each write is a read-copy-compareAndSet loop that retries when the
     * state changed in between, so concurrent edits to other fields are kept.
     */
    private fun finishVariant3Fail(state: MutableState, loaded: Any?): Any {
        if (ResultBox.exceptionOrNull(loaded) == null) {
            val list = loaded as List<*>
            do {
                val value = state.value
                val update = (value as BrowseState).copy(isLoading = false, items = list)
            } while (!state.compareAndSet(value, update))
        } else {
            do {
                val value = state.value
                val update = (value as BrowseState).copy(isLoading = false, hasError = true)
            } while (!state.compareAndSet(value, update))
        }
        return Unit
    }

    private fun finishVariant3List(state: MutableState, loaded: Any?): Any {
        if (ResultBox.exceptionOrNull(loaded) == null) {
            val list = loaded as List<*>
            do {
                val value = state.value
                // Only the first 60 entries are kept. For example, 100 recent entries give 60
                // items, while 25 stay as 25.
                val update = (value as BrowseState).copy(isLoading = false, items = list.take(60))
            } while (!state.compareAndSet(value, update))
        } else {
            do {
                val value = state.value
                val update = (value as BrowseState).copy(isLoading = false, hasError = true)
            } while (!state.compareAndSet(value, update))
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun finishVariant3Default(state: MutableState, loaded: Any?): Any {
        if (ResultBox.exceptionOrNull(loaded) == null) {
            // Sorted, keeping only the first entry for each item id.
            val entries = (loaded as List<ListedEntry>)
                .sortedWith(EntryComparator(10.toByte()))
                .distinctBy { it.item.id }
            do {
                val value = state.value
                val current = value as BrowseState
                val items = entries.map { it.item }
                val labels = entries.associateBy(
                    { it.item.id },
                    { listOfNotNull(it.primaryName, it.secondaryName).joinToString(" ") }
                )
                val update = current.copy(isLoading = false, items = items, labels = labels)
            } while (!state.compareAndSet(value, update))
        } else {
            do {
                val value = state.value
                val update = (value as BrowseState).copy(isLoading = false, hasError = true)
            } while (!state.compareAndSet(value, update))
        }
        return Unit
    }

    /**
     * Waits for the job to finish, then runs the block with the scope. The scope is kept in
     * firstArg so branch 1 can read it after the join resumes.
     */
    private fun invokeVariant4(result: Any?): Any? {
        when (label.toInt()) {
            0 -> {
                throwOnFailure(result)
                val scope = firstArg as TaskScope
                val job = secondArg as AwaitableJob
                firstArg = scope
                label = 1
                if (job.join(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return finishVariant4(scope)
            }

            1 -> {
                val scope = firstArg as TaskScope
                throwOnFailure(result)
                return finishVariant4(scope)
            }

            2 -> {
                throwOnFailure(result)
                return Unit
            }

            else -> {
                illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun finishVariant4(scope: TaskScope): Any? {
        val block = thirdArg as SuspendFunction2<Any?, Any?, Any?>
        firstArg = null
        label = 2
        if (block.invoke(scope, this) !== COROUTINE_SUSPENDED) return Unit
        return COROUTINE_SUSPENDED
    }

    /**
     * Runs the before hook, then the body, then the after hook. A failure in the before hook or
     * the body goes through failVariant5. Label 3 is the after hook following success, and label 4
     * is the after hook following a failure; branch 4 rethrows the saved error.
     */
    private fun invokeVariant5(result: Any?): Any? {
        val task = secondArg as HookedTask

        when (label.toInt()) {
            0 -> {
                throwOnFailure(result)
                try {
                    val beforeHook = task.beforeHook
                    if (beforeHook != null) {
                        label = 1
                        if (beforeHook.run(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                } catch (error: Throwable) {
                    return failVariant5(task, error)
                }
                return runVariant5Body(task)
            }

            1 -> {
                try {
                    throwOnFailure(result)
                } catch (error: Throwable) {
                    return failVariant5(task, error)
                }
                return runVariant5Body(task)
            }

            2 -> {
                try {
                    throwOnFailure(result)
                } catch (error: Throwable) {
                    return failVariant5(task, error)
                }
                return finishVariant5(task)
            }

            3 -> {
                throwOnFailure(result)
                return Unit
            }

            4 -> {
                // The saved error is read before throwOnFailure, so if the after hook itself
                // failed, that failure is thrown instead of the saved one.
                val error = firstArg as Throwable
                throwOnFailure(result)
                throw error
            }

            else -> {
                illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }

    private fun runVariant5Body(task: HookedTask): Any? {
        val outcome: Any?
        try {
            val body = thirdArg as TaskBody
            // Label 2 is set before the body runs, so a suspended body resumes into branch 2,
            // which finishes through the after hook.
            label = 2
            outcome = body.run(task, this)
        } catch (error: Throwable) {
            return failVariant5(task, error)
        }
        if (outcome !== COROUTINE_SUSPENDED) return finishVariant5(task)
        return COROUTINE_SUSPENDED
    }

    // Runs the after-hook, then rethrows the failure.
    private fun failVariant5(task: HookedTask, error: Throwable): Any? {
        val afterHook = task.afterHook
        if (afterHook != null) {
            // The error is saved so that branch 4 can rethrow it once a suspended after hook
            // resumes.
            firstArg = error
            label = 4
            afterHook.run(this)
            if (Unit === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        }
        throw error
    }

    private fun finishVariant5(task: HookedTask): Any? {
        // Without an after hook, a successful run ends right here.
        val afterHook = task.afterHook ?: return Unit
        label = 3
        afterHook.run(this)
        if (Unit !== COROUTINE_SUSPENDED) return Unit
        return COROUTINE_SUSPENDED
    }

    /**
     * Syncs table observer triggers. Nothing is done when the connection is already inside a
     * transaction. Otherwise the changes are computed under syncLock and applied in an immediate
     * transaction. Branch 2 resumes after that transaction and clears syncPending and unlocks on
     * both success and failure.
     */
    private fun invokeVariant6(result: Any?): Any? {
        when (label.toInt()) {
            0 -> {
                throwOnFailure(result)
                val connection = secondArg as TransactionConnection
                secondArg = connection
                label = 1

                val inTransaction = connection.inTransaction(this)

                if (inTransaction === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

                return continueVariant6(connection, inTransaction)
            }

            1 -> {
                val connection = secondArg as TransactionConnection
                throwOnFailure(result)
                return continueVariant6(connection, result)
            }

            2 -> {
                // The lock and the states come from the slots saved just before withTransaction
                // was called.
                val syncLock = firstArg as ReentrantLock
                val states = secondArg as TableObserverStates
                try {
                    throwOnFailure(result)
                } catch (error: Throwable) {
                    states.syncPending = false
                    syncLock.unlock()
                    throw error
                }
                states.syncPending = false
                syncLock.unlock()
                return Unit
            }

            else -> {
                illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }

    // The sync lock stays held while the transaction below is suspended.
    @Suppress("UNCHECKED_CAST")
    private fun continueVariant6(connection: TransactionConnection, inTransaction: Any?): Any? {
        // True means the connection is already inside a transaction, so the body returns before
        // taking the lock.
        if (inTransaction as Boolean) return Unit

        val tracker = thirdArg as TableTracker
        val states = tracker.observedTables as TableObserverStates
        val syncLock = states.syncLock

        syncLock.lock()
        val changes: Array<TableChange>?
        try {
            states.syncPending = true
            changes = states.stateLock.withLock {
                // If needsSync is false, there is nothing to compare, and the null result skips
                // the transaction.
                if (!states.needsSync) {
                    null
                } else {
                    states.needsSync = false
                    var changed = 0
                    val arr = arrayOfNulls<TableChange>(states.observerCounts.size)

                    // A table counts as active when its observer count is above 0. A table whose
                    // active state differs from its flag gets its flag updated and ADD or REMOVE;
                    // otherwise it gets NO_OP. For example, counts [2,0,0] and flags
                    // [false,false,true] give [ADD, NO_OP, REMOVE].
                    repeat(states.observerCounts.size) { index ->
                        val active = states.observerCounts[index] > 0

                        arr[index] = if (active != states.activeFlags[index]) {
                            changed = changed or 1

                            states.activeFlags[index] = active

                            if (active) TableChange.ADD else TableChange.REMOVE
                        } else TableChange.NO_OP
                    }

                    // If no table changed, null is returned, so no transaction is opened.
                    // Otherwise every index has been filled, so the array holds no nulls.
                    if (changed == 0) null else arr as Array<TableChange>
                }
            }
        } catch (error: Throwable) {
            syncLock.unlock()
            throw error
        }

        // With no changes there is nothing to apply, so the pending flag and the lock are released
        // at once.
        if (changes == null || changes.isEmpty()) {
            states.syncPending = false
            syncLock.unlock()
            return Unit
        }

        val outcome: Any?
        try {
            val step = SyncTriggersStep(changes, tracker, connection, null)
            // The states and the lock are saved so branch 2 can release them after a suspended
            // transaction resumes.
            secondArg = states
            firstArg = syncLock
            label = 2
            outcome = connection.withTransaction(TransactionMode.IMMEDIATE, step, this)
        } catch (error: Throwable) {
            states.syncPending = false
            syncLock.unlock()
            throw error
        }
        if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        states.syncPending = false
        syncLock.unlock()
        return Unit
    }
}
