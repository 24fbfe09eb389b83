/*
 * Runs one of many unrelated small behaviours through a single three-argument call, chosen by a
 * byte kind fixed at construction, with the stored payload cast to whatever that case needs. Most
 * cases are UI content blocks. They take padding or a scope, a composer and a change bitmask, skip
 * when told to, and otherwise emit settings rows, texts, dialogs or whole layout trees. Other
 * cases react to a Throwable by notifying, unlocking or cancelling, move a text selection and
 * report whether it changed, or record a pointer position. The last two build a pointer-input or
 * magnifier modifier and return it. The payload and the three arguments must have the types the
 * chosen case casts to, or a ClassCastException is thrown.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tr.com.ferdisoft.tv.R;

/**
 * Instances are immutable: both fields are final and set once, so one instance always runs the
 * same case with the same payload.
 */
public final class ComposeLambdaHandler implements Function3<Object, Object, Object, Object> {
    /**
     * Selects the switch branch in invoke: values 0 to 18 have their own cases, and every other
     * value, including negative bytes, falls into the default magnifier case.
     */
    public final byte kind;
    /**
     * Captured value whose type depends on kind, for example a Context for 2, a List of Pair
     * for 14 or a SuspendLock for 10; f casts it without any check.
     */
    public final Object payload;

    /**
     * Always sets kind to 10, so f releases the given lock when it runs; the owner argument is not
     * stored.
     */
    public ComposeLambdaHandler(SuspendLock payload, LockOwner owner) {
        this.kind = 10;
        this.payload = payload;
    }

    /**
     * The caller must pair kind with a payload of the type that case casts to, since nothing is
     * checked until f performs the cast.
     */
    public ComposeLambdaHandler(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Runs the case chosen by kind with three arguments whose meaning depends on the case, usually
     * padding or a scope, the composer and change bits. Returns Unit.INSTANCE for content
     * and callback cases, a Boolean for case 4 and a UiModifier for case 18 and the default. It
     * returns null only when case 16 meets an unknown status and Checks.unreachable returns.
     */
    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Marker compared by identity with composer.rememberedValue(); a match means nothing has
        // been stored in that slot yet, so the cached object must be created and stored.
        SlotMarker tag = SlotMarkers.EMPTY;
        // Shared return value for every case that produces no result of its own.
        Unit unit = Unit.INSTANCE;
        // Node constructor handed to createNode whenever the composer is inserting new layout
        // nodes, in cases 14 and 17.
        NodeFactory ctor = NodeFactories.DEFAULT;
        switch (this.kind) {
            case 0: {
                ClickHandler onNavigateAbout = (ClickHandler) this.payload;
                ContentPadding innerPadding = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                // Bit 0 and the pair 0x11 decide whether to run: changed = 16 makes the second
                // argument false, while 0, 1 or 17 make it true. When shouldExecute returns false
                // nothing is emitted and the group is skipped; most content cases below open with
                // this same test.
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // Case 0 keeps no remembered state: both texts are resolved, and the card is built
                // from them and the payload handler on every pass that is not skipped.
                String versionText = Strings.resolve(R.string.about_version, composer);
                String authorText = Strings.resolve(R.string.about_author, composer);
                MapEquality.infoCard(versionText, authorText, ModifierUtils.clickable(BaseModifier.INSTANCE, onNavigateAbout), 0L, composer, 0, 8);
                return unit;
            }

            case 1: {
                UnaryCallback onSaveClick = (UnaryCallback) this.payload;
                ContentPadding innerPadding = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String smtpSettingsText = Strings.resolve(R.string.smtp_settings, composer);
                // composer.changed compares the callback with the value seen on the previous pass,
                // so a different callback forces a fresh CallbackAction while an equal one reuses
                // the stored action.
                boolean invalidControlFlow = composer.changed(onSaveClick);
                Object lambdaRemember = composer.rememberedValue();
                if (invalidControlFlow || lambdaRemember == tag) {
                    lambdaRemember = new CallbackAction(onSaveClick, (byte) 0);
                    composer.updateRememberedValue(lambdaRemember);
                }
                // This row passes true as the fourth flag, unlike the other settings rows in this
                // class, which pass false.
                UiWidgets.settingsItem(
                        smtpSettingsText, (Action) lambdaRemember, null, true,
                        false, false, false, null, composer, 3072, 244
                );
                return unit;
            }

            case 2: {
                Context context = (Context) this.payload;
                ContentPadding innerPadding = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                // When bits 1–2 carry nothing about innerPadding, they are filled in here: 4 if
                // the composer reports a change, 2 if not. For example, changed = 0 with a changed
                // padding becomes 4.
                if ((changed & 6) == 0) {
                    changed |= composer.changed(innerPadding) ? 4 : 2;
                }
                // The mask 0x13 also covers bit 1, so changed = 18 (padding known unchanged, bit 4
                // set) makes the second argument false, while the example value 4 makes it true.
                if (!composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String emailSettingsText = Strings.resolve(R.string.email_settings, composer);
                // The action is rebuilt if the padding changed (bits 1–3 equal 4) or the context
                // instance differs. The non-short-circuit | means changedInstance runs even when
                // the padding test is already true.
                boolean invalidControlFlow = (changed & 0xe) == 4 | composer.changedInstance(context);
                Object lambdaRemember = composer.rememberedValue();
                if (invalidControlFlow || lambdaRemember == tag) {
                    // ContextAction captures both the padding and the context, which is why both
                    // take part in the rebuild test above.
                    lambdaRemember = new ContextAction(innerPadding, context);
                    composer.updateRememberedValue(lambdaRemember);
                }
                UiWidgets.settingsItem(
                        emailSettingsText, (Action) lambdaRemember, null, false,
                        false, false, false, null, composer, 0, 252
                );
                return unit;
            }

            case 3: {
                ErrorListener observer = (ErrorListener) this.payload;
                Throwable error = (Throwable) first;
                ExecutionContext item = (ExecutionContext) third;
                // Only the error is forwarded; the other two arguments are ignored and no composer
                // is involved.
                observer.onError(error);
                return unit;
            }

            case 4: {
                TextFieldSession value = (TextFieldSession) this.payload;
                int offset = (Integer) first;
                int endOffset = (Integer) second;
                boolean boolPart = (Boolean) third;
                // Result of the case: true only when a new value with the requested range was sent
                // to onValueChange.
                boolean changed = false;

                // When the flag is false, both ends go to offsetRecorder.record even if the
                // selection later proves unchanged or out of range.
                if (!boolPart) {
                    value.offsetRecorder.record(offset);
                    value.offsetRecorder.record(endOffset);
                }
                // A non-editable session may record offsets but never changes the selection, so
                // the case returns false.
                if (value.editable) {
                    // Nothing happens when both offsets already equal the stored start and end;
                    // for example, a stored selection 3..7 and a request of 3 and 7 returns false.
                    long current = value.current.selection;
                    // the selection packs its start in the high and its end in the low 32 bits
                    if (offset != (int) (current >> 32) || endOffset != (int) (current & 0xffffffffL)) {
                        // Range checks use the smaller and larger offset, so reversed requests are
                        // accepted: offsets 7 and 3 are tested as 3..7.
                        int minOffset = Math.min(offset, endOffset);
                        int maxOffset = Math.max(offset, endOffset);
                        HandleState subtype = HandleState.None;
                        // A negative start, or an end beyond the text length, leaves the value
                        // untouched: the toolbar is hidden, the handle state is reset to None and
                        // the case returns false. With a text length of 5, offsets 2 and 6 take
                        // this path.
                        if (minOffset >= 0) {
                            String text = value.current.text.content;
                            int textLength = text.length();
                            if (maxOffset <= textLength) {
                                // A real range from an unflagged call marks the controller as
                                // selecting; a collapsed cursor or a flagged call instead hides
                                // the toolbar and clears the handle state before the update.
                                if (!boolPart && offset != endOffset) {
                                    SelectionController state = value.selectionController;
                                    state.setSelecting(true);
                                } else {
                                    value.selectionController.setToolbarVisible(false);
                                    value.selectionController.setHandleState(subtype);
                                }
                                // The new value keeps the current text and packs offset and
                                // endOffset in the given order, so a backward selection stays
                                // backward.
                                value.state.onValueChange.accept(new TextValue(value.current.text, TextRanges.pack(offset, endOffset), null));
                                changed = true;
                            } else {
                                SelectionController state = value.selectionController;
                                state.setToolbarVisible(false);
                                value.selectionController.setHandleState(subtype);
                            }
                        } else {
                            SelectionController state = value.selectionController;
                            state.setToolbarVisible(false);
                            value.selectionController.setHandleState(subtype);
                        }
                    }
                }
                return changed;
            }

            case 5: {
                DeviceListState onLogout = (DeviceListState) this.payload;
                ContentPadding padding = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // The devices field picks one of three branches (null, empty or non-empty), each
                // wrapped in its own replace group with a distinct key.
                List pairedDevices = onLogout.devices;
                String title = Strings.resolve(R.string.devices_title, composer);
                String compositeOriginalParam;
                if (pairedDevices == null) {
                    composer.startReplaceGroup(1216991683);
                    compositeOriginalParam = Strings.resolve(R.string.devices_unavailable, composer);
                    composer.endGroup(false);
                } else if (pairedDevices.isEmpty()) {
                    composer.startReplaceGroup(1216994093);
                    compositeOriginalParam = Strings.resolve(R.string.devices_empty, composer);
                    composer.endGroup(false);
                } else {
                    composer.startReplaceGroup(1216997004);
                    // The list and the limit 10 go to ListOps.take before the entries are joined
                    // with newline separators.
                    List deviceTexts = ListOps.take(pairedDevices, 10);
                    Object lambdaRemember = composer.rememberedValue();
                    // The labeler has no key and is created only on the first pass, when the slot
                    // still holds the empty marker; later passes reuse it.
                    if (lambdaRemember == tag) {
                        lambdaRemember = new ItemLabeler((byte) 8);
                        composer.updateRememberedValue(lambdaRemember);
                    }
                    String joinToNameLambda = ListOps.joinToString(deviceTexts, "\n", null, null, (UnaryCallback) lambdaRemember, 30);
                    compositeOriginalParam = joinToNameLambda;
                    composer.endGroup(false);
                }
                // The title and whichever body text the branches produced are passed to
                // infoSection.
                CollectionUtils.infoSection(title, compositeOriginalParam, composer, 0);
                return unit;
            }

            case 6: {
                DragSession onSizeChanged = (DragSession) this.payload;
                PointerSample paneId = (PointerSample) first;
                PointerSample linkId = (PointerSample) second;
                PointerOffset offset = (PointerOffset) third;
                // Only the second sample's position is added to the tracker, under
                // TrackKinds.PRIMARY; the first sample and the offset are ignored.
                long positionInWindow = linkId.position;
                onSizeChanged.tracker.add(positionInWindow, TrackKinds.PRIMARY);
                return unit;
            }

            case 7: {
                InviteController onInviteClick = (InviteController) this.payload;
                ContentPadding inner = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String invitePartnerText = Strings.resolve(R.string.invite_partner, composer);
                // changedInstance compares the controller instance, so a different controller
                // yields a new PayloadAction of kind 17 while the same instance keeps the stored
                // one.
                boolean invalidControlFlow = composer.changedInstance(onInviteClick);
                Object lambdaRemember = composer.rememberedValue();
                if (invalidControlFlow || lambdaRemember == tag) {
                    lambdaRemember = new PayloadAction(onInviteClick, (byte) 17);
                    composer.updateRememberedValue(lambdaRemember);
                }
                // Cases 8 and 11 call settingsItem with the same flags and ints; only the text and
                // the action differ.
                UiWidgets.settingsItem(
                        invitePartnerText, (Action) lambdaRemember, null, false,
                        false, false, true, null, composer, 1572864, 188
                );
                return unit;
            }

            case 8: {
                ProfileController onCreateProfileClick = (ProfileController) this.payload;
                ContentPadding padding = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String createNewProfileText = Strings.resolve(R.string.create_new_profile, composer);
                boolean invalidControlFlow = composer.changedInstance(onCreateProfileClick);
                Object lambdaRemember = composer.rememberedValue();
                if (invalidControlFlow || lambdaRemember == tag) {
                    lambdaRemember = new PayloadAction(onCreateProfileClick, (byte) 29);
                    composer.updateRememberedValue(lambdaRemember);
                }
                UiWidgets.settingsItem(
                        createNewProfileText, (Action) lambdaRemember, null, false,
                        false, false, true, null, composer, 1572864, 188
                );
                return unit;
            }

            case 9: {
                Profile profile = (Profile) this.payload;
                ContentPadding padding = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // The resource id comes from UiSupport.labelResId(profile), so the heading follows
                // the captured profile and needs no remembered state.
                String text = Strings.resolve(UiSupport.labelResId(profile), composer);
                long textColor = Palette.PRIMARY;
                long textSize = UiKit.sp(20);
                FontWeightSpec fontWeight = FontWeightSpec.MEDIUM;
                Texts.text(
                        text, Paddings.padding(BaseModifier.INSTANCE, 0.0F, 10.0F, 0.0F, 2.0F, 5), textColor,
                        textSize, fontWeight, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 199728, 0, 131024
                );
                return unit;
            }

            case 10: {
                SuspendLock job = (SuspendLock) this.payload;
                Throwable e = (Throwable) first;
                Unit unit2 = (Unit) second;
                ExecutionContext context = (ExecutionContext) third;
                // The owner slot is cleared before unlock is called, so the lock no longer names
                // an owner when it is released; the throwable and context arguments are ignored.
                SuspendLock.OWNER.set(job, null);
                job.unlock(null);
                return unit;
            }

            case 11: {
                PreviewCache preferences = (PreviewCache) this.payload;
                ContentPadding componentListState = (ContentPadding) first;
                UiComposer addInputControlFlow1 = (UiComposer) second;
                int addInputImpl6 = (Integer) third;
                if (!addInputControlFlow1.shouldExecute(addInputImpl6 & 1, (addInputImpl6 & 0x11) != 16)) {
                    addInputControlFlow1.skipToGroupEnd();
                    return unit;
                }
                String clearPreviewsText = Strings.resolve(R.string.clear_previews, addInputControlFlow1);
                // Same remember pattern as case 7, keyed on the PreviewCache instance and building
                // a TaggedAction of kind 17.
                boolean addInputControlFlow = addInputControlFlow1.changedInstance(preferences);
                Object rememberFunctionLambda = addInputControlFlow1.rememberedValue();
                if (addInputControlFlow || rememberFunctionLambda == tag) {
                    rememberFunctionLambda = new TaggedAction(preferences, (byte) 17);
                    addInputControlFlow1.updateRememberedValue(rememberFunctionLambda);
                }
                UiWidgets.settingsItem(
                        clearPreviewsText, (Action) rememberFunctionLambda, null, false,
                        false, false, true, null, addInputControlFlow1, 1572864, 188
                );
                return unit;
            }

            case 12: {
                PendingWork work = (PendingWork) this.payload;
                Throwable it = (Throwable) first;
                Unit unit3 = (Unit) second;
                ExecutionContext context = (ExecutionContext) third;
                // Any throwable cancels the captured work; the cause itself is never inspected.
                work.cancel();
                return unit;
            }

            case 13: {
                DashboardModel viewModel = (DashboardModel) this.payload;
                ContentPadding paddingValues = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // The whole screen is delegated to Screens.dashboard with the captured model; the
                // padding argument is not forwarded.
                Screens.dashboard(viewModel, composer, 0);
                return unit;
            }

            case 14: {
                // Each entry must be a Pair whose first is a Number used as a string resource
                // id and whose second is a String; any other shape throws ClassCastException
                // inside the loop.
                List scanResults = (List) this.payload;
                ColumnContext columnScope = (ColumnContext) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                BaseModifier outerModifier = BaseModifier.INSTANCE;
                UiModifier innerModifier = Paddings.paddingSymmetric(outerModifier, 22.0F, 16.0F);
                ColumnMeasure measurePolicy = Columns.measurePolicy(Spacing.COLUMN_TOP, LayoutConstants.ALIGN_START, composer, 0);
                // The key hash, local map and materialized modifier are read before the node
                // starts and then written into it as properties.
                int hashCode = Long.hashCode(composer.compoundKeyHash);
                LocalValues localMap = composer.currentLocalMap();
                UiModifier materialized = ModifierSupport.materialize(composer, innerModifier);
                // Node emission goes in a fixed order: startReusableNode, then createNode when
                // inserting or useNode when reusing, then the four property setters. The matching
                // endGroup(true) is the last call of this case.
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(ctor);
                } else {
                    composer.useNode();
                }
                NodeProperty setMeasurePolicy = LayoutConstants.SET_MEASURE_POLICY;
                UiSupport.set(setMeasurePolicy, composer, measurePolicy);
                NodeProperty setLocalMap = LayoutConstants.SET_LOCAL_MAP;
                UiSupport.set(setLocalMap, composer, localMap);
                NodeProperty setCompositeKey = LayoutConstants.SET_COMPOSITE_KEY;
                // KeyWriter.writeKey stores the composite key here, whereas case 17's outer box
                // sets it with UiSupport.set followed by UiSupport.updateCompoundKey.
                KeyWriter.writeKey(hashCode, composer, setCompositeKey, composer);
                NodeProperty setModifier = LayoutConstants.SET_MODIFIER;
                UiSupport.set(setModifier, composer, materialized);
                String printerText = Strings.resolve(R.string.printer, composer);
                long color = Palette.TEXT;
                long size = UiKit.sp(20);
                FontWeightSpec weight = FontWeightSpec.MEDIUM;
                Texts.text(
                        printerText, null, color, size, weight, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 199680, 0, 131026
                );
                String scannerCountText = Strings.resolve(R.string.scanner_count, composer);
                long colorCount = Palette.TEXT_MUTED;
                long sizeCount = UiKit.sp(14);
                Texts.text(
                        scannerCountText, Paddings.padding(outerModifier, 0.0F, 2.0F, 0.0F, 10.0F, 5), colorCount,
                        sizeCount, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056
                );
                // The loop sits inside one replace group, closed by endGroup(false) after the last
                // row, so any number of rows, including none, stays within that group.
                composer.startReplaceGroup(-1080819022);
                for (Pair<?, ?> scannerInfo : (Iterable<Pair<?, ?>>) scanResults) {
                    int labelResId = ((Number) scannerInfo.getFirst()).intValue();
                    String name = (String) scannerInfo.getSecond();
                    // Each pair becomes its own row node with the same emission steps as the
                    // column, closed by endGroup(true) at the end of the iteration.
                    UiModifier rowModifier = Paddings.paddingAxis(outerModifier, 0.0F, 2.0F, 1);
                    RowMeasure rowPolicy = Rows.measurePolicy(Spacing.ROW_START, LayoutConstants.ALIGN_TOP, composer, 0);
                    int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
                    LocalValues rowLocalMap = composer.currentLocalMap();
                    UiModifier transformed = ModifierSupport.materialize(composer, rowModifier);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(ctor);
                    } else {
                        composer.useNode();
                    }
                    UiSupport.set(setMeasurePolicy, composer, rowPolicy);
                    UiSupport.set(setLocalMap, composer, rowLocalMap);
                    KeyWriter.writeKey(rowKeyHash, composer, setCompositeKey, composer);
                    UiSupport.set(setModifier, composer, transformed);
                    String labelText = Strings.resolve(labelResId, composer);
                    long labelColor = Palette.PRIMARY;
                    long labelSize = UiKit.sp(16);
                    // The label gets a fixed width of 200, so every name starts at the same
                    // horizontal position.
                    Texts.text(
                            labelText, MapEquality.width(outerModifier, 200.0F), labelColor,
                            labelSize, null, 0L, null, 0L, 0, false, 0, 0,
                            null, null, composer, 3120, 0, 131056
                    );
                    String nameText = name;
                    long nameColor = Palette.TEXT;
                    long nameSize = UiKit.sp(16);
                    Texts.text(
                            nameText, null, nameColor, nameSize, null, 0L, null,
                            0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                    );
                    composer.endGroup(true);
                }
                composer.endGroup(false);
                // Closes the column node opened before the two heading texts.
                composer.endGroup(true);
                return unit;
            }

            case 15: {
                UpdateController context = (UpdateController) this.payload;
                ContentPadding padding = (ContentPadding) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String title = Strings.resolve(R.string.update_title, composer);
                String message = Strings.resolve(R.string.update_message, composer);
                boolean invalidControlFlow = composer.changedInstance(context);
                Object lambdaRemember2 = composer.rememberedValue();
                if (invalidControlFlow || lambdaRemember2 == tag) {
                    lambdaRemember2 = new TaggedAction(context, (byte) 22);
                    composer.updateRememberedValue(lambdaRemember2);
                }
                Screens.confirmDialog(title, message, (Action) lambdaRemember2, composer, 0);
                return unit;
            }

            case 16: {
                StateContent content = (StateContent) this.payload;
                AnimatedItem scope = (AnimatedItem) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;

                // As in case 2, bits 1–2 are filled from composer.changed(scope) when the caller
                // left them empty.
                if ((changed & 6) == 0) {
                    changed |= composer.changed(scope) ? 4 : 2;
                }
                if (!composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                StatusFlow flow = scope.owner.status;
                // The flow's current value serves as the initial value for FlowStates.collect, and
                // the returned state's value selects the branch.
                Status currentStatus = (Status) FlowStates.collect(flow, flow.current.getValue(), composer, 0, 0).getValue();
                // Idle and Loading both close an empty group and then open the default-content
                // group, which the shared endGroup after the chain closes.
                if (currentStatus instanceof StatusIdle) {
                    composer.startReplaceGroup(1623695669);
                    composer.endGroup(false);
                    composer.startReplaceGroup(1576407562);
                    UiKit.defaultContent(scope, null, null, null, null, 0.0F, false, composer, changed & 0xe);
                } else if (currentStatus instanceof StatusLoading) {
                    composer.startReplaceGroup(1623788917);
                    composer.endGroup(false);
                    composer.startReplaceGroup(1576407562);
                    UiKit.defaultContent(scope, null, null, null, null, 0.0F, false, composer, changed & 0xe);
                } else if (currentStatus instanceof StatusReady) {
                    composer.startReplaceGroup(1576403106);
                    // Only the ready status calls the captured content, passing the scope bits of
                    // changed with 64 added.
                    content.render(scope, currentStatus, composer, (changed & 0xe) | 64);
                    composer.endGroup(false);
                    composer.startReplaceGroup(1624022037);
                } else {
                    // Any status other than the four handled kinds calls Checks.unreachable and
                    // returns null, bypassing the final endGroup.
                    if (!(currentStatus instanceof StatusFailed)) {
                        Checks.unreachable();
                        return null;
                    }
                    // Failed opens only the default-content group, closed by the shared endGroup
                    // below.
                    composer.startReplaceGroup(1576407562);
                    UiKit.defaultContent(scope, null, null, null, null, 0.0F, false, composer, changed & 0xe);
                }
                // Closes the group left open by whichever branch ran.
                composer.endGroup(false);
                return unit;
            }

            case 17: {
                ClipShape onClick = (ClipShape) this.payload;
                ColumnContext columnScope = (ColumnContext) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                if (!composer.shouldExecute(changed & 1, (changed & 0x11) != 16)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                BaseModifier outerModifier = BaseModifier.INSTANCE;
                // Outer box: full width, clipped to the payload shape and painted with a
                // three-stop linear gradient; the payload is used only as a clip shape.
                UiModifier appBrandModifier = MapEquality.fillMaxWidth(outerModifier, 1.0F);
                UiModifier clickModifier = Clips.clip(appBrandModifier, onClick);
                long startColorKey = ColorMath.fromArgb(4279183915L);
                ColorGradientEntry startEntry = new ColorGradientEntry(startColorKey);
                long endColor = Palette.SURFACE;
                ColorGradientEntry middleEntry = new ColorGradientEntry(endColor);
                long startPositionKey = ColorMath.fromArgb(4279311162L);
                ColorGradientEntry endEntry = new ColorGradientEntry(startPositionKey);
                List colorList = CollectionUtils.listOf(new ColorGradientEntry[]{startEntry, middleEntry, endEntry});
                LinearBrush linearGradient = new LinearBrush(0L, 9187343241974906880L, colorList);
                UiModifier gradientRect = Backgrounds.brush(clickModifier, linearGradient, null, 6);
                Align2D boxAlign = LayoutConstants.ALIGN_TOP_START;
                BoxMeasure measurePolicy = Boxes.measurePolicy(boxAlign, false);
                int hashCode = Long.hashCode(composer.compoundKeyHash);
                LocalValues functionReference1 = composer.currentLocalMap();
                UiModifier materialized2 = ModifierSupport.materialize(composer, gradientRect);
                // The box node opens here and is closed by the final endGroup(true); everything
                // emitted before that, including the top strip, is its content.
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(ctor);
                } else {
                    composer.useNode();
                }
                NodeProperty setMeasurePolicy = LayoutConstants.SET_MEASURE_POLICY;
                UiSupport.set(setMeasurePolicy, composer, measurePolicy);
                NodeProperty setLocalMap = LayoutConstants.SET_LOCAL_MAP;
                UiSupport.set(setLocalMap, composer, functionReference1);
                Integer keyHash = hashCode;
                NodeProperty setCompositeKey = LayoutConstants.SET_COMPOSITE_KEY;
                // The composite key is set with UiSupport.set and then refreshed with
                // updateCompoundKey, unlike the KeyWriter.writeKey calls used for the inner column
                // and row.
                UiSupport.set(setCompositeKey, composer, keyHash);
                UiSupport.updateCompoundKey(composer);
                NodeProperty setModifier = LayoutConstants.SET_MODIFIER;
                UiSupport.set(setModifier, composer, materialized2);
                Align2D topEnd = LayoutConstants.ALIGN_TOP_END;
                BoxContext boxScope = BoxContext.INSTANCE;
                // Decorative shape aligned to the box's top end: a 300 square with 150 corner
                // radius, so fully rounded, filled radially from the main accent at alpha 0.26 to
                // transparent.
                UiModifier shapeModifier = boxScope.align(topEnd);
                UiModifier sizedShape = MapEquality.size(ModifierUtils.layer(shapeModifier), 300.0F);
                long shapeColorKey = Accents.MAIN;
                ColorGradientEntry fadedAccent = new ColorGradientEntry(ColorGradientEntry.withAlpha(shapeColorKey, 0.26F));
                ColorGradientEntry clearEntry = new ColorGradientEntry(ColorGradientEntry.TRANSPARENT);
                List shapeGradientList = CollectionUtils.listOf(new ColorGradientEntry[]{fadedAccent, clearEntry});
                RadialBrush shapeGradient = new RadialBrush(shapeGradientList);
                UiModifier decorativeShapeModifier = Backgrounds.brush(sizedShape, shapeGradient, Shapes.roundedCorners(150.0F), 4);
                Boxes.box(decorativeShapeModifier, composer, 0);
                // A tinted image at the bottom end, size 150 with 34 end padding and alpha 0.16,
                // is emitted before the column.
                ImageSource emojiPainter = UiWidgets.painterResource(R.drawable.decoration, composer);
                TintFilter decorativeImageColorTransform = new TintFilter(shapeColorKey, 5);
                Images.image(
                        emojiPainter, null, MapEquality.alpha(
                                MapEquality.size(
                                        Paddings.padding(
                                                boxScope.align(LayoutConstants.ALIGN_BOTTOM_END), 0.0F, 0.0F,
                                                34.0F, 0.0F, 11
                                        ), 150.0F
                                ), 0.16F
                        ), null, null, 0.0F, decorativeImageColorTransform, composer,
                        1572920, 56
                );
                // Content column padded by 30 and 24 through paddingSymmetric, holding a logo,
                // three texts and a pill-shaped row.
                UiModifier columnModifier = Paddings.paddingSymmetric(outerModifier, 30.0F, 24.0F);
                ColumnMeasure columnMeasurePolicy = Columns.measurePolicy(Spacing.COLUMN_TOP, LayoutConstants.ALIGN_START, composer, 0);
                int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
                LocalValues functionReference2 = composer.currentLocalMap();
                UiModifier materialized5 = ModifierSupport.materialize(composer, columnModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(ctor);
                } else {
                    composer.useNode();
                }
                UiSupport.set(setMeasurePolicy, composer, columnMeasurePolicy);
                UiSupport.set(setLocalMap, composer, functionReference2);
                KeyWriter.writeKey(columnKeyHash, composer, setCompositeKey, composer);
                UiSupport.set(setModifier, composer, materialized5);
                ImageSource painter = UiWidgets.painterResource(R.drawable.logo, composer);
                String painterText = Strings.resolve(R.string.app_logo_description, composer);
                Align2D centerAlign = LayoutConstants.ALIGN_CENTER;
                UiModifier imageSizeModifier = MapEquality.height(outerModifier, 40.0F);
                ContentFit contentScale = ContentFit.FIT;
                Images.image(painter, painterText, imageSizeModifier, centerAlign, contentScale, 0.0F, null, composer, 28040, 96);
                String titleText = Strings.resolve(R.string.brand_title, composer);
                long textColor = Palette.TEXT;
                long titleSize = UiKit.sp(26);
                FontWeightSpec fontWeight = FontWeightSpec.BOLD;
                Texts.text(
                        titleText, Paddings.padding(outerModifier, 0.0F, 14.0F, 0.0F, 0.0F, 13), textColor,
                        titleSize, fontWeight, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024
                );
                String linkUrl = Strings.resolve(R.string.brand_link, composer);
                long linkColor = Palette.TEXT_MUTED;
                long linkSize = UiKit.sp(16);
                Texts.text(
                        linkUrl, Paddings.padding(outerModifier, 0.0F, 4.0F, 160.0F, 0.0F, 9), linkColor,
                        linkSize, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056
                );
                String dividerText = Strings.resolve(R.string.brand_divider, composer);
                long dividerSize = UiKit.sp(14);
                FontWeightSpec labelWeight = FontWeightSpec.MEDIUM;
                Texts.text(
                        dividerText, Paddings.padding(outerModifier, 0.0F, 18.0F, 0.0F, 0.0F, 13), shapeColorKey,
                        dividerSize, labelWeight, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200112, 0, 131024
                );
                AlignVertical rowAlign = LayoutConstants.ALIGN_CENTER_VERTICAL;
                // Pill row: top padding 6, a border 6 wide in the accent colour, clipped to a
                // pill, a dark fill at alpha 0.35, then padding of 24 and 10.
                UiModifier clickableModifier = UiKit.border(
                        Paddings.padding(outerModifier, 0.0F, 6.0F, 0.0F, 0.0F, 13), 6.0F, Shapes.pill(), shapeColorKey,
                        shapeColorKey, 4
                );
                UiModifier clickableModifiedModifier = Clips.clip(clickableModifier, Shapes.pill());
                long textColorWithSpanStyleKey = ColorGradientEntry.withAlpha(ColorGradientEntry.DARK, 0.35F);
                UiModifier clickableModifiedShapeModifier = Backgrounds.solid(clickableModifiedModifier, textColorWithSpanStyleKey, Screens.CHIP_SHAPE);
                UiModifier clickableSizedModifier = Paddings.paddingSymmetric(clickableModifiedShapeModifier, 24.0F, 10.0F);
                RowMeasure rowLazyItemScope = Rows.measurePolicy(Spacing.ROW_START, rowAlign, composer, 48);
                int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
                LocalValues functionReference3 = composer.currentLocalMap();
                UiModifier materialized7 = ModifierSupport.materialize(composer, clickableSizedModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(ctor);
                } else {
                    composer.useNode();
                }
                UiSupport.set(setMeasurePolicy, composer, rowLazyItemScope);
                UiSupport.set(setLocalMap, composer, functionReference3);
                KeyWriter.writeKey(rowKeyHash, composer, setCompositeKey, composer);
                UiSupport.set(setModifier, composer, materialized7);
                String clickText = Strings.resolve(R.string.brand_click, composer);
                long clickTextSize = UiKit.sp(28);
                Texts.text(
                        clickText, null, textColor, clickTextSize, fontWeight, 0L, null,
                        0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026
                );
                // The first endGroup(true) closes the pill row and the second closes the content
                // column; the box stays open for the strip below.
                composer.endGroup(true);
                composer.endGroup(true);
                // Top strip: full width, 3 high, aligned top-start like the box content and
                // painted with a gradient from the primary colour to the accent; it is emitted
                // after the column.
                UiModifier overlayModifier = MapEquality.height(
                        MapEquality.fillMaxWidth(
                                boxScope.align(boxAlign), 1.0F
                        ), 3.0F
                );
                ColorGradientEntry primaryEntry = new ColorGradientEntry(Palette.PRIMARY);
                ColorGradientEntry accentEntry = new ColorGradientEntry(shapeColorKey);
                List overlayGradientList = CollectionUtils.listOf(new ColorGradientEntry[]{primaryEntry, accentEntry});
                LinearBrush overlayGradient = new LinearBrush(
                        0L, 9187343239835811840L,
                        overlayGradientList
                );
                UiModifier overlayGradientModifier = Backgrounds.brush(overlayModifier, overlayGradient, null, 6);
                Boxes.box(overlayGradientModifier, composer, 0);
                // Closes the outer box node.
                composer.endGroup(true);
                return unit;
            }

            case 18: {
                PointerFilter filter = (PointerFilter) this.payload;
                UiModifier outcomeDispatchingNestedScrollConnection = (UiModifier) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                int groupKey = -102778667;
                // The case is wrapped in a replace group that closes just before the built
                // modifier is returned instead of Unit.
                composer.startReplaceGroup(groupKey);
                Object materialized1 = composer.rememberedValue();
                if (materialized1 == tag) {
                    // The scope and the pointer-state holder are remembered once without keys, so
                    // both are kept for as long as these slots persist.
                    materialized1 = Effects.rememberScope(composer);
                    composer.updateRememberedValue(materialized1);
                }
                TaskScope parentContinuationFunction = (TaskScope) materialized1;
                Object materialized2 = composer.rememberedValue();
                if (materialized2 == tag) {
                    materialized2 = States.mutable(null);
                    composer.updateRememberedValue(materialized2);
                }
                MutableValue pointerState = (MutableValue) materialized2;
                // The filter is passed through States.updated, and the resulting holder, rather
                // than the raw filter, is one of the rebuild keys for the gesture handler.
                MutableValue latestFilter = States.updated(
                        filter,
                        composer
                );
                boolean invalidControlFlow1 = composer.changed(null);
                Object lambdaRemember = composer.rememberedValue();
                if (invalidControlFlow1 || lambdaRemember == tag) {
                    lambdaRemember = new ValueAction(pointerState, (byte) 16);
                    composer.updateRememberedValue(lambdaRemember);
                }
                // The disposable effect receives a ValueAction that captures the pointer state,
                // cached once and rebuilt only when composer.changed(null) reports a change.
                Effects.disposable(null, (UnaryCallback) lambdaRemember, composer);
                // The handler is rebuilt when the scope instance or the filter holder changes; |
                // evaluates every check, so each comparison runs on every pass.
                boolean invalidControlFlow = composer.changedInstance(parentContinuationFunction) | composer.changed(null) | composer.changed(latestFilter);
                Object lambdaRemember2 = composer.rememberedValue();
                if (invalidControlFlow || lambdaRemember2 == tag) {
                    lambdaRemember2 = new GestureHandler(parentContinuationFunction, pointerState, latestFilter);
                    composer.updateRememberedValue(lambdaRemember2);
                }
                PointerInputEventHandler inputEventHandler = (PointerInputEventHandler) lambdaRemember2;
                // Installs the remembered handler as pointer input and returns the resulting
                // modifier.
                UiModifier outerModifier = PointerInputs.install(null, inputEventHandler);
                composer.endGroup(false);
                return outerModifier;
            }

            default: {
                // Every kind outside 0–18 arrives here, so the payload must be a
                // SelectionController and the first argument a UiModifier.
                SelectionController state = (SelectionController) this.payload;
                UiModifier outerModifier = (UiModifier) first;
                UiComposer composer = (UiComposer) second;
                int changed = (Integer) third;
                int groupKey = 1980580247;
                composer.startReplaceGroup(groupKey);
                // Density is read from the composer's locals; a change in it rebuilds only the
                // position provider.
                DisplayDensity density = (DisplayDensity) composer.consume(Locals.DENSITY);
                Object lambdaRemember = composer.rememberedValue();
                if (lambdaRemember == tag) {
                    // The magnifier size starts as PackedSize(0L) and is remembered once; the same
                    // holder goes to both callbacks, so they share one size value.
                    lambdaRemember = States.mutable(new PackedSize(0L));
                    composer.updateRememberedValue(lambdaRemember);
                }
                MutableValue magnifierSize = (MutableValue) lambdaRemember;
                // The source action depends on the selection controller instance and is rebuilt
                // when that instance changes.
                boolean invalidControlFlow = composer.changedInstance(state);
                Object lambdaRemember2 = composer.rememberedValue();
                if (invalidControlFlow || lambdaRemember2 == tag) {
                    lambdaRemember2 = new SourceAction(state, magnifierSize, (byte) 12);
                    composer.updateRememberedValue(lambdaRemember2);
                }
                Action sourceCallback = (Action) lambdaRemember2;
                boolean boolPart = composer.changed(density);
                Object lambdaRemember3 = composer.rememberedValue();
                if (boolPart || lambdaRemember3 == tag) {
                    lambdaRemember3 = new PositionAction(density, magnifierSize, (byte) 0);
                    composer.updateRememberedValue(lambdaRemember3);
                }
                UnaryCallback positionProvider = (UnaryCallback) lambdaRemember3;
                // The incoming modifier is extended with a MagnifierSpec built from both cached
                // callbacks and returned to the caller.
                UiModifier magnifierModifier = ModifierSupport.attach(outerModifier, new MagnifierSpec(sourceCallback, positionProvider, (byte) 4));
                composer.endGroup(false);
                return magnifierModifier;
            }
        }
    }
}
