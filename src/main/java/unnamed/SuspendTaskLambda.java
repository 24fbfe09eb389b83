/*
 * Runs one of sixteen small background tasks chosen by kind: preference writes, a one-time id, UI
 * state updates, a job swap, a blocking load, a cached web lookup, and downloading and installing
 * an app update. invoke calls create to build a fresh instance that captures its inputs, then
 * calls resume on it, where the switch on kind does the work. Most kinds keep the receiver in
 * value and a captured argument in arg; kinds 4, 8 and 11 to 15 capture two values and ignore the
 * receiver. The update flow downloads with the default kind, verifying SHA-256, then hands the
 * returned file to kind 14 to install.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.coroutines.Continuation;
import sun.misc.Unsafe;

import tr.com.ferdisoft.tv.data.update.InstallResultReceiver;

// Several suspend lambdas share this class; kind selects which body runs.
public final class SuspendTaskLambda extends BaseContinuation implements SuspendFunction2 {
  /**
   * Picks the branch in invoke, create and resume, and is copied unchanged into every instance
   * create builds.
   */
  public final byte kind;
  /**
   * Holds the receiver that create stores after building, or the first captured value for kinds 4,
   * 8 and 11 to 15; resume casts it to a type that depends on kind.
   */
  public Object value;
  /**
   * The captured argument; its type depends on kind and must match the cast in create and resume.
   */
  public final Object arg;
  /**
   * Used for kinds that capture two values, so value is set here and create never overwrites it.
   */
  public SuspendTaskLambda(Object obj, Object obj2, Continuation continuation, byte b) {
    super(2, continuation);
    this.kind = b;
    this.value = obj;
    this.arg = obj2;
  }

  /**
   * Each call builds a new instance through create, so concurrent calls share no state, then runs
   * it at once with Unit as the result. Kinds 0 to 4, 8, 11, 12 and 14 discard what resume returns
   * and give back Unit; the rest return resume's result directly.
   */
  @Override
  public final Object invoke(Object obj, Object obj2) {
    byte kind = this.kind;
    Unit unit = Unit.INSTANCE;
    switch (kind) {
      case 0: {
        PreferenceStore prefs = (PreferenceStore) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, prefs)).resume(unit);
        return unit;
      }
      case 1: {
        PreferenceStore prefs = (PreferenceStore) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, prefs)).resume(unit);
        return unit;
      }
      case 2: {
        PreferenceStore prefs = (PreferenceStore) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, prefs)).resume(unit);
        return unit;
      }
      case 3: {
        PreferenceStore prefs = (PreferenceStore) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, prefs)).resume(unit);
        return unit;
      }
      case 4: {
        Signal receiver = (Signal) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
        return unit;
      }
      case 5: {
        Signal receiver = (Signal) obj;
        return ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
      }
      case 6: {
        ChannelSource receiver = (ChannelSource) obj;
        return ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
      }
      case 7: {
        OperationResult receiver = (OperationResult) obj;
        return ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
      }
      case 8: {
        Signal receiver = (Signal) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
        return unit;
      }
      case 9: {
        Signal receiver = (Signal) obj;
        return ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
      }
      case 10: {
        Signal receiver = (Signal) obj;
        return ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
      }
      case 11: {
        Signal receiver = (Signal) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
        return unit;
      }
      case 12: {
        Signal receiver = (Signal) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
        return unit;
      }
      case 13: {
        Signal receiver = (Signal) obj;
        return ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
      }
      case 14: {
        Signal receiver = (Signal) obj;
        ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
        return unit;
      }
      default: {
        Signal receiver = (Signal) obj;
        return ((SuspendTaskLambda) create((Continuation) obj2, receiver)).resume(unit);
      }
    }
  }

  /**
   * Kinds 4, 8 and 11 to 15 build the copy from this.value and arg and ignore obj, so a receiver
   * passed to invoke for them is unused. The other kinds store obj in value after construction,
   * making the receiver available to resume. Kind 6 uses its own constructor that fixes the kind.
   */
  @Override
  public final Continuation create(Continuation continuation, Object obj) {
    byte kind = this.kind;
    Object arg = this.arg;
    switch (kind) {
      case 0:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((ProfileState) arg, continuation, (byte) 0);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 1:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((String) arg, continuation, (byte) 1);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 2:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((ChannelList) arg, continuation, (byte) 2);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 3:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((List) arg, continuation, (byte) 3);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 4:
        return new SuspendTaskLambda((State) this.value, (State) arg, continuation, (byte) 4);
      case 5:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((JobHolder) arg, continuation, (byte) 5);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 6:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda(continuation, (Matcher) arg);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 7:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((Priority) arg, continuation, (byte) 7);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 8:
        return new SuspendTaskLambda((String) this.value, (ShowsHolder) arg, continuation, (byte) 8);
      case 9:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((Loader) arg, continuation, (byte) 9);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 10:
        {
          SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda((FileSource) arg, continuation, (byte) 10);
          suspendTaskLambda.value = obj;
          return suspendTaskLambda;
        }
      case 11:
        return new SuspendTaskLambda((Flag) this.value, (Callback) arg, continuation, (byte) 11);
      case 12:
        return new SuspendTaskLambda((ShowsHolder) this.value, (State) arg, continuation, (byte) 12);
      case 13:
        return new SuspendTaskLambda((ShowRepository) this.value, (String) arg, continuation, (byte) 13);
      case 14:
        return new SuspendTaskLambda((Installer) this.value, (File) arg, continuation, (byte) 14);
      default:
        return new SuspendTaskLambda((Installer) this.value, (UpdateInfo) arg, continuation, (byte) 15);
    }
  }

  /**
   * Every branch first calls throwOnFailure, which makes a failed earlier result surface here
   * before any work. Any throwable, checked or not, leaves through the outer catch unchanged.
   */
  @Override
  public final Object resume(Object result) {
    try {
      // Only kind 5 uses this flag; it stays true unless another job already occupies the slot.
      boolean z = true;
      switch (kind) {
        case 0:
          {
            ProfileState receiver = (ProfileState) arg;
            final PreferenceStore prefs = (PreferenceStore) value;
            Preconditions.throwOnFailure(result);
            PreferenceKey key = Utils.idKey;
            // A missing or blank stored id triggers generation; otherwise the stored id is kept
            // and receiver.id is left untouched.
            String old = (String) prefs.get(key);
            // A random 16-byte id is generated once and stored.
            if (old == null || Strings.isBlank(old)) {
              byte[] bytes = new byte[16];
              new SecureRandom().nextBytes(bytes);
              receiver.id = ArraysKt.joinToString(bytes, "", "", "", -1, "...", new ByteTransform((byte) 19));
              prefs.putUnchecked(key, receiver.id);
            }
            return Unit.INSTANCE;
          }
        case 1:
          {
            final PreferenceStore prefs = (PreferenceStore) value;
            Preconditions.throwOnFailure(result);
            // Keeps a pipe-separated list with the current entry moved to the front. Example:
            // stored "a|b||c" with current "b" splits into a, b, empty, c; the blank is dropped,
            // the others are a and c, and the list becomes b, a, c.
            PreferenceKey key = Utils.recentKey;
            String raw = (String) prefs.get(key);
            if (raw == null) {
              raw = "";
            }
            Iterable parts = Strings.split(raw, new char[]{'|'});
            ArrayList nonBlank = new ArrayList();
            for (Object element : parts) {
              String it = (String) element;
              if (!Strings.isBlank(it)) {
                nonBlank.add(element);
              }
            }
            String current = (String) arg;
            List front = CollectionUtils.listOf(current);
            ArrayList others = new ArrayList();
            for (Object serial : nonBlank) {
              // Entries that match current are skipped here so it appears only once, at the front.
              boolean z2 = !MapEquality.matches((String) serial, current);
              if (z2) {
                others.add(serial);
              }
            }
            List items = Lists.plus(front, others);
            // The combined list goes through chunkedBy with 12 before being joined with pipes.
            prefs.put(key, Lists.joinToString(Lists.chunkedBy(items, 12), "|", null, null, null, 62));
            return Unit.INSTANCE;
          }
        case 2:
          {
            final PreferenceStore prefs = (PreferenceStore) value;
            Preconditions.throwOnFailure(result);
            PreferenceKey key = Utils.orderKey;
            ChannelList channelList = (ChannelList) arg;
            // Stores the channel order as one comma-joined string, each item converted by the
            // mapper built over the list.
            prefs.put(key, Lists.joinToString(channelList.items, ",", null, null, new ChannelNameMapper(channelList, (byte) 28), 30));
            return Unit.INSTANCE;
          }
        case 3:
          {
            final PreferenceStore prefs = (PreferenceStore) value;
            Preconditions.throwOnFailure(result);
            PreferenceKey key = Utils.linesKey;
            // An empty list removes the key entirely instead of storing an empty string;
            // checkMutable runs before the direct map removal.
            if (((List) arg).isEmpty()) {
              prefs.checkMutable();
              prefs.map.remove(key);
            } else {
              prefs.put(key, Lists.joinToString((List) arg, "\n", null, null, null, 62));
            }
            return Unit.INSTANCE;
          }
        case 4:
          {
            State anchored = (State) arg;
            Preconditions.throwOnFailure(result);
            State cur = (State) value;
            // Size packs two ints, Velocity two floats, each into one long.
            if ((int) (((Size) cur.getValue()).packedValue >> 32) > 0
                && Float.intBitsToFloat((int) (((Velocity) anchored.getValue()).packedValue >> 32)) < 0.0F) {
              float halfWidth = (int) (((Size) cur.getValue()).packedValue >> 32) * 0.5F;
              float halfHeight = (int) (((Size) cur.getValue()).packedValue & 0xffffffffL) * 0.5F;
              long packed = (long) Float.floatToRawIntBits(halfWidth) << 32 | Float.floatToRawIntBits(halfHeight) & 0xffffffffL;
              anchored.setValue(new Velocity(packed));
            }
            return Unit.INSTANCE;
          }
        case 5:
          {
            Preconditions.throwOnFailure(result);
            final JobHolder receiver = (JobHolder) arg;
            Signal scope = (Signal) value;
            // Takes and clears the stored job first, so the stale one is handed to the new launch
            // and no other caller sees it.
            Cancellable stale = (Cancellable) receiver.jobRef.getAndSet(null);
            Job lateJob = Coroutines.launch(scope, null, new LaunchBody(stale, receiver, null, (byte) 1), 3);
            AtomicReference atomicRef = receiver.jobRef;
            // Stores the new job only if the slot is still empty. If another job got there first
            // the method returns false; the loop repeats only when the compare fails but the slot
            // reads empty again.
            do {
              if (atomicRef.compareAndSet(null, lateJob)) {
                break;
              }
              Object it = atomicRef.get();
              if (it != null) {
                z = false;
                break;
              }
            } while (true);
            return z;
          }
        case 6:
          {
            Preconditions.throwOnFailure(result);
            final ChannelSource receiver = (ChannelSource) value;
            Matcher matcher = (Matcher) arg;
            // Returns the matcher's verdict on the source's current item.
            SourceItem item = ((ChannelSourceImpl) receiver).current();
            return matcher.apply(item);
          }
        case 7:
          {
            OperationResult other = (OperationResult) value;
            Preconditions.throwOnFailure(result);
            // True only when the other result is a Priority with a level no higher than the
            // captured one. Example: levels 2 and 3 give true; any non-Priority gives false.
            if (other instanceof Priority) {
              return ((Priority) other).level <= ((Priority) arg).level;
            } else {
              return false;
            }
          }
        case 8:
          {
            Preconditions.throwOnFailure(result);
            String next = (String) value;
            // Disables the flow for every non-null destination except "live-adult" and ones
            // starting with "player/". Example: "settings" sets it to false, "player/42" leaves it
            // as is.
            if (!(next == null || next.equals("live-adult") || next.startsWith("player/"))) {
              ((ShowsHolder) arg).uiState.enabledFlow.updateState(null, Boolean.FALSE);
            }
            return Unit.INSTANCE;
          }
        case 9:
          {
            Signal receiver = (Signal) value;
            Preconditions.throwOnFailure(result);
            ScopeContext context = receiver.context();
            Loader loader = (Loader) arg;
            // Loads on this thread; cancelling the parent job interrupts the thread.
            Object loaded;
            try {
              ThreadState threadState = new ThreadState();
              // Registers the thread state to be notified when the job of this scope completes,
              // which is how parent cancellation reaches the blocking load.
              threadState.cancelHandle = JobSupport.invokeOnCompletion(JobSupport.getJob(context), true, threadState);
              boolean swapped;
              // Leaves the loop once the state is 0 after a successful compare, or when it is 2 or
              // 3; any other value goes to invalidState.
              do {
                Unsafe unsafe = UnsafeAccess.UNSAFE;
                long offset = ThreadState.stateOffset;
                int state = unsafe.getIntVolatile(threadState, offset);
                if (state != 0) {
                  if (state != 2 && state != 3) {
                    ThreadState.invalidState(state);
                    throw null;
                  }
                  break;
                }
                swapped = unsafe.compareAndSwapInt(threadState, offset, state, 0);
              } while (!swapped);
              try {
                loaded = loader.load();
              } catch (Throwable t) {
                // The interrupt state is cleared on both success and failure, so a cancellation
                // arriving near the end does not leave this thread interrupted.
                threadState.clearInterrupt();
                throw t;
              }
              threadState.clearInterrupt();
            } catch (Exception e) {
              // Only an InterruptedException is turned into a CancellationException, with the
              // original kept as its cause; others are rethrown unchanged.
              if (!(e instanceof InterruptedException)) {
                throw e;
              }
              throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
            }
            return loaded;
          }
        case 10:
          {
            Signal receiver = (Signal) value;
            Preconditions.throwOnFailure(result);
            FileSource source = (FileSource) arg;
            Object catalog;
            try {
              // Reads a JSON catalog from the app's files directory; a missing file gives null.
              File file = new File(source.context.getFilesDir(), "live_catalog.json");
              if (!file.isFile()) {
                file = null;
              }
              if (file != null) {
                catalog = FilesKt.readText(file, Charsets.UTF_8);
              } else {
                catalog = null;
              }
            } catch (Throwable e) {
              // Any read error is wrapped and then turned into null below, so callers never see an
              // exception from the read and cannot tell it from a missing file.
              catalog = new Failure(e);
            }
            if (catalog instanceof Failure) {
              return null;
            }
            return catalog;
          }
        case 11:
          Preconditions.throwOnFailure(result);
          // The callback runs only while the flag is enabled.
          if (((Flag) value).enabled) {
            ((Callback) arg).call();
          }
          return Unit.INSTANCE;
        case 12:
          {
            Preconditions.throwOnFailure(result);
            ShowsHolder vm = (ShowsHolder) value;
            State entry = (State) arg;
            Mapper result3 = new Mapper(entry, (byte) 8);
            // Starts the fetch in the holder's own scope and returns without waiting for it.
            Coroutines.launch(ScopeUtils.scopeOf(vm), null, new Fetcher(result3, vm, null, (byte) 12), 3);
            return Unit.INSTANCE;
          }
        case 13:
          {
            Preconditions.throwOnFailure(result);
            // The time is taken before the request, so a stored entry's age counts from the start
            // of its fetch.
            long now = System.currentTimeMillis();
            ShowRepository repository = (ShowRepository) value;
            HashMap cache = repository.cache;
            String path = (String) arg;
            Pair<?, ?> cached;
            // The lock is held separately for lookup and store, so concurrent misses for one path
            // each make a request and the last store wins.
            synchronized (cache) {
              cached = repository.cache.get(path);
            }
            String body;
            if (cached != null) {
              long cachedAt = ((Number) cached.getFirst()).longValue();
              body = (String) cached.getSecond();
              // Cached responses are reused for ten minutes.
              if (now - cachedAt < 600000L) {
                return body;
              }
            }
            RequestBuilder requestBuilder = new RequestBuilder((byte) 8);
            // The path argument is appended to a fixed base address, so it must start with a slash
            // or be empty.
            requestBuilder.url("https://api.tvmaze.com".concat((String) arg));
            requestBuilder.header("Accept", "application/json");
            Request req = new Request(requestBuilder);
            try {
              Client client = ((ShowRepository) value).client;
              Response response = new Call(client, req).execute();
              try {
                int code = response.code;
                // 404 and 429 produce exceptions whose message is just the code; any other
                // unsuccessful status gives "HTTP " plus the code.
                if (code == 404) {
                  throw new ApiException("404");
                }
                if (code == 429) {
                  throw new ApiException("429");
                }
                if (!response.successful) {
                  throw new ApiException("HTTP " + response.code);
                }
                body = response.body.text();
              } catch (Throwable t) {
                // On any failure the response is closed before the throwable is rethrown; on
                // success it is closed after the body is read.
                Utils.closeFinally(response, t);
                throw t;
              }
              response.close();
            } catch (Exception e) {
              // Other I/O failures become an ApiException with the same message.
              if (!(e instanceof IOException) || e instanceof ApiException) {
                throw e;
              }
              String msg = e.getMessage();
              // When the exception has no message a fixed text is used instead.
              throw new ApiException(msg == null ? "a\u011f hatas\u0131" : msg);
            }
            ShowRepository repo = (ShowRepository) value;
            synchronized (repo.cache) {
              // Only successful bodies are stored, with the time captured before the request.
              repo.cache.put((String) arg, new Pair<>(Long.valueOf(now), body));
              return body;
            }
          }
        case 14:
          {
            Preconditions.throwOnFailure(result);
            Installer receiver = (Installer) value;
            final File apk = (File) arg;
            Context ctx = receiver.context;
            PackageInstaller installer = ctx.getPackageManager().getPackageInstaller();
            // The session is tied to this app's own package name, so it installs an update of the
            // running app.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(ctx.getPackageName());
            int sessionId = installer.createSession(params);
            final PackageInstaller.Session session = installer.openSession(sessionId);
            try {
              FileInputStream input = new FileInputStream(apk);
              try {
                // Declares the full file length up front and streams the file in 8 KiB blocks into
                // one entry of the session.
                OutputStream out = session.openWrite("update.apk", 0L, apk.length());
                try {
                  byte[] bArr = new byte[8192];
                  while (true) {
                    int read = input.read(bArr);
                    if (read < 0) {
                      break;
                    }
                    out.write(bArr, 0, read);
                  }
                  // The written data is synced before the stream closes, and the stream is closed
                  // before commit.
                  session.fsync(out);
                } catch (Throwable t) {
                  Utils.closeFinally(out, t);
                  throw t;
                }
                out.close();
              } catch (Throwable t) {
                Utils.closeFinally(input, t);
                throw t;
              }
              input.close();
              Intent intent = new Intent(ctx, InstallResultReceiver.class).setAction("org.example.updater.INSTALL_RESULT");
              // The session id doubles as the request code, giving each session its own pending
              // intent; the extra flag is added only on API level 31 and above.
              PendingIntent pi = PendingIntent.getBroadcast(ctx, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
              // Commit returns before installation finishes; the outcome arrives later as a
              // broadcast to InstallResultReceiver.
              session.commit(pi.getIntentSender());
            } catch (Throwable t) {
              Utils.closeFinally(session, t);
              throw t;
            }
            session.close();
            return Unit.INSTANCE;
          }
        default:
          {
            Preconditions.throwOnFailure(result);
            Installer receiver = (Installer) value;
            UpdateInfo info = (UpdateInfo) arg;
            TaskBuilder listener = receiver.progress;
            Context ctx = receiver.context;
            File dir = new File(ctx.getCacheDir(), "updates");
            dir.mkdirs();
            int version = info.versionCode;
            String sha = info.sha256;
            // Both names depend only on versionCode, so a later run for the same version finds the
            // same files.
            File apk = new File(dir, "update-" + version + ".apk");
            File partDir = new File(ctx.getCacheDir(), "updates");
            partDir.mkdirs();
            File part = new File(partDir, "update-" + info.versionCode + ".part");
            // Any partial file left by an earlier attempt is removed before reuse checks and
            // downloading.
            part.delete();
            // An earlier download is reused when its SHA-256 already matches.
            if (apk.isFile()) {
              MessageDigest hasher5 = MessageDigest.getInstance("SHA-256");
              FileInputStream input4 = new FileInputStream(apk);
              try {
                byte[] rBuf = new byte[65536];
                while (true) {
                  int rn4 = input4.read(rBuf);
                  if (rn4 < 0) {
                    break;
                  }
                  hasher5.update(rBuf, 0, rn4);
                }
              } catch (Throwable t) {
                Utils.closeFinally(input4, t);
                throw t;
              }
              input4.close();
              byte[] selectHash = hasher5.digest();
              String selectHex = ArraysKt.joinToString(selectHash, "", "", "", -1, "...", new ByteTransform((byte) 24));
              if (selectHex.equalsIgnoreCase(sha)) {
                // A reused file reports progress as complete, its length as both done and total,
                // and no request is made.
                Progress cmp = new Progress(info, apk.length(), apk.length());
                listener.updateState(null, cmp);
                return apk;
              }
            }
            RequestBuilder requestBuilder = new RequestBuilder((byte) 8);
            requestBuilder.url(info.url);
            Request webRequest = new Request(requestBuilder);
            Client base = receiver.client;
            // Copies every setting of the shared client into a new builder, so the download shares
            // its pool, dispatcher and interceptors while only the two timeouts below differ.
            ClientBuilder name = new ClientBuilder();
            name.dispatcher = base.dispatcher;
            name.connectionPool = base.connectionPool;
            name.interceptors.addAll(base.interceptors);
            name.networkInterceptors.addAll(base.networkInterceptors);
            name.eventListenerFactory = base.eventListenerFactory;
            name.retryOnConnectionFailure = base.retryOnConnectionFailure;
            name.authenticator = base.authenticator;
            name.followRedirects = base.followRedirects;
            name.followSslRedirects = base.followSslRedirects;
            name.cookieJar = base.cookieJar;
            name.dns = base.dns;
            name.proxy = base.proxy;
            name.proxySelector = base.proxySelector;
            name.proxyAuthenticator = base.proxyAuthenticator;
            name.socketFactory = base.socketFactory;
            name.sslSocketFactory = base.sslSocketFactory;
            name.trustManager = base.trustManager;
            name.connectionSpecs = base.connectionSpecs;
            name.protocols = base.protocols;
            name.hostnameVerifier = base.hostnameVerifier;
            name.certificatePinner = base.certificatePinner;
            name.certificateChainCleaner = base.certificateChainCleaner;
            name.callTimeout = base.callTimeout;
            name.connectTimeout = base.connectTimeout;
            name.readTimeout = base.readTimeout;
            name.writeTimeout = base.writeTimeout;
            name.pingInterval = base.pingInterval;
            name.minWebSocketMessageToCompress = (short) (int) (long) base.minWebSocketMessageToCompress;
            name.routeDatabase = base.routeDatabase;
            name.cache = base.cache;
            // Durations are given in seconds.
            name.callTimeout = Durations.ofSeconds(0L);
            name.readTimeout = Durations.ofSeconds(60L);
            Client client = new Client(name);
            MessageDigest hasher = MessageDigest.getInstance("SHA-256");
            final Response response = new Call(client, webRequest).execute();
            try {
              if (!response.successful) {
                throw new IllegalStateException(("\u0130ndirme ba\u015far\u0131s\u0131z (HTTP " + response.code + ")").toString());
              }
              ResponseBody body = response.body;
              if (body == null) {
                throw new IllegalStateException("Bo\u015f yan\u0131t");
              }
              long respLen = body.contentLength();
              Long knownLength = respLen;
              // A content length of zero or less is treated as unknown, and the size from the
              // update info becomes the progress total.
              if (respLen <= 0L) {
                knownLength = null;
              }
              long totalSize;
              if (knownLength != null) {
                totalSize = knownLength;
              } else {
                totalSize = info.size;
              }
              InputStream peeked = body.source().inputStream();
              long bytes;
              try {
                FileOutputStream output3 = new FileOutputStream(part);
                try {
                  byte[] buf = new byte[65536];
                  bytes = 0L;
                  long lastUpdate = 0L;
                  while (true) {
                    int rn3 = peeked.read(buf);
                    if (rn3 < 0) {
                      break;
                    }
                    // Each block is written to the partial file and fed to the digest in the same
                    // pass, so no second read is needed to verify it.
                    output3.write(buf, 0, rn3);
                    hasher.update(buf, 0, rn3);
                    bytes += (long) rn3;
                    // Downloads above 200 MiB are rejected.
                    if (bytes > 209715200L) {
                      throw new IllegalStateException("Dosya beklenenden b\u00fcy\u00fck");
                    }
                    long nowLoop = System.currentTimeMillis();
                    // Progress is published at most every 150 ms.
                    if (nowLoop - lastUpdate > 150L) {
                      listener.updateState(null, new Progress(info, bytes, totalSize));
                      lastUpdate = nowLoop;
                    }
                  }
                } catch (Throwable t) {
                  Utils.closeFinally(output3, t);
                  throw t;
                }
                output3.close();
              } catch (Throwable t) {
                Utils.closeFinally(peeked, t);
                throw t;
              }
              peeked.close();
              // A final update is always published, since the last block may fall inside the 150
              // ms gap.
              listener.updateState(null, new Progress(info, bytes, totalSize));
            } catch (Throwable t) {
              Utils.closeFinally(response, t);
              throw t;
            }
            response.close();
            String actualHash = ArraysKt.joinToString(hasher.digest(), "", "", "", -1, "...", new ByteTransform((byte) 23));
            // The digest is compared case-insensitively with the expected value; only a match
            // replaces the final file.
            if (actualHash.equalsIgnoreCase(sha)) {
              // Any earlier copy is deleted first so the renamed file takes its place; if the
              // rename fails the error is logged and null is returned.
              apk.delete();
              if (part.renameTo(apk)) {
                return apk;
              }
              Logger.error("Dosya kaydedilemedi");
            } else {
              // A mismatched download is deleted and null returned, so the installer branch never
              // receives an unverified file.
              part.delete();
              Logger.error("Dosya do\u011frulanamad\u0131 (SHA-256 uyu\u015fmuyor); kurulum iptal edildi.");
            }
            return null;
          }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Leaves value null; create fills it with the receiver right after construction.
   */
  public SuspendTaskLambda(Object obj, Continuation continuation, byte b) {
    super(2, continuation);
    this.kind = b;
    this.arg = obj;
  }

  /**
   * Always builds kind 6 with the matcher as its argument.
   */
  public SuspendTaskLambda(Continuation continuation, Matcher matcher) {
    super(2, continuation);
    this.kind = 6;
    this.arg = matcher;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
