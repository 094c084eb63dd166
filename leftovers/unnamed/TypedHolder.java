/*
 * Packs many small adapters into one class: the int kind chosen at construction picks a role, and
 * value holds the object that role works on, such as a MediaCodec, a buffer pool, a descriptor
 * holder, a fragment or a receiver. Each interface method casts value to the type it expects and
 * delegates to it, so calling a method whose role does not match how the instance was built makes
 * the cast throw ClassCastException. Methods with no delegate return fixed values instead. Only
 * the constructor, toString and getSubscribedGroups branch on kind; the other methods assume it.
 */
package unnamed;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TypedHolder implements CodecInputQueue, DataEncoder, ItemClickListener, RequestTreeNode, SegmentIndex, FocusSearchHandler, InstallResultCallback, DescriptorRewinder, Releasable {
    /**
     * Role tag fixed at construction; toString and getSubscribedGroups read it to pick which cast
     * to apply.
     */
    public final int kind;
    /**
     * Delegate or state for the role; it is public and mutable, so its type must keep matching
     * kind for the casting methods to work.
     */
    public Object value;

    public TypedHolder(int i) {
        this.kind = i;
        // Only kinds 9, 14, 19 and 23 get a dedicated container; every other kind, for example 5,
        // falls to a SizedLruCache of size 500.
        switch (i) {
            case 9 -> value = new IntList(2);
            case 14 -> value = new LinkedHashSet<>();
            case 19 -> value = new BoundedCache(15);
            case 23 -> value = new SparseArray();
            default -> value = new SizedLruCache(500L);
        }
    }

    public TypedHolder(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    /**
     * Fixes kind 12 and keeps only the UUID; the other arguments are not stored.
     */
    public TypedHolder(UUID uuid, int i, byte[] data, UUID[] uuids) {
        this.kind = 12;
        this.value = uuid;
    }

    public TypedHolder(ParcelFileDescriptor parcelFileDescriptor) {
        this.kind = 7;
        // Wraps the descriptor in a kind-6 holder, which rewindDescriptor unwraps through two
        // value reads.
        this.value = new TypedHolder(6, (Object) parcelFileDescriptor);
    }

    /**
     * Sets only kind; value stays null until assigned from outside.
     */
    public TypedHolder(int i, boolean z) {
        this.kind = i;
    }

    public TypedHolder(WorkerThreadFactory threadFactory) {
        this.kind = 22;
        // Zero core threads, an unbounded maximum and a SynchronousQueue mean each task that finds
        // no idle thread gets a new one, and idle threads end after 60 seconds.
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    /**
     * Adds i to the IntList only when z is true; value must be the IntList made for kind 9.
     */
    public void dispatchIndex(int i, boolean z) {
        IntList list = (IntList) this.value;
        if (z) {
            list.add(i);
        } else {
            list.getClass();
        }
    }

    @Override
    public Set getSubscribedGroups() {
        // Kind 13 reads SupportManagerFragment descendants and any other kind treats value as a
        // ManagerFragment; both branches collect each descendant's non-null requestManager into a
        // new set, so descendants without one are skipped and duplicates collapse.
        switch (this.kind) {
            case 13:
                Set a = ((SupportManagerFragment) this.value).getDescendantFragments();
                HashSet hashSet = new HashSet(a.size());
                Iterator it = a.iterator();
                while (it.hasNext()) {
                    ImageRequestManager requestManager = ((SupportManagerFragment) it.next()).requestManager;
                    if (requestManager != null) {
                        hashSet.add(requestManager);
                    }
                }
                return hashSet;
            default:
                Set f = ((ManagerFragment) this.value).getDescendantFragments();
                HashSet hashSet2 = new HashSet(f.size());
                Iterator it2 = f.iterator();
                while (it2.hasNext()) {
                    ImageRequestManager requestManager2 = ((ManagerFragment) it2.next()).requestManager;
                    if (requestManager2 != null) {
                        hashSet2.add(requestManager2);
                    }
                }
                return hashSet2;
        }
    }

    @Override
    public long getSpeed(long j) {
        return 1L;
    }

    @Override
    public String toString() {
        // Kinds 13 and 20 append the wrapped fragment, giving the default Object string followed
        // by {fragment=...}; other kinds use Object.toString alone.
        switch (this.kind) {
            case 13:
                String obj = super.toString();
                StringBuilder sb = new StringBuilder("{fragment=");
                sb.append((SupportManagerFragment) this.value);
                sb.append('}');
                return obj.concat(sb.toString());
            case 20:
                String obj2 = super.toString();
                StringBuilder sb2 = new StringBuilder("{fragment=");
                sb2.append((ManagerFragment) this.value);
                sb2.append('}');
                return obj2.concat(sb2.toString());
            default:
                return super.toString();
        }
    }

    @Override
    public void flush() {
    }

    /**
     * These position and duration methods ignore their arguments and return constants: 0 for
     * positions and duration, 1 for the ratio.
     */
    @Override
    public long getAdjustedPosition(long j, long j2) {
        return 0L;
    }

    @Override
    public long getBufferedPosition() {
        return 0L;
    }

    @Override
    public long getDurationUs(long j) {
        return 0L;
    }

    @Override
    public long getRateRatio(long j, long j2) {
        return 1L;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onItemClicked(ItemViewHolder itemViewHolder, Object obj, RowViewHolder rowViewHolder, Object obj2) {
        // Only ActionItem payloads reach the ActionClickHandler in value; other items are ignored.
        if (obj instanceof ActionItem) {
            ((ActionClickHandler) this.value).onActionClicked((ActionItem) obj);
        }
    }

    /**
     * The offset passed is always 0, so the data must begin at the start of the codec's input
     * buffer i.
     */
    @Override
    public void queueInputBuffer2(int i, int i2, long j, int i3) {
        ((MediaCodec) this.value).queueInputBuffer(i, 0, i2, j, i3);
    }

    /**
     * Same zero offset; the platform CryptoInfo is taken from cryptoInfo.frameworkInfo.
     */
    @Override
    public void queueSecureInputBuffer2(int i, SampleCryptoInfo cryptoInfo, long j, int i2) {
        ((MediaCodec) this.value).queueSecureInputBuffer(i, 0, cryptoInfo.frameworkInfo, j, i2);
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
    }

    /**
     * Returns the second argument unchanged and ignores j.
     */
    @Override
    public long resolvePosition(long j, long j2) {
        return j2;
    }

    @Override
    public void setParameters2(Bundle bundle) {
        ((MediaCodec) this.value).setParameters(bundle);
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void start() {
    }

    @Override
    public boolean encodeStreamToFile(Object obj, File file, EncodeOptions options) {
        // Copies the stream to the file in 64 KiB chunks, using a buffer borrowed from the
        // BufferPool held in value.
        InputStream inputStream = (InputStream) obj;
        BufferPool pool = (BufferPool) this.value;
        byte[] buffer = (byte[]) pool.acquire(65536, byte[].class);
        OutputStream outputStream = null;
        boolean encoded = false;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    // Closing inside the loop lets a close failure reach the catch and leave
                    // encoded false; the finally block closes again, which FileOutputStream
                    // tolerates.
                    outputStream.close();
                    encoded = true;
                    break;
                }
            }
        } catch (IOException e) {
            // Logs only when DEBUG (level 3) is enabled for the tag; the exception is swallowed
            // and false is returned.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            // Gives the buffer back to the pool on every path, failures included.
            pool.release(buffer);
        }
        return encoded;
    }

    @Override
    public long getUnknownTime(long j, long j2) {
        // Returns Long.MIN_VALUE + 1 for any input.
        return -9223372036854775807L;
    }

    @Override
    public long getSeekPosition(long j, long j2) {
        return 0L;
    }

    @Override
    public ParcelFileDescriptor rewindDescriptor() {
        try {
            // value is the kind-6 holder built by the descriptor constructor, and its own value is
            // the descriptor.
            ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) ((TypedHolder) this.value).value;
            try {
                // Seeking to offset 0 lets the same descriptor be read again from the start; an
                // errno failure becomes an IOException.
                Os.lseek(parcelFileDescriptor.getFileDescriptor(), 0L, OsConstants.SEEK_SET);
                return parcelFileDescriptor;
            } catch (ErrnoException e) {
                throw new IOException(e);
            }
        } catch (Throwable th) {
            // The IOException leaves unchecked through sneakyThrow because this method does not
            // declare it; the throw keyword only lets the method end without a return.
            throw sneakyThrow(th);
        }
    }

    @Override
    public SegmentLocation getTrack(long j) {
        // Returns the same SegmentLocation for every j.
        return (SegmentLocation) this.value;
    }

    public void onAudioSinkError(Exception exc) {
        Logs.logError("MediaCodecAudioRenderer", "Audio sink error", exc);
        // Forwards the error to the renderer's event dispatcher; when its handler is null the
        // event is dropped after logging.
        AudioEventDispatcher v = ((CodecAudioRenderer) this.value).eventDispatcher;
        Handler handler = v.handler;
        if (handler != null) {
            handler.post(new DispatchTask(v, exc, 8));
        }
    }

    @Override
    public View findNextFocus(View view, int i) {
        StackedViews views = (StackedViews) this.value;
        View view2 = views.upperView;
        // 33 is View.FOCUS_UP: moving up from any view other than the upper one lands on the upper
        // view.
        if (view != view2 && i == 33) {
            return view2;
        }
        // The forward direction is FOCUS_LEFT (17) in right-to-left layouts and FOCUS_RIGHT (66)
        // otherwise.
        int i2 = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 17 : 66;
        // While the upper view holds focus, forward or FOCUS_DOWN (130) goes to the lower view;
        // null means no override.
        if (view2.hasFocus() && (i == i2 || i == 130)) {
            return views.lowerView;
        }
        return null;
    }

    @Override
    public void reportResult(int resultCode, Object throwableOrDiagnosticCode) {
        String str;
        // Maps result codes to names; 9 and unknown codes give an empty string.
        switch (resultCode) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6, 7 and 8 log at error level with the second argument cast to Throwable, so for
        // them it must be a Throwable or null; every code is then passed to the receiver in value.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", str, (Throwable) throwableOrDiagnosticCode);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.value).setResultCode(resultCode);
    }

    @Override
    public void logCompressedProfile() {
        // Only logs the diagnostic; no state changes.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the Throwable is thrown as it is; callers write throw
        // sneakyThrow(...) even though nothing is ever returned.
        throw (T) thrown;
    }
}
