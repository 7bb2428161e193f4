/*
 * Serializes a crash session into protobuf wire format by hand, writing each nested message as a
 * length-delimited field: its tag, then a varint byte count, then its body. Every write method
 * that opens a nested message first calls a compute method that adds up the exact bytes its fields
 * will take. Each write method and its compute twin must therefore emit the same fields, in the
 * same cases, with encodings of the same size. Any drift corrupts the length prefix, and the
 * reader misparses everything after it. The public methods append session header fields 1 to 3 and
 * the application (7), OS (8), device (9), identifiers (6) and event (10) messages to one
 * CodedOutputStream, with writeEvent nesting the exception, thread, frame, throwable, device-state
 * and log messages. The only shared state is two constant byte strings.
 */
package unnamed;

import android.app.ActivityManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Writes crash session data as length-delimited protobuf messages. Each nested message is
 * preceded by its tag (wire type 2) and its precomputed size.
 */
class CrashEventEncoder {
    /**
     * Written as fields 1 and 2 of the fixed field-3 sub-message inside the frames message;
     * computeHeaderSize counts it the same way.
     */
    private static final ByteString emptyValue;
    /**
     * Written as application field 8, and only when an engine version is supplied.
     */
    private static final ByteString platformName;

    /**
     * Writes three top-level scalar fields with no enclosing message: gameEngine goes to field 1
     * even though it is the third parameter, sessionId to field 2 and the start time to field 3.
     */
    public static void writeSessionHeader(CodedOutputStream output, String sessionId, String gameEngine, long sessionStarted) throws IOException {
        output.writeBytes(1, ByteString.copyFromUtf8(gameEngine));
        output.writeBytes(2, ByteString.copyFromUtf8(sessionId));
        output.writeUInt64(3, sessionStarted);
    }

    public static void writeApplicationInfo(CodedOutputStream output, String identifier, String version, String displayVersion, String buildVersion, String installId, int deliveryMechanism, String engineVersion) throws IOException {
        ByteString identifierBytes = ByteString.copyFromUtf8(identifier);
        ByteString versionBytes = ByteString.copyFromUtf8(version);
        ByteString displayVersionBytes = ByteString.copyFromUtf8(displayVersion);
        ByteString buildVersionBytes = ByteString.copyFromUtf8(buildVersion);
        ByteString installIdBytes = ByteString.copyFromUtf8(installId);
        // Stays null when engineVersion is null, which drops fields 8 and 9 from both the write
        // and the size.
        ByteString engineVersionBytes = null;
        if (engineVersion != null) {
            engineVersionBytes = ByteString.copyFromUtf8(engineVersion);
        }

        output.writeTag(7, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // This length must equal the bytes written by the calls below; computeApplicationSize
        // mirrors them field by field, so a field added here must be added there too.
        output.writeRawVarint32(computeApplicationSize(identifierBytes, versionBytes, displayVersionBytes, buildVersionBytes, installIdBytes, deliveryMechanism, engineVersionBytes));
        output.writeBytes(1, identifierBytes);
        output.writeBytes(2, displayVersionBytes);
        output.writeBytes(3, buildVersionBytes);
        // The version string is wrapped in its own sub-message (field 5 holding field 1), so it
        // needs its own tag and a length prefix from computeFieldSize.
        output.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        output.writeRawVarint32(computeFieldSize(versionBytes));
        output.writeBytes(1, versionBytes);
        output.writeBytes(6, installIdBytes);
        // Fields 8 and 9 travel together: platformName is emitted only alongside an engine
        // version.
        if (engineVersionBytes != null) {
            output.writeBytes(8, platformName);
            output.writeBytes(9, engineVersionBytes);
        }

        output.writeEnum(10, deliveryMechanism);
    }

    public static void writeOsInfo(CodedOutputStream output, String osVersion, String osBuild, boolean isRooted) throws IOException {
        ByteString osVersionBytes = ByteString.copyFromUtf8(osVersion);
        ByteString osBuildBytes = ByteString.copyFromUtf8(osBuild);
        output.writeTag(8, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        output.writeRawVarint32(computeOsSize(osVersionBytes, osBuildBytes, isRooted));
        // Field 1 is always the enum value 3, and computeOsSize counts the same value.
        output.writeEnum(1, 3);
        output.writeBytes(2, osVersionBytes);
        output.writeBytes(3, osBuildBytes);
        output.writeBool(4, isRooted);
    }

    public static void writeDeviceInfo(CodedOutputStream out, int arch, String model, int cores, long availableMemory, long totalMemory, boolean emulator, Map<DeviceIdentifiers.Type, String> deviceIdentifiers, int orientation, String binaryImages, String processName) throws IOException {
        // toByteString keeps nulls, so an absent binary images string or process name can be
        // skipped below.
        ByteString modelBytes = toByteString(model);
        ByteString processNameBytes = toByteString(processName);
        ByteString binaryImagesBytes = toByteString(binaryImages);
        out.writeTag(9, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeDeviceSize(arch, modelBytes, cores, availableMemory, totalMemory, emulator, deviceIdentifiers, orientation, binaryImagesBytes, processNameBytes));
        out.writeEnum(3, arch);
        out.writeBytes(4, modelBytes);
        out.writeUInt32(5, cores);
        out.writeUInt64(6, availableMemory);
        out.writeUInt64(7, totalMemory);
        out.writeBool(10, emulator);

        // Each identifier becomes its own repeated field-11 message with the enum key in field 1
        // and the string value in field 2, sized by computeCustomEntrySize.
        for (Map.Entry<DeviceIdentifiers.Type, String> entry : deviceIdentifiers.entrySet()) {
            out.writeTag(11, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            out.writeRawVarint32(computeCustomEntrySize(entry.getKey(), entry.getValue()));
            out.writeEnum(1, entry.getKey().protobufIndex);
            out.writeBytes(2, ByteString.copyFromUtf8(entry.getValue()));
        }

        out.writeUInt32(12, orientation);
        // Fields 13 and 14 are left out when null; computeDeviceSize counts them only in the same
        // case.
        if (binaryImagesBytes != null) {
            out.writeBytes(13, binaryImagesBytes);
        }

        if (processNameBytes != null) {
            out.writeBytes(14, processNameBytes);
        }
    }

    public static void writeIdentifiers(CodedOutputStream out, String bundleId, String sessionId, String identifier) throws IOException {
        // A null bundleId becomes an empty string, so field 1 is always present while fields 2 and
        // 3 depend on their inputs.
        ByteString bundleIdBytes = ByteString.copyFromUtf8(bundleId == null ? "" : bundleId);
        ByteString sessionIdBytes = toByteString(sessionId);
        ByteString identifierBytes = toByteString(identifier);
        // The size is summed inline with the same null checks as the writes below. For example,
        // bundle "ab" with only session id "xyz" gives 4 + 5 = 9 bytes.
        int identifiersSize = CodedOutputStream.computeBytesSize(1, bundleIdBytes);
        if (sessionId != null) {
            identifiersSize += CodedOutputStream.computeBytesSize(2, sessionIdBytes);
        }

        if (identifier != null) {
            identifiersSize += CodedOutputStream.computeBytesSize(3, identifierBytes);
        }

        out.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(identifiersSize);
        out.writeBytes(1, bundleIdBytes);
        if (sessionId != null) {
            out.writeBytes(2, sessionIdBytes);
        }

        if (identifier != null) {
            out.writeBytes(3, identifierBytes);
        }
    }

    /**
     * Writes the field-10 event message: timestamp, type, the exception message (3), device state
     * (5) and, when log bytes exist, the log (6). The threads and stacktraces arguments are
     * parallel, and stacktraces needs at least threads.length entries.
     */
    public static void writeEvent(CodedOutputStream out, long timestamp, String type, ThrowableSnapshot exception, Thread crashedThread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacktraces, Map<String, String> customAttributes, SessionLog requestLog, ActivityManager.RunningAppProcessInfo appProcessInfo, int orientation, String bundleId, String userId, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, long availableMemory, long availableStorage) throws IOException {
        ByteString appIdBytes = ByteString.copyFromUtf8(bundleId);
        ByteString userIdBytes = null;
        if (userId != null) {
            // Dashes are stripped, so "ab-12-cd" is written as "ab12cd"; a null userId leaves
            // field 4 out of the session sub-message.
            userIdBytes = ByteString.copyFromUtf8(userId.replace("-", ""));
        }

        ByteString logBytes = requestLog.getLogBytes();
        // A null log is only reported here; writeLog and computeEventSize then both omit field 6.
        if (logBytes == null) {
            SdkRuntime.getLogger().log("CrashlyticsCore", "No log data to include with this event.");
        }

        // The log is cleared before any event bytes are written, so it is emptied even if a later
        // write throws.
        requestLog.clearLog();
        // Causes nested deeper than this are counted instead of written; see writeThrowable.
        int maxChainedExceptions = 8;
        out.writeTag(10, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // computeEventSize receives the same arguments as the three write calls below, so the
        // prefix matches their combined output.
        out.writeRawVarint32(computeEventSize(timestamp, type, exception, crashedThread, stacktrace, threads, stacktraces, maxChainedExceptions, customAttributes, appProcessInfo, orientation, appIdBytes, userIdBytes, batteryLevel, batteryVelocity, proximityEnabled, availableMemory, availableStorage, logBytes));
        out.writeUInt64(1, timestamp);
        out.writeBytes(2, ByteString.copyFromUtf8(type));
        writeExceptionEvent(out, exception, crashedThread, stacktrace, threads, stacktraces, maxChainedExceptions, appIdBytes, userIdBytes, customAttributes, appProcessInfo, orientation);
        writeDeviceState(out, batteryLevel, batteryVelocity, proximityEnabled, orientation, availableMemory, availableStorage);
        writeLog(out, logBytes);
    }

    /**
     * Writes the field-3 exception message: the frames message (1), one field-2 entry per custom
     * attribute, the background flag (3) and the orientation (4).
     */
    private static void writeExceptionEvent(CodedOutputStream out, ThrowableSnapshot exception, Thread crashedThread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacktraces, int maxChainedExceptionDepth, ByteString appIdBytes, ByteString userIdBytes, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo appProcessInfo, int orientation) throws IOException {
        out.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeExceptionSize(exception, crashedThread, stacktrace, threads, stacktraces, maxChainedExceptionDepth, appIdBytes, userIdBytes, customAttributes, appProcessInfo, orientation));
        writeExceptionFrames(out, exception, crashedThread, stacktrace, threads, stacktraces, maxChainedExceptionDepth, appIdBytes, userIdBytes);
        // An empty map writes nothing, which agrees with computeExceptionSize adding zero for it.
        if (customAttributes != null && !customAttributes.isEmpty()) {
            writeCustomAttributes(out, customAttributes);
        }

        if (appProcessInfo != null) {
            // True whenever the process is not at foreground importance; the whole field is absent
            // when appProcessInfo is null, in both write and size.
            out.writeBool(3, appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }

        out.writeUInt32(4, orientation);
    }

    /**
     * Writes the frames message: the crashed thread, the other threads, the throwable chain (2), a
     * fixed sub-message (3) and the session sub-message (4).
     */
    private static void writeExceptionFrames(CodedOutputStream out, ThrowableSnapshot exception, Thread crashedThread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacktraces, int maxChainedExceptionDepth, ByteString appIdBytes, ByteString userIdBytes) throws IOException {
        out.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeExceptionFramesSize(exception, crashedThread, stacktrace, threads, stacktraces, maxChainedExceptionDepth, appIdBytes, userIdBytes));
        // The crashed thread is written first, with importance 4 and its frames marked through
        // field 5. The remaining threads follow with importance 0.
        writeThread(out, crashedThread, stacktrace, 4, true);
        int threadCount = threads.length;

        for (int i = 0; i < threadCount; ++i) {
            // threads[i] is paired with stacktraces.get(i), so the list must be at least as long
            // as the array or get throws.
            writeThread(out, threads[i], stacktraces.get(i), 0, false);
        }

        // Depth starts at 1, so with a limit of 8 at most eight throwables are written.
        writeThrowable(out, exception, 1, maxChainedExceptionDepth, 2);
        // This sub-message never varies: emptyValue goes in fields 1 and 2 and zero in field 3.
        out.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeHeaderSize());
        out.writeBytes(1, emptyValue);
        out.writeBytes(2, emptyValue);
        out.writeUInt64(3, 0L);
        // The last sub-message's field 4, the user id, is omitted when null.
        out.writeTag(4, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeSessionSize(appIdBytes, userIdBytes));
        // Fields 1 and 2 are fixed zeros, and computeSessionSize charges two bytes for each.
        out.writeUInt64(1, 0L);
        out.writeUInt64(2, 0L);
        out.writeBytes(3, appIdBytes);
        if (userIdBytes != null) {
            out.writeBytes(4, userIdBytes);
        }
    }

    /**
     * Writes one repeated field-2 entry per map pair, in the map's iteration order, with the key
     * in field 1 and the value in field 2.
     */
    private static void writeCustomAttributes(CodedOutputStream out, Map<String, String> customAttributes) throws IOException {
        for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
            out.writeTag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            out.writeRawVarint32(computeEntrySize(entry.getKey(), entry.getValue()));
            out.writeBytes(1, ByteString.copyFromUtf8(entry.getKey()));
            String value = entry.getValue();
            // A null value is written as an empty string, the same substitution computeEntrySize
            // makes, so the sizes stay equal.
            if (value == null) {
                value = "";
            }
            out.writeBytes(2, ByteString.copyFromUtf8(value));
        }
    }

    /**
     * Writes one throwable under fieldNumber (2 for the top, 6 for each cause). It holds the class
     * name, the optional message, one field-4 frame per element with unwrap set, and then the
     * cause. current counts depth from 1.
     */
    private static void writeThrowable(CodedOutputStream out, ThrowableSnapshot throwable, int current, int maxDepth, int fieldNumber) throws IOException {
        out.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeThrowableSize(throwable, current, maxDepth));
        out.writeBytes(1, ByteString.copyFromUtf8(throwable.className));
        if (throwable.message != null) {
            out.writeBytes(3, ByteString.copyFromUtf8(throwable.message));
        }

        for (StackTraceElement element : throwable.stackTrace) {
            writeFrame(out, 4, element, true);
        }

        ThrowableSnapshot cause = throwable.cause;
        if (cause != null) {
            // Trace with maxDepth 8 and a chain of 10 throwables: levels 1 to 8 are written, and
            // the level-8 message carries field 7 = 2 for the two causes left.
            if (current < maxDepth) {
                writeThrowable(out, cause, current + 1, maxDepth, 6);
            } else {
                // Beyond the depth limit only the number of remaining causes is recorded.
                int skipped = 0;

                for (ThrowableSnapshot remaining = cause; remaining != null; remaining = remaining.cause) {
                    ++skipped;
                }

                out.writeUInt32(7, skipped);
            }
        }
    }

    /**
     * Writes one field-1 thread message: the name, the importance and a field-3 frame per stack
     * element, with unwrapStackTrace deciding frame field 5.
     */
    private static void writeThread(CodedOutputStream out, Thread thread, StackTraceElement[] stacktrace, int importance, boolean unwrapStackTrace) throws IOException {
        out.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeThreadSize(thread, stacktrace, importance, unwrapStackTrace));
        out.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
        out.writeUInt32(2, importance);

        for (StackTraceElement element : stacktrace) {
            writeFrame(out, 3, element, unwrapStackTrace);
        }
    }

    /**
     * Writes one frame message under fieldNumber: 3 inside threads, 4 inside throwables.
     */
    private static void writeFrame(CodedOutputStream out, int fieldNumber, StackTraceElement stacktrace, boolean unwrapStackTrace) throws IOException {
        out.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeFrameSize(stacktrace, unwrapStackTrace));
        if (stacktrace.isNativeMethod()) {
            // Negative line numbers are clamped to 0, since a negative int widened to a uint64
            // would encode as a ten-byte value.
            out.writeUInt64(1, Math.max(stacktrace.getLineNumber(), 0));
        } else {
            out.writeUInt64(1, 0L);
        }

        // Field 2 joins class and method with a dot, so "java.lang.Thread" and "run" give
        // "java.lang.Thread.run".
        out.writeBytes(2, ByteString.copyFromUtf8(stacktrace.getClassName() + "." + stacktrace.getMethodName()));
        if (stacktrace.getFileName() != null) {
            out.writeBytes(3, ByteString.copyFromUtf8(stacktrace.getFileName()));
        }

        // A source line goes in field 4 only for non-native frames with a positive number; zero or
        // negative lines are dropped.
        if (!stacktrace.isNativeMethod() && stacktrace.getLineNumber() > 0) {
            out.writeUInt64(4, stacktrace.getLineNumber());
        }

        out.writeUInt32(5, unwrapStackTrace ? 4 : 0);
    }

    /**
     * Writes the field-5 device-state message, in which every field except battery level is always
     * present.
     */
    private static void writeDeviceState(CodedOutputStream out, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long availableMemory, long availableStorage) throws IOException {
        out.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeRawVarint32(computeDeviceStateSize(batteryLevel, batteryVelocity, proximityEnabled, orientation, availableMemory, availableStorage));
        if (batteryLevel != null) {
            out.writeFloat(1, batteryLevel.floatValue());
        }

        // sint32 uses zigzag encoding, so a negative velocity such as -1 is encoded as 1 and takes
        // one byte rather than ten.
        out.writeSInt32(2, batteryVelocity);
        out.writeBool(3, proximityEnabled);
        out.writeUInt32(4, orientation);
        out.writeUInt64(5, availableMemory);
        out.writeUInt64(6, availableStorage);
    }

    private static void writeLog(CodedOutputStream out, ByteString log) throws IOException {
        // A null log writes nothing, not even an empty field-6 message.
        if (log != null) {
            out.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            out.writeRawVarint32(computeLogSize(log));
            out.writeBytes(1, log);
        }
    }

    /**
     * Sums the application message's fields in the order writeApplicationInfo emits them; the
     * parameter names differ but map one to one.
     */
    private static int computeApplicationSize(ByteString appIdentifierBytes, ByteString versionCodeBytes, ByteString displayVersionBytes, ByteString buildVersionBytes, ByteString installIdentifierBytes, int deliveryMechanism, ByteString unityVersionBytes) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, appIdentifierBytes);
        size += CodedOutputStream.computeBytesSize(2, displayVersionBytes);
        size += CodedOutputStream.computeBytesSize(3, buildVersionBytes);
        int versionSize = computeFieldSize(versionCodeBytes);
        // A nested message costs its tag, its varint length and its body. A version of "12" has a
        // 4-byte body, so it adds 1 + 1 + 4 = 6 bytes.
        size += versionSize + CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(versionSize);
        size += CodedOutputStream.computeBytesSize(6, installIdentifierBytes);
        if (unityVersionBytes != null) {
            size += CodedOutputStream.computeBytesSize(8, platformName);
            size += CodedOutputStream.computeBytesSize(9, unityVersionBytes);
        }

        size += CodedOutputStream.computeEnumSize(10, deliveryMechanism);
        return size;
    }

    /**
     * Body size of the version sub-message, which holds only field 1.
     */
    private static int computeFieldSize(ByteString versionCodeBytes) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, versionCodeBytes);
        return size;
    }

    /**
     * Mirrors writeOsInfo, including the fixed enum value 3 in field 1.
     */
    private static int computeOsSize(ByteString osVersionBytes, ByteString osBuildBytes, boolean isRooted) {
        int size = 0;
        size += CodedOutputStream.computeEnumSize(1, 3);
        size += CodedOutputStream.computeBytesSize(2, osVersionBytes);
        size += CodedOutputStream.computeBytesSize(3, osBuildBytes);
        size += CodedOutputStream.computeBoolSize(4, isRooted);
        return size;
    }

    /**
     * Body of one identifier entry; the value is encoded here a second time, separately from the
     * write.
     */
    private static int computeCustomEntrySize(DeviceIdentifiers.Type key, String value) {
        int size = 0;
        size += CodedOutputStream.computeEnumSize(1, key.protobufIndex);
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
        return size;
    }

    /**
     * Mirrors writeDeviceInfo; a null model, binary images string or process name adds nothing.
     */
    private static int computeDeviceSize(int arch, ByteString modelBytes, int cores, long availableMemory, long totalMemory, boolean emulator, Map<DeviceIdentifiers.Type, String> deviceIdentifiers, int orientation, ByteString binaryImagesBytes, ByteString processNameBytes) {
        int size = 0;
        size += CodedOutputStream.computeEnumSize(3, arch);
        size += modelBytes == null ? 0 : CodedOutputStream.computeBytesSize(4, modelBytes);
        size += CodedOutputStream.computeUInt32Size(5, cores);
        size += CodedOutputStream.computeUInt64Size(6, availableMemory);
        size += CodedOutputStream.computeUInt64Size(7, totalMemory);
        size += CodedOutputStream.computeBoolSize(10, emulator);

        if (deviceIdentifiers != null) {
            for (Map.Entry<DeviceIdentifiers.Type, String> entry : deviceIdentifiers.entrySet()) {
                int fieldSize = computeCustomEntrySize(entry.getKey(), entry.getValue());
                // Each entry adds the field-11 tag, a length varint and its body, matching the
                // loop in writeDeviceInfo.
                size += fieldSize + CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeRawVarint32Size(fieldSize);
            }
        }

        size += CodedOutputStream.computeUInt32Size(12, orientation);
        size += binaryImagesBytes == null ? 0 : CodedOutputStream.computeBytesSize(13, binaryImagesBytes);
        size += processNameBytes == null ? 0 : CodedOutputStream.computeBytesSize(14, processNameBytes);
        return size;
    }

    /**
     * Body of the session sub-message: the two zero uint64 fields cost 2 bytes each, plus appId
     * and, when present, userId.
     */
    private static int computeSessionSize(ByteString appIdBytes, ByteString userIdBytes) {
        int size = 0;
        size += CodedOutputStream.computeUInt64Size(1, 0L);
        size += CodedOutputStream.computeUInt64Size(2, 0L);
        size += CodedOutputStream.computeBytesSize(3, appIdBytes);
        if (userIdBytes != null) {
            size += CodedOutputStream.computeBytesSize(4, userIdBytes);
        }

        return size;
    }

    /**
     * Top-level body of the event message. The exception and device-state parts always count their
     * tag and length, while the log counts only when non-null.
     */
    private static int computeEventSize(long timestamp, String type, ThrowableSnapshot exception, Thread crashedThread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacktraces, int maxChainedExceptions, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo appProcessInfo, int uiOrientation, ByteString appIdBytes, ByteString userIdBytes, Float batteryLevel, int batteryVelocity, boolean proximityEnabled, long availableMemory, long availableStorage, ByteString logBytes) {
        int size = 0;
        size += CodedOutputStream.computeUInt64Size(1, timestamp);
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(type));
        int eventSize = computeExceptionSize(exception, crashedThread, stacktrace, threads, stacktraces, maxChainedExceptions, appIdBytes, userIdBytes, customAttributes, appProcessInfo, uiOrientation);
        // computeRawVarint32Size gives 1 byte for bodies under 128 and 2 bytes up to 16383, so
        // large events grow their own prefix.
        size += eventSize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(eventSize);
        int deviceStateSize = computeDeviceStateSize(batteryLevel, batteryVelocity, proximityEnabled, uiOrientation, availableMemory, availableStorage);
        size += deviceStateSize + CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeRawVarint32Size(deviceStateSize);
        if (logBytes != null) {
            int logSize = computeLogSize(logBytes);
            size += logSize + CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(logSize);
        }

        return size;
    }

    /**
     * Body of the exception message; a null or empty attribute map adds nothing, matching the
     * guard in writeExceptionEvent.
     */
    private static int computeExceptionSize(ThrowableSnapshot exception, Thread crashedThread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacktraces, int maxChainedExceptions, ByteString appIdBytes, ByteString userIdBytes, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo appProcessInfo, int uiOrientation) {
        int size = 0;
        int framesSize = computeExceptionFramesSize(exception, crashedThread, stacktrace, threads, stacktraces, maxChainedExceptions, appIdBytes, userIdBytes);
        size += framesSize + CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(framesSize);
        if (customAttributes != null) {
            for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
                int entrySize = computeEntrySize(entry.getKey(), entry.getValue());
                size += entrySize + CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(entrySize);
            }
        }
        if (appProcessInfo != null) {
            size += CodedOutputStream.computeBoolSize(3, appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }

        size += CodedOutputStream.computeUInt32Size(4, uiOrientation);
        return size;
    }

    /**
     * Body of the frames message: the crashed thread at importance 4, the other threads at
     * importance 0, the throwable chain, the fixed sub-message and the session sub-message.
     */
    private static int computeExceptionFramesSize(ThrowableSnapshot exception, Thread crashedThread, StackTraceElement[] stacktrace, Thread[] threads, List<StackTraceElement[]> stacktraces, int maxChainedExceptions, ByteString appIdBytes, ByteString userIdBytes) {
        int frameSize = 0;
        int threadSize = computeThreadSize(crashedThread, stacktrace, 4, true);
        frameSize += threadSize + CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(threadSize);
        int threadCount = threads.length;

        for (int i = 0; i < threadCount; ++i) {
            int evtSize = computeThreadSize(threads[i], stacktraces.get(i), 0, false);
            frameSize += evtSize + CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeRawVarint32Size(evtSize);
        }

        int throwableSize = computeThrowableSize(exception, 1, maxChainedExceptions);
        frameSize += throwableSize + CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeRawVarint32Size(throwableSize);
        int headerSize = computeHeaderSize();
        frameSize += headerSize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(headerSize);
        int sessionSize = computeSessionSize(appIdBytes, userIdBytes);
        frameSize += sessionSize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(sessionSize);
        return frameSize;
    }

    /**
     * Replaces a null value with an empty string exactly as writeCustomAttributes does.
     */
    private static int computeEntrySize(String key, String value) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key));
        if (value == null) {
            value = "";
        }

        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
        return size;
    }

    /**
     * Battery level adds a fixed 4-byte float plus its tag when present; the other five fields are
     * always counted.
     */
    private static int computeDeviceStateSize(Float batteryLevel, int batteryVelocity, boolean proximityEnabled, int orientation, long availableMemory, long availableStorage) {
        int size = 0;
        if (batteryLevel != null) {
            size += CodedOutputStream.computeFloatSize(1, batteryLevel.floatValue());
        }

        size += CodedOutputStream.computeSInt32Size(2, batteryVelocity);
        size += CodedOutputStream.computeBoolSize(3, proximityEnabled);
        size += CodedOutputStream.computeUInt32Size(4, orientation);
        size += CodedOutputStream.computeUInt64Size(5, availableMemory);
        size += CodedOutputStream.computeUInt64Size(6, availableStorage);
        return size;
    }

    /**
     * Body of the log message, which is the log bytes as field 1.
     */
    private static int computeLogSize(ByteString log) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, log);
        return size;
    }

    /**
     * Recurses down the cause chain with the same depth rule as writeThrowable, so both stop at
     * the same level and count the same skipped causes.
     */
    private static int computeThrowableSize(ThrowableSnapshot throwable, int current, int maxChainedExceptionsDepth) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(throwable.className));
        if (throwable.message != null) {
            size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(throwable.message));
        }

        for (StackTraceElement element : throwable.stackTrace) {
            int frameSize = computeFrameSize(element, true);
            size += frameSize + CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeRawVarint32Size(frameSize);
        }

        ThrowableSnapshot cause = throwable.cause;
        if (cause != null) {
            if (current < maxChainedExceptionsDepth) {
                int causeSize = computeThrowableSize(cause, current + 1, maxChainedExceptionsDepth);
                size += causeSize + CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeRawVarint32Size(causeSize);
            } else {
                int skipped = 0;

                for (ThrowableSnapshot remaining = cause; remaining != null; remaining = remaining.cause) {
                    ++skipped;
                }

                size += CodedOutputStream.computeUInt32Size(7, skipped);
            }
        }

        return size;
    }

    /**
     * Depends only on constants, so the fixed sub-message has the same size on every call.
     */
    private static int computeHeaderSize() {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, emptyValue);
        size += CodedOutputStream.computeBytesSize(2, emptyValue);
        size += CodedOutputStream.computeUInt64Size(3, 0L);
        return size;
    }

    /**
     * Mirrors writeFrame field by field, including the clamped native line, the dotted name and
     * the cases where the file and line are omitted.
     */
    private static int computeFrameSize(StackTraceElement stacktrace, boolean unwrapStackTrace) {
        int size = 0;
        if (stacktrace.isNativeMethod()) {
            size += CodedOutputStream.computeUInt64Size(1, Math.max(stacktrace.getLineNumber(), 0));
        } else {
            size += CodedOutputStream.computeUInt64Size(1, 0L);
        }

        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(stacktrace.getClassName() + "." + stacktrace.getMethodName()));
        if (stacktrace.getFileName() != null) {
            size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(stacktrace.getFileName()));
        }

        if (!stacktrace.isNativeMethod() && stacktrace.getLineNumber() > 0) {
            size += CodedOutputStream.computeUInt64Size(4, stacktrace.getLineNumber());
        }

        size += CodedOutputStream.computeUInt32Size(5, unwrapStackTrace ? 2 : 0);
        return size;
    }

    /**
     * Body of one thread message: the name, the importance, and each frame with its field-3 tag
     * and length.
     */
    private static int computeThreadSize(Thread thread, StackTraceElement[] stacktrace, int importance, boolean unwrapStackTrace) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()));
        size += CodedOutputStream.computeUInt32Size(2, importance);

        for (StackTraceElement element : stacktrace) {
            int frameSize = computeFrameSize(element, unwrapStackTrace);
            size += frameSize + CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeRawVarint32Size(frameSize);
        }

        return size;
    }

    /**
     * Returns null for null so callers can test presence; otherwise returns the UTF-8 bytes.
     */
    private static ByteString toByteString(String value) {
        return value == null ? null : ByteString.copyFromUtf8(value);
    }

    static {
        // Both constants are built once, when the class loads.
        emptyValue = ByteString.copyFromUtf8("0");
        platformName = ByteString.copyFromUtf8("Unity");
    }
}
