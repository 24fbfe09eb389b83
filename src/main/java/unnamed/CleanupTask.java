/*
 * Runs one teardown action on a target object, chosen by the byte kind fixed at construction, with
 * DisposableEffectResult.a as the only entry point. The expected type of target depends on kind.
 * The cases unregister a result launcher, dismiss dialogs and popups, finish an action mode, close
 * or clear held values, destroy a WebView and fully release a media player. Each case reads only
 * its own target.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ActionMode;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one of several cleanup actions on {@link #target}, chosen by {@link #kind}.
 */
public final class CleanupTask implements DisposableEffectResult {

    /** Selects which cleanup {@link #a} runs. */
    public final byte kind;
    /**
     * Held as Object and cast per case, so a target whose type does not match kind fails with
     * ClassCastException inside a.
     */
    public final Object target;

    public CleanupTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void a() {
        // Any kind outside 0 to 13, including negative bytes, reaches default and treats target as
        // DetachableComponent.
        switch (kind) {
            case 0: {
                ActivityResultLauncherHolder launcherHolder = (ActivityResultLauncherHolder) this.target;
                ActivityResultLauncher launcher = launcherHolder.a;
                // A launcher that was never set goes to StateErrors.error with a message instead of
                // touching the registry.
                if (launcher != null) {
                    ActivityResultRegistry registry = launcher.r;
                    String string = launcher.s;
                    Bundle bundle = registry.g;
                    LinkedHashMap linkedHashMap = registry.f;
                    // Fails with NullPointerException on a null key before any registry map is
                    // changed.
                    string.getClass();
                    // The numeric mapping in b and a is removed only when the key is absent from
                    // d. The entries in e, f and g are cleared regardless.
                    if (!registry.d.contains(string)) {
                        Integer num = (Integer) registry.b.remove(string);
                        if (num != null) {
                            registry.a.remove(num);
                        }
                    }
                    registry.e.remove(string);
                    // Each pending result is logged before removal, so a dropped result still
                    // leaves a warning.
                    if (linkedHashMap.containsKey(string)) {
                        Log.w("ActivityResultRegistry", "Dropping pending result for request " + string + ": " + linkedHashMap.get(string));
                        linkedHashMap.remove(string);
                    }
                    if (bundle.containsKey(string)) {
                        ActivityResult castParcelableValue = null;
                        // From API level 34 the value is read through BundleCompat.getParcelable.
                        // Older levels use getParcelable and keep the value only if it is an
                        // ActivityResult, so any other type is logged as null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            castParcelableValue = (ActivityResult) BundleCompat.getParcelable(string, bundle);
                        } else {
                            Parcelable bundleParcelable = bundle.getParcelable(string);
                            if (ActivityResult.class.isInstance(bundleParcelable)) {
                                castParcelableValue = (ActivityResult) bundleParcelable;
                            }
                        }
                        Log.w("ActivityResultRegistry", "Dropping pending result for request " + string + ": " + castParcelableValue);
                        bundle.remove(string);
                    }
                    // LifecycleContainers.clearObservers runs only while c still holds an entry for
                    // this key.
                    if (registry.c.get(string) != null) {
                        LifecycleContainers.clearObservers();
                    }
                } else {
                    StateErrors.error("Launcher has not been initialized");
                }
                return;
                }
            case 1: {
                DialogWrapper dialog = (DialogWrapper) this.target;
                dialog.dismiss();
                // q.f runs after dismiss, so it sees the dialog already dismissed.
                dialog.q.f();
                return;
                }
            case 2: {
                PopupLayout popupView = (PopupLayout) this.target;
                popupView.f();
                // The tag is cleared before the view leaves window manager y. removeViewImmediate
                // detaches it synchronously.
                popupView.setTag(2131296431, null);
                popupView.y.removeViewImmediate(popupView);
                return;
                }
            case 3: {
                AndroidTextToolbar toolbar = (AndroidTextToolbar) this.target;
                TextActionModeCallback modeCallback = toolbar.e;
                // A pending PendingToolbarStep is finished before the callback's a runs, and the
                // action mode after both. h is nulled last, so a later run finds no mode to finish.
                PendingToolbarStep pendingMode = modeCallback.h;
                if (pendingMode != null) {
                    pendingMode.e();
                }
                modeCallback.a();
                ActionMode actionMode = toolbar.h;
                if (actionMode != null) {
                    actionMode.finish();
                }
                toolbar.h = null;
                return;
                }
            case 4: {
                // Only a non-null value from c is closed.
                CloseableResource value = (CloseableResource) ((CloseableHolder) this.target).c.getValue();
                if (value != null) {
                    value.close();
                }
                return;
                }
            case 5: { // detach and destroy the WebView
                WebView webView = (WebView) this.target;
                if (webView != null) {
                    // Loading stops and the view leaves any ViewGroup parent before destroy, so
                    // the destroyed WebView is no longer in the hierarchy. A null target skips
                    // everything, and a parent that is not a ViewGroup skips only the removal.
                    webView.stopLoading();
                    ViewParent parent = webView.getParent();
                    ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (viewGroup != null) {
                        viewGroup.removeView(webView);
                    }
                    webView.destroy();
                }
                return;
                }
            case 6: {
                ((ClearableEntryList) this.target).m();
                return;
                }
            case 7: {
                ((ReferenceHolder) this.target).d = null;
                return;
                }
            case 8: {
                PendingItemOwner owner = (PendingItemOwner) this.target;
                PendingItem pending = owner.c;
                if (pending != null) {
                    // j is cleared on the pending PendingItem before the owner drops its reference
                    // to it.
                    pending.j = false;
                }
                owner.c = null;
                return;
                }
            case 9: {
                StopTracker tracker = (StopTracker) this.target;
                // f is set and d reset to 0 before c runs, so c sees the updated values.
                tracker.f = true;
                tracker.d = 0;
                tracker.c();
                return;
                }
            case 10: {
                ((DeactivatableComponent) this.target).e();
                return;
                }
            case 11: { // release the player
                PlayerHolder playerHolder = (PlayerHolder) this.target;
                // Both PlayerHolderJobs, either of which may be absent, are passed null through c
                // before release begins.
                PlayerHolderJob firstJob = playerHolder.h;
                if (firstJob != null) {
                    firstJob.c(null);
                }
                PlayerHolderJob secondJob = playerHolder.i;
                if (secondJob != null) {
                    secondJob.c(null);
                }
                playerHolder.b.E(playerHolder.j);
                ExoPlayerImpl player = playerHolder.b;
                player.getClass();
                // The log line holds the player's identity hash in hex, the media library tag,
                // MediaUtil.DEVICE_DEBUG_INFO and MediaLibraryInfo.registeredModulesString.
                StringBuilder sb = new StringBuilder("Release ");
                sb.append(Integer.toHexString(System.identityHashCode(player)));
                sb.append(" [AndroidXMedia3/1.11.1] [");
                sb.append(MediaUtil.DEVICE_DEBUG_INFO);
                sb.append("] [");
                HashSet hashSet = MediaLibraryInfo.registeredModules;
                String str;
                // MediaLibraryInfo.registeredModulesString is read under the MediaLibraryInfo class
                // lock.
                synchronized (MediaLibraryInfo.class) {
                    str = MediaLibraryInfo.registeredModulesString;
                }
                sb.append(str);
                sb.append("]");
                MediaLog.i("ExoPlayerImpl", sb.toString());
                player.V();
                // y, z and A are each switched off before the internal player is stopped.
                player.y.i(false);
                player.z.b(false);
                player.A.c(false);
                DeviceIdListenerRegistration deviceIdListener = player.E;
                // Device ID change listeners exist only from API level 34. The context is held
                // weakly, so unregistration is skipped once it has been collected.
                if (deviceIdListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    Context context = (Context) ((WeakReference) deviceIdListener.k).get();
                    if (context != null) {
                        context.unregisterDeviceIdChangeListener((DeviceIdChangeListener) deviceIdListener.l);
                    }
                }
                AttachedPlayerComponent attachedComponent = player.D;
                ((HandlerWrapper) attachedComponent.g).f();
                ((ExoPlayerImpl) attachedComponent.b).E((PlayerEventListener) attachedComponent.c);
                ExoPlayerImplInternal internalPlayer = player.l;
                boolean released;
                // The internal player is asked to stop only while P is false and its thread is
                // alive. Setting P first prevents a second request; otherwise release counts as
                // done.
                if (!internalPlayer.P && internalPlayer.r.getThread().isAlive()) {
                    internalPlayer.P = true;
                    MediaConditionVariable condition = new MediaConditionVariable(0);
                    internalPlayer.p.c(7, condition).b();
                    // Message 7 carries a MediaConditionVariable, and the call waits at most 500 ms
                    // on it. A timeout leaves released false.
                    released = condition.b(500L);
                } else {
                    released = true;
                }
                // A timed-out release sends event 10 with an ExoTimeoutException through m before
                // m.d runs.
                if (!released) {
                    player.m.e(10, new ExoTimeoutException((byte) 0));
                }
                player.m.d();
                player.j.f();
                BandwidthMeter bandwidthMeter = player.u;
                AnalyticsCollector analyticsCollector = player.s;
                // Removing while iterating is allowed because a CopyOnWriteArrayList iterator
                // walks a snapshot. Entries whose b is the analytics collector get c set to true
                // and are removed.
                CopyOnWriteArrayList listeners = bandwidthMeter.c.a;
                for (BandwidthListenerEntry entry : (CopyOnWriteArrayList<BandwidthListenerEntry>) listeners) {
                    if (entry.b == analyticsCollector) {
                        entry.c = true;
                        listeners.remove(entry);
                    }
                }
                // n0 is replaced step by step: first a when p is set, then z with 1, then c with
                // its own b. After that, q copies s and r becomes 0.
                if (player.n0.p) {
                    player.n0 = player.n0.a();
                }
                player.n0 = ExoPlayerImpl.copyWithPlaybackState(player.n0, 1);
                PlaybackInfo playbackInfo = player.n0;
                player.n0 = playbackInfo.c(playbackInfo.b);
                player.n0.q = player.n0.s;
                player.n0.r = 0L;
                AnalyticsCollector collector = player.s;
                HandlerWrapper handler = collector.h;
                handler.getClass();
                // getClass makes a null handler fail before the AnalyticsReleaseTask with byte 14
                // is posted.
                handler.e(new AnalyticsReleaseTask(collector, (byte) 14));
                player.F();
                Surface surface = player.T;
                // The surface is released and the field nulled, so later code never holds a
                // released Surface.
                if (surface != null) {
                    surface.release();
                    player.T = null;
                }
                player.d0 = CueGroup.EMPTY;
                player.h0 = true;
                // For a non-empty timeline, checks that the current period uid has an index other
                // than -1. It passes that result, with a formatted message, to
                // StateChecks.checkState.
                if (!player.n0.a.p()) {
                    PlaybackInfo currentInfo = player.n0;
                    boolean z = currentInfo.a.b(currentInfo.b.a) != -1;
                    Locale locale = Locale.US;
                    PlaybackInfo info = player.n0;
                    Object[] objArr = new Object[3];
                    objArr[0] = info.b.a;
                    objArr[1] = info.a.getClass().getName();
                    objArr[2] = player.n0.a.o();
                    StateChecks.checkState(String.format(locale, "periodUid %s not found in timeline %s with size %d", objArr), z);
                }
                // The holder's c receives PlayerHolderState.a as the last step, after every player
                // resource is handled.
                playerHolder.c(PlayerHolderState.a);
                return;
                }
            case 12: {
                NullableValueState state = (NullableValueState) this.target;
                // setValue runs only when the state is non-null, so an already-null state is not
                // written again.
                if ((HeldValue) state.getValue() != null) {
                    state.setValue(null);
                }
                return;
            }
            case 13: {
                ((ListenerHolder) this.target).I(null);
                return;
                }
            default: {
                // i runs on the component before z on its field a.
                DetachableComponent component = (DetachableComponent) this.target;
                component.i();
                component.a.z();
                return;
                }
        }
    }
}
