/*
 * Serializes a crash session into a CodedOutputStream: session identifiers, app, OS, user info,
 * and one crash event with its threads, exception cause chain, custom attributes, device details
 * and optional log bytes. Each write method opens a nested block, passes a size computed
 * beforehand by its sizeOf counterpart, then writes the fields in order. The sizeOf methods repeat
 * the same fields under the same null checks and loops. So any field added to a write method, or
 * made conditional there, must change its sizeOf twin identically. The only shared state is the
 * two constant strings.
 */
package unnamed;

import android.app.ActivityManager;

import com.crashlytics.android.core.CodedOutputStream;
import com.crashlytics.android.core.LogFileManager;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.List;
import java.util.Map;

public class CrashlyticsReportWriter {
    /**
     * Both strings are encoded once. ZERO_STRING fills the two text fields of the session-flags
     * block, and UNITY_STRING marks the Unity fields in writeSessionApp.
     */
    public static final ByteSequence ZERO_STRING = ByteSequence.ofUtf8("0");
    public static final ByteSequence UNITY_STRING = ByteSequence.ofUtf8("Unity");

    /**
     * Writes the first session id, the current session id and the start time as fields 1 to 3, in
     * that order, with no enclosing block or size.
     */
    public static void writeSessionIdentifier(CodedOutputStream out,
                                              String sessionId,
                                              String firstSessionId,
                                              long startedAt) throws Exception {
        out.a(1, ByteSequence.ofUtf8(firstSessionId));
        out.a(2, ByteSequence.ofUtf8(sessionId));
        out.a(3, startedAt);
    }

    /**
     * Every string is encoded up front because the same encoded values are used both for sizing
     * and for writing. unityVersion may be null, and then both Unity fields are skipped.
     */
    public static void writeSessionApp(CodedOutputStream out,
                                       String sessionID,
                                       String packageName,
                                       String versionName,
                                       String installUuid,
                                       String platformDotVersion,
                                       int deliveryMechanism,
                                       String unityVersion) throws Exception {
        final ByteSequence bSessionID = ByteSequence.ofUtf8(sessionID);
        final ByteSequence bPackageName = ByteSequence.ofUtf8(packageName);
        final ByteSequence bVersionName = ByteSequence.ofUtf8(versionName);
        final ByteSequence bInstallUuid = ByteSequence.ofUtf8(installUuid);
        final ByteSequence bPlatformDotVersion = ByteSequence.ofUtf8(platformDotVersion);
        final ByteSequence bUnityVersion = (unityVersion != null)
                ? ByteSequence.ofUtf8(unityVersion) : null;

        // Opens block 7. The size that follows must count everything written down to field 10,
        // including the nested package-name block and the optional Unity pair.
        out.b(7, 2);
        final int size = sizeOfSessionApp(bSessionID, bPackageName, bVersionName, bInstallUuid,
                bPlatformDotVersion, bUnityVersion, deliveryMechanism);
        out.b(size);

        out.a(1, bSessionID);
        out.a(2, bVersionName);
        out.a(3, bInstallUuid);
        // The package name sits in its own sub-block 5, sized by sizeOfSessionAppOrganization,
        // while platformDotVersion goes back into the outer block as field 6.
        out.b(5, 2);
        final int applicationSize = sizeOfSessionAppOrganization(bPackageName);

        out.b(applicationSize);
        out.a(1, bPackageName);
        out.a(6, bPlatformDotVersion);

        // The two Unity fields appear together or not at all, mirroring the bUnityVersion check in
        // sizeOfSessionApp.
        if (bUnityVersion != null) {
            out.a(8, UNITY_STRING);
            out.a(9, bUnityVersion);
        }

        out.a(10, deliveryMechanism);
    }

    /**
     * Writes block 8, sized by sizeOfSessionOs. The constant 3 in field 1 is written as is and
     * counted the same way in the size.
     */
    public static void writeSessionOs(CodedOutputStream out,
                                      String osRelease,
                                      String osCodeName,
                                      boolean isRooted) throws Exception {
        final ByteSequence bOsRelease = ByteSequence.ofUtf8(osRelease);
        final ByteSequence bOsCodeName = ByteSequence.ofUtf8(osCodeName);
        out.b(8, 2);
        final int size = sizeOfSessionOs(bOsRelease, bOsCodeName, isRooted);
        out.b(size);
        out.a(1, 3);
        out.a(2, bOsRelease);
        out.a(3, bOsCodeName);
        out.a(4, isRooted);
    }

    public static void writeUserInfo(CodedOutputStream out,
                                     String id,
                                     String email,
                                     String name) throws Exception {
        // A null id becomes an empty string, so field 1 is always present. A null email or name
        // leaves that field out of both the size and the output.
        final ByteSequence bId = ByteSequence.ofUtf8((id != null) ? id : "");
        final ByteSequence bEmail = toByteStringOrNull(email);
        final ByteSequence bName = toByteStringOrNull(name);

        // The size is summed inline here rather than by a sizeOf helper, so these null checks must
        // stay in step with the writes below.
        int size = CodedOutputStream.b(1, bId);
        if (email != null) {
            size += CodedOutputStream.b(2, bEmail);
        }

        if (name != null) {
            size += CodedOutputStream.b(3, bName);
        }
        out.b(6, 2);
        out.b(size);
        out.a(1, bId);
        if (email != null) {
            out.a(2, bEmail);
        }

        if (name != null) {
            out.a(3, bName);
        }
    }

    /**
     * Writes block 10: timestamp, event type, then sub-block 3 (crash data, custom attributes,
     * background flag, orientation), then details block 5 and the optional log block 6. threads
     * and stacksList must run in parallel, with stacksList.get(i) holding the frames of
     * threads[i]. A shorter list throws IndexOutOfBoundsException, and a null threads array throws
     * NullPointerException. The cause chain is capped at depth 8, passed identically to every size
     * call.
     */
    public static void writeSessionEvent(CodedOutputStream out,
                                         long timestamp,
                                         String eventType,
                                         ExceptionInfo exception,
                                         Thread thread,
                                         StackTraceElement[] stacks,
                                         Thread[] threads,
                                         List<StackTraceElement[]> stacksList,
                                         Map<String, String> customAttributes,
                                         LogFileManager logFileManager,
                                         ActivityManager.RunningAppProcessInfo runningAppProcessInfo,
                                         int orientation,
                                         String firstSessionId,
                                         String sessionId,
                                         Float batteryLevel,
                                         int batteryVelocity,
                                         boolean proximityEnabled,
                                         long usedRamBytes,
                                         long diskUsedBytes) throws Exception {
        final ByteSequence bFirstSessionId = ByteSequence.ofUtf8(firstSessionId);
        // Dashes are stripped from the session id, so "ab-cd-ef" becomes "abcdef". A null id
        // leaves bSessionId null, and field 4 of the session header is then skipped.
        final ByteSequence bSessionId = sessionId == null
                ? null
                : ByteSequence.ofUtf8(sessionId.replace("-", ""));
        // The log bytes are fetched before any size is computed because sizeOfSessionEvent counts
        // block 6 only when they are present. A null result only logs a message, and the event is
        // written without them.
        final ByteSequence minidump = logFileManager.c.b();

        if (minidump == null) {
            Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }
        logFileManager.c.d();

        // From here the nesting is 10, then 3, then 1. Each level's size covers every level inside
        // it, so the three size calls must see the same arguments the writes below use.
        out.b(10, 2);
        final int subBufferSize = sizeOfSessionEvent(timestamp, eventType, exception, thread,
                stacks, threads, stacksList, 8, bFirstSessionId,
                bSessionId, customAttributes, runningAppProcessInfo, orientation, batteryLevel,
                batteryVelocity, proximityEnabled, usedRamBytes, diskUsedBytes, minidump);
        out.b(subBufferSize);

        out.a(1, timestamp);
        out.a(2, ByteSequence.ofUtf8(eventType));

        out.b(3, 2);
        final int eventSize = sizeOfEvent(exception, thread, stacks, threads, stacksList,
                8, bFirstSessionId, bSessionId, customAttributes,
                runningAppProcessInfo, orientation);
        out.b(eventSize);
        out.b(1, 2);
        final int crashSize = sizeOfEventData(exception, thread, stacks, threads, stacksList,
                8, bFirstSessionId, bSessionId);
        out.b(crashSize);

        // The crashing thread goes first, with importance 4 and collapsing allowed. The other
        // threads follow with importance 0, the same values sizeOfEventData assumes.
        writeThread(out, thread, stacks, 4, true);
        for (int i = 0, len = threads.length; i < len; ++i) {
            writeThread(out, threads[i], stacksList.get(i), 0, false);
        }

        // The exception block uses index 2, giving the header value 2 << 3 | 2 = 18, and starts
        // the cause chain at depth 1 of at most 8.
        writeException(out, exception, 1, 8, 2);

        // The session-flags block holds only fixed values, ZERO_STRING twice and then 0L, exactly
        // what sizeOfSessionFlags counts.
        out.b(3, 2);
        final int sessionsSize = sizeOfSessionFlags();
        out.b(sessionsSize);
        out.a(1, ZERO_STRING);
        out.a(2, ZERO_STRING);
        out.a(3, 0L);

        // Session header block: two zero longs and the first session id, then the stripped session
        // id only when present, as in sizeOfSessionHeader.
        out.b(4, 2);
        final int applicationSize = sizeOfSessionHeader(bFirstSessionId, bSessionId);
        out.b(applicationSize);
        out.a(1, 0L);
        out.a(2, 0L);
        out.a(3, bFirstSessionId);
        if (bSessionId != null) {
            out.a(4, bSessionId);
        }

        // Each attribute gets its own block 2, with the key as field 1 and the value as field 2. A
        // null value is written as an empty string, the same substitution sizeOfCustomAttribute
        // makes. A null or empty map writes nothing here and adds nothing in sizeOfEvent.
        if (customAttributes != null && !customAttributes.isEmpty()) {
            for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
                out.b(2, 2);
                final int customAttributeSize = sizeOfCustomAttribute(
                        entry.getKey(), entry.getValue());
                out.b(customAttributeSize);
                out.a(1, ByteSequence.ofUtf8(entry.getKey()));
                final String value = (entry.getValue() != null) ? entry.getValue() : "";
                out.a(2, ByteSequence.ofUtf8(value));
            }
        }

        // The flag is true when the process is not at IMPORTANCE_FOREGROUND. Without process info
        // the field is omitted, both here and in sizeOfEvent.
        if (runningAppProcessInfo != null) {
            out.a(3, runningAppProcessInfo.importance
                    != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }

        out.c(4, orientation);

        // Details block 5, sized by sizeOfEventDetails. Fields 1 and 2 are emitted value by value,
        // with their leading values given directly as 13 and 16.
        out.b(5, 2);
        final int detailsBufferSize = sizeOfEventDetails(batteryLevel, batteryVelocity,
                proximityEnabled, orientation, usedRamBytes, diskUsedBytes);
        out.b(detailsBufferSize);

        // 13 equals 1 << 3 | 5 and is followed by exactly four bytes, matching the d(1) + 4 that
        // sizeOfEventDetails counts. A null battery level omits all five writes.
        if (batteryLevel != null) {
            out.b(13);
            // float written as four little-endian bytes
            final int bits = Float.floatToRawIntBits(batteryLevel);
            // The lowest byte goes first: 1.0f has raw bits 0x3F800000 and comes out as 0x00,
            // 0x00, 0x80, 0x3F.
            out.a(bits & 0xff);
            out.a(bits >> 8 & 0xff);
            out.a(bits >> 16 & 0xff);
            out.a(bits >> 24 & 0xff);
        }

        // 16 equals 2 << 3 | 0. With the transform below, a velocity of -1 becomes 1, 1 becomes 2
        // and -2 becomes 3, so small values of either sign stay small.
        out.b(16);
        // zigzag-encoded signed value
        out.b(batteryVelocity << 1 ^ batteryVelocity >> 31);
        out.a(3, proximityEnabled);
        out.c(4, orientation);
        out.a(5, usedRamBytes);
        out.a(6, diskUsedBytes);

        // Log bytes go into block 6 as a single field 1. The block size is computed inline, the
        // same way sizeOfSessionEvent does it.
        if (minidump != null) {
            out.b(6, 2);
            out.b(CodedOutputStream.b(1, minidump));
            out.a(1, minidump);
        }
    }

    /**
     * Writes one thread as block 1: its name, its importance, then every frame as field 3. The
     * frames and importance must match what sizeOfThread was given, or the enclosing sizes are
     * wrong.
     */
    public static void writeThread(CodedOutputStream out,
                                   Thread thread,
                                   StackTraceElement[] stacks,
                                   int importance,
                                   boolean allowCollapsedStack) throws Exception {
        out.b(1, 2);
        final int threadSize = sizeOfThread(thread, stacks, importance, allowCollapsedStack);
        out.b(threadSize);
        out.a(1, ByteSequence.ofUtf8(thread.getName()));
        out.c(2, importance);
        for (StackTraceElement stack : stacks) {
            writeFrame(out, 3, stack, allowCollapsedStack);
        }
    }

    /**
     * Writes one stack frame under the given field number. writeThread passes 3, and
     * writeException passes 4.
     */
    public static void writeFrame(CodedOutputStream out,
                                  int number,
                                  StackTraceElement stack,
                                  boolean allowCollapsedStack) throws Exception {
        // The header value is number << 3 | 2, so 3 gives 26 and 4 gives 34, the same scheme
        // writeException uses for its index.
        out.b(number << 3 | 2);
        final int frameSize = sizeOfFrame(stack, allowCollapsedStack);
        out.b(frameSize);
        // Native frames put max(lineNumber, 0) in field 1, which is 0 because their line number is
        // -2. Other frames also write 0 there and carry a positive line number in field 4 instead.
        if (stack.isNativeMethod()) {
            out.a(1, (long) Math.max(stack.getLineNumber(), 0));
        } else {
            out.a(1, 0L);
        }
        out.a(2, ByteSequence.ofUtf8(stack.getClassName() + "." + stack.getMethodName()));
        if (stack.getFileName() != null) {
            out.a(3, ByteSequence.ofUtf8(stack.getFileName()));
        }
        // Frames whose line number is 0 or negative leave field 4 out, matching the condition in
        // sizeOfFrame.
        if (!stack.isNativeMethod() && stack.getLineNumber() > 0) {
            out.a(4, (long) stack.getLineNumber());
        }
        final int importance = allowCollapsedStack ? 4 : 0;
        out.c(5, importance);
    }

    /**
     * Writes an exception and, recursively, its causes, each nested inside the one before it as
     * block 6. Causes past maxChainDepth are not written; field 7 records how many were left out.
     * For a chain of 10 with a depth of 8, exceptions 1 to 8 are nested and the eighth gets field
     * 7 = 2.
     */
    public static void writeException(CodedOutputStream out,
                                      ExceptionInfo exception,
                                      int chainDepth,
                                      int maxChainDepth,
                                      int indexUnderEvent) throws Exception {
        // indexUnderEvent 2 gives 18 for the top exception, and 6 gives 50 for each cause.
        out.b(indexUnderEvent << 3 | 2);
        final int exceptionSize = sizeOfExceptionInfo(exception, chainDepth, maxChainDepth);
        out.b(exceptionSize);
        out.a(1, ByteSequence.ofUtf8(exception.className));
        final String reason = exception.message;
        if (reason != null) {
            out.a(3, ByteSequence.ofUtf8(reason));
        }
        // Every frame of the exception is written as field 4 with collapsing allowed, unlike the
        // frames of non-crashing threads.
        for (StackTraceElement stack : exception.stackTrace) {
            writeFrame(out, 4, stack, true);
        }
        ExceptionInfo cause = exception.cause;
        if (cause != null) {
            if (chainDepth < maxChainDepth) {
                writeException(out, cause, chainDepth + 1, maxChainDepth, 6);
            } else {
                // Counts the remaining causes, including the first one not written, by following
                // cause links until null.
                int causeUncollapsedLength = 0;
                while (cause != null) {
                    cause = cause.cause;
                    causeUncollapsedLength++;
                }
                out.c(7, causeUncollapsedLength);
            }
        }
    }

    /**
     * Size of one custom attribute body. A null value counts as an empty string, matching the
     * write loop.
     */
    public static int sizeOfCustomAttribute(String key, String value) {
        int size = CodedOutputStream.b(1, ByteSequence.ofUtf8(key));
        final String realValue = (value != null) ? value : "";
        size += CodedOutputStream.b(2, ByteSequence.ofUtf8(realValue));
        return size;
    }

    /**
     * Recurses exactly as writeException does, with the same depth test, frame terms, cause terms
     * and omitted-cause count, so the two must change together.
     */
    public static int sizeOfExceptionInfo(ExceptionInfo exception,
                                          int chainDepth,
                                          int maxChainDepth) {
        int size = 0;
        size += CodedOutputStream.b(1, ByteSequence.ofUtf8(exception.className));
        final String reason = exception.message;
        if (reason != null) {
            size += CodedOutputStream.b(3, ByteSequence.ofUtf8(reason));
        }
        for (StackTraceElement stack : exception.stackTrace) {
            final int stackSize = sizeOfFrame(stack, true);
            // Each frame adds three terms: one for field 4, one for the frame's size and the frame
            // size itself. These match the header value, size and body that writeFrame emits.
            size += CodedOutputStream.d(4) + CodedOutputStream.c(stackSize) + stackSize;
        }
        ExceptionInfo cause = exception.cause;
        if (cause != null) {
            if (chainDepth < maxChainDepth) {
                final int causeSize = sizeOfExceptionInfo(cause, chainDepth + 1, maxChainDepth);
                size += CodedOutputStream.d(6) + CodedOutputStream.c(causeSize) + causeSize;
            } else {
                int causeUncollapsedLength = 0;
                while (cause != null) {
                    cause = cause.cause;
                    causeUncollapsedLength++;
                }
                size += CodedOutputStream.e(7, causeUncollapsedLength);
            }
        }
        return size;
    }

    /**
     * The size is fixed because every value in the flags block is constant. It must list the same
     * three fields that writeSessionEvent writes after out.b(3, 2).
     */
    public static int sizeOfSessionFlags() {
        int size = 0;
        size += CodedOutputStream.b(1, ZERO_STRING);
        size += CodedOutputStream.b(2, ZERO_STRING);
        size += CodedOutputStream.b(3, 0L);
        return size;
    }

    /**
     * Counts the two zero longs and the first session id, plus the stripped session id only when
     * it is non-null.
     */
    public static int sizeOfSessionHeader(ByteSequence bFirstSessionId,
                                          ByteSequence bSessionId) {
        int size = 0;
        size += CodedOutputStream.b(1, 0L);
        size += CodedOutputStream.b(2, 0L);
        size += CodedOutputStream.b(3, bFirstSessionId);
        if (bSessionId != null) {
            size += CodedOutputStream.b(4, bSessionId);
        }
        return size;
    }

    /**
     * Mirrors writeSessionOs field for field, including the constant 3.
     */
    private static int sizeOfSessionOs(ByteSequence bOsRelease,
                                       ByteSequence bOsCodeName,
                                       boolean isRooted) {
        int size = 0;
        size += CodedOutputStream.d(1, 3);
        size += CodedOutputStream.b(2, bOsRelease);
        size += CodedOutputStream.b(3, bOsCodeName);
        size += CodedOutputStream.b(4, isRooted);
        return size;
    }

    private static int sizeOfSessionAppOrganization(ByteSequence bPackageName) {
        int size = 0;
        size += CodedOutputStream.b(1, bPackageName);
        return size;
    }

    /**
     * Mirrors writeSessionApp. The nested package block is counted with its own header and size
     * terms, and the Unity pair only when bUnityVersion is non-null.
     */
    private static int sizeOfSessionApp(ByteSequence bSessionId,
                                        ByteSequence bPackageName,
                                        ByteSequence bVersionName,
                                        ByteSequence bInstallUuid,
                                        ByteSequence bPlatformDotVersion,
                                        ByteSequence bUnityVersion,
                                        int deliveryMechanism) {
        int size = 0;
        size += CodedOutputStream.b(1, bSessionId);
        size += CodedOutputStream.b(2, bVersionName);
        size += CodedOutputStream.b(3, bInstallUuid);
        final int applicationOrgSize = sizeOfSessionAppOrganization(bPackageName);
        size += CodedOutputStream.d(5) + CodedOutputStream.c(applicationOrgSize)
                + applicationOrgSize;
        size += CodedOutputStream.b(6, bPlatformDotVersion);
        if (bUnityVersion != null) {
            size += CodedOutputStream.b(8, UNITY_STRING);
            size += CodedOutputStream.b(9, bUnityVersion);
        }
        size += CodedOutputStream.d(10, deliveryMechanism);
        return size;
    }

    /**
     * Body size of block 10: timestamp, event type, the nested event block 3, details block 5 and,
     * when log bytes exist, block 6 with its single field.
     */
    private static int sizeOfSessionEvent(long timestamp,
                                          String eventType,
                                          ExceptionInfo exception,
                                          Thread thread,
                                          StackTraceElement[] stacks,
                                          Thread[] threads,
                                          List<StackTraceElement[]> stacksList,
                                          int maxChainDepth,
                                          ByteSequence bFirstSessionId,
                                          ByteSequence bSessionId,
                                          Map<String, String> customAttributes,
                                          ActivityManager.RunningAppProcessInfo runningAppProcessInfo,
                                          int orientation,
                                          Float batteryLevel,
                                          int batteryVelocity,
                                          boolean proximityEnabled,
                                          long usedRamBytes,
                                          long diskUsedBytes,
                                          ByteSequence minidump) {
        int size = 0;
        size += CodedOutputStream.b(1, timestamp);
        size += CodedOutputStream.b(2, ByteSequence.ofUtf8(eventType));
        final int eventSize = sizeOfEvent(exception, thread, stacks, threads, stacksList,
                maxChainDepth, bFirstSessionId, bSessionId, customAttributes, runningAppProcessInfo,
                orientation);
        size += CodedOutputStream.d(3) + CodedOutputStream.c(eventSize) + eventSize;
        final int detailsSize = sizeOfEventDetails(batteryLevel, batteryVelocity, proximityEnabled,
                orientation, usedRamBytes, diskUsedBytes);
        size += CodedOutputStream.d(5) + CodedOutputStream.c(detailsSize) + detailsSize;
        if (minidump != null) {
            final int minBufferSize = CodedOutputStream.b(1, minidump);
            size += CodedOutputStream.d(6) + CodedOutputStream.c(minBufferSize) + minBufferSize;
        }
        return size;
    }

    /**
     * Body size of sub-block 3: the crash data block, one block per custom attribute, the
     * background flag when process info exists, and the orientation.
     */
    public static int sizeOfEvent(ExceptionInfo exception,
                                  Thread thread,
                                  StackTraceElement[] stacks,
                                  Thread[] threads,
                                  List<StackTraceElement[]> stacksList,
                                  int maxChainDepth,
                                  ByteSequence bFirstSessionId,
                                  ByteSequence bSessionId,
                                  Map<String, String> customAttributes,
                                  ActivityManager.RunningAppProcessInfo runningAppProcessInfo,
                                  int orientation) {
        int size = 0;
        final int eventDataSize = sizeOfEventData(exception, thread, stacks, threads, stacksList,
                maxChainDepth, bFirstSessionId, bSessionId);
        size += CodedOutputStream.d(1) + CodedOutputStream.c(eventDataSize) + eventDataSize;

        if (customAttributes != null) {
            for (final Map.Entry<String, String> entry : customAttributes.entrySet()) {
                final int elementSize = sizeOfCustomAttribute(entry.getKey(), entry.getValue());
                size += CodedOutputStream.d(2) + CodedOutputStream.c(elementSize) + elementSize;
            }
        }

        if (runningAppProcessInfo != null) {
            final boolean isBackground = runningAppProcessInfo.importance
                    != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            size += CodedOutputStream.b(3, isBackground);
        }

        size += CodedOutputStream.e(4, orientation);
        return size;
    }

    /**
     * Body size of sub-block 1, in write order: the crashing thread at importance 4, each other
     * thread at importance 0, the exception chain from depth 1, the session flags and the session
     * header.
     */
    public static int sizeOfEventData(ExceptionInfo exception,
                                      Thread thread,
                                      StackTraceElement[] stacks,
                                      Thread[] threads,
                                      List<StackTraceElement[]> stacksList,
                                      int maxChainDepth,
                                      ByteSequence bFirstSessionId,
                                      ByteSequence bSessionId) {
        int size = 0;
        final int threadSize = sizeOfThread(thread, stacks, 4, true);
        size += CodedOutputStream.d(1) + CodedOutputStream.c(threadSize) + threadSize;
        // Relies on stacksList having at least threads.length entries, as writeSessionEvent also
        // does.
        for (int i = 0, len = threads.length; i < len; ++i) {
            final int otherThreadSize = sizeOfThread(threads[i], stacksList.get(i), 0, false);
            size += CodedOutputStream.d(1)
                    + CodedOutputStream.c(otherThreadSize) + otherThreadSize;
        }
        final int exceptionSize = sizeOfExceptionInfo(exception, 1, maxChainDepth);
        size += CodedOutputStream.d(2)
                + CodedOutputStream.c(exceptionSize) + exceptionSize;
        final int sessionFlagsSize = sizeOfSessionFlags();
        size += CodedOutputStream.d(3) + CodedOutputStream.c(sessionFlagsSize) + sessionFlagsSize;
        final int sessionHeaderSize = sizeOfSessionHeader(bFirstSessionId, bSessionId);
        size += CodedOutputStream.d(3) + CodedOutputStream.c(sessionHeaderSize) + sessionHeaderSize;
        return size;
    }

    /**
     * Adds the name, the importance and each frame with its header and size terms.
     * allowCollapsedStack is passed on so the frame sizes line up with writeFrame.
     */
    public static int sizeOfThread(Thread thread,
                                   StackTraceElement[] stacks,
                                   int importance,
                                   boolean allowCollapsedStack) {
        int size = 0;
        size += CodedOutputStream.b(1, ByteSequence.ofUtf8(thread.getName()));
        size += CodedOutputStream.e(2, importance);
        for (StackTraceElement stack : stacks) {
            final int stackSize = sizeOfFrame(stack, allowCollapsedStack);
            size += CodedOutputStream.d(3) + CodedOutputStream.c(stackSize) + stackSize;
        }
        return size;
    }

    /**
     * Follows writeFrame's conditions: native frames use max(lineNumber, 0) in field 1, field 3 is
     * counted only when there is a file name, and field 4 only for non-native frames with a
     * positive line number.
     */
    public static int sizeOfFrame(StackTraceElement stack, boolean allowCollapsedStack) {
        int size = 0;
        if (stack.isNativeMethod()) {
            size += CodedOutputStream.b(1, (long) Math.max(stack.getLineNumber(), 0));
        } else {
            size += CodedOutputStream.b(1, 0L);
        }
        size += CodedOutputStream.b(2, ByteSequence.ofUtf8(
                stack.getClassName() + "." + stack.getMethodName()));
        if (stack.getFileName() != null) {
            size += CodedOutputStream.b(3, ByteSequence.ofUtf8(stack.getFileName()));
        }
        if (!stack.isNativeMethod() && stack.getLineNumber() > 0) {
            size += CodedOutputStream.b(4, (long) stack.getLineNumber());
        }
        final int importance = allowCollapsedStack ? 2 : 0;
        size += CodedOutputStream.e(5, importance);
        return size;
    }

    /**
     * A present battery level adds its field term plus four fixed bytes. Velocity is counted as
     * field 2, followed by proximity, orientation, used RAM and used disk, in the same order the
     * details block is written.
     */
    public static int sizeOfEventDetails(Float batteryLevel,
                                         int batteryVelocity,
                                         boolean proximityEnabled,
                                         int orientation,
                                         long usedRamBytes,
                                         long diskUsedBytes) {
        int size = 0;
        if (batteryLevel != null) {
            size += CodedOutputStream.d(1) + 4;
        }
        size += CodedOutputStream.d(2) + CodedOutputStream.c(
                CodedOutputStream.e(batteryVelocity));
        size += CodedOutputStream.b(3, proximityEnabled);
        size += CodedOutputStream.e(4, orientation);
        size += CodedOutputStream.b(5, usedRamBytes);
        size += CodedOutputStream.b(6, diskUsedBytes);
        return size;
    }

    /**
     * Keeps null as null. writeUserInfo still checks the original strings, not this result, before
     * sizing and writing.
     */
    public static ByteSequence toByteStringOrNull(String value) {
        return (value == null) ? null : ByteSequence.ofUtf8(value);
    }

    /**
     * Size of a device identifier body: the type's protobufIndex as field 1 and the id string as
     * field 2.
     */
    public static int sizeOfDeviceIdentifier(IdManager.DeviceIdentifierType idType, String id) {
        int size = 0;
        size += CodedOutputStream.d(1, idType.protobufIndex);
        size += CodedOutputStream.b(2, ByteSequence.ofUtf8(id));
        return size;
    }
}
