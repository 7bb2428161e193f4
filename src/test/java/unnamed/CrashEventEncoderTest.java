/*
 * Writes crash-report records with CrashEventEncoder into a CodedOutputStream, then reads the
 * bytes back with a small protobuf wire parser and checks field numbers and values. A nested
 * record is a length-delimited field, read by parsing its bytes again, so a path such as session
 * field 7, then field 5, then field 1 reaches an inner value. The session test writes five records
 * in a row into one stream, so their fields sit side by side at the top level. The event tests go
 * through writeEvent, which unwraps the event from field 10 and returns its exception record,
 * built from a cause chain made by chain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashEventEncoderTest {

    /**
     * Lets the lambdas below throw IOException, which the standard functional interfaces do not
     * allow.
     */
    private interface Writer {
        void write(CodedOutputStream out) throws IOException;
    }

    private static ByteString write(Writer writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        writer.write(out);
        // The stream buffers its output, so without the flush the bytes could be short or empty.
        out.flush();
        return ByteString.copyFrom(bytes.toByteArray());
    }

    /**
     * Reads a message back field by field with protobuf-java: field number to its values, in
     * order. A length prefix that runs past its message's end throws.
     */
    private static Map<Integer, List<Object>> parse(ByteString message) throws IOException {
        // Values are boxed as their wire type gives them: varints as Long, length-delimited fields
        // as ByteString, fixed32 as Integer, which is why checks compare with 1L or float bits.
        // Repeated fields keep every value in order of appearance. An empty message gives an empty
        // map, and a field never written has no key, so containsKey checks for omitted fields.
        Map<Integer, List<Object>> fields = new HashMap<>();
        CodedInputStream in = message.newCodedInput();
        while (!in.isAtEnd()) {
            int tag = in.readTag();
            Object value;
            switch (WireFormat.getTagWireType(tag)) {
                case WireFormat.WIRETYPE_VARINT:
                    value = in.readRawVarint64();
                    break;
                case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                    value = in.readBytes();
                    break;
                case WireFormat.WIRETYPE_FIXED32:
                    value = in.readRawLittleEndian32();
                    break;
                default:
                    // Fixed64 and group wire types are not expected from the encoder, so they fail
                    // the test.
                    throw new AssertionError("unexpected tag " + tag);
            }
            fields.computeIfAbsent(WireFormat.getTagFieldNumber(tag), k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private static Map<Integer, List<Object>> message(Map<Integer, List<Object>> parent, int field, int index) throws IOException {
        // Throws if the field is missing or has fewer than index + 1 values.
        return parse((ByteString) parent.get(field).get(index));
    }

    private static String text(Map<Integer, List<Object>> message, int field) {
        // Reads only the first value, decoded as UTF-8.
        return ((ByteString) message.get(field).get(0)).toStringUtf8();
    }

    private static ThrowableSnapshot chain(int length) {
        // Built from the inside out: chain(3) starts with "cause 3", wraps it in "cause 2", then
        // in "cause 1", so the outermost throwable is "cause 1" and its causes count up.
        Throwable throwable = new IllegalStateException("cause " + length);
        for (int i = length - 1; i >= 1; i--) {
            throwable = new IllegalStateException("cause " + i, throwable);
        }
        // The second argument returns the stack trace unchanged.
        return new ThrowableSnapshot(throwable, stackTrace -> stackTrace);
    }

    /**
     * Writes an event for the chain on this thread and one other thread, reads it back into
     * eventOut and returns its exception message (field 3).
     */
    private static Map<Integer, List<Object>> writeEvent(ThrowableSnapshot exception, SessionLog log, Map<Integer, List<Object>> eventOut) throws IOException {
        // Never started; only its name and the trace listed for it are written.
        Thread other = new Thread("worker");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The stack trace list has one entry, matching the single other thread.
        ByteString bytes = write(out -> CrashEventEncoder.writeEvent(out, 1700000000L, "crash", exception,
                Thread.currentThread(), new Throwable().getStackTrace(), new Thread[]{other},
                Collections.singletonList(new Throwable().getStackTrace()), Collections.singletonMap("level", "12"),
                log, process, 1, "com.example.game", "12-34", 0.5f, 2, true, 1000L, 2000L));
        Map<Integer, List<Object>> top = parse(bytes);
        // The top level must hold the event as field 10 and nothing else.
        assertEquals(Collections.singleton(10), top.keySet());
        eventOut.putAll(message(top, 10, 0));
        return message(eventOut, 3, 0);
    }

    @Test
    public void sessionRecordsReadBackFieldByField() throws IOException {
        // Insertion order is kept, so IMEI becomes the second identifier record, index 1 below.
        Map<DeviceIdentifiers.Type, String> ids = new LinkedHashMap<>();
        ids.put(DeviceIdentifiers.Type.ANDROID_ID, "android-1");
        ids.put(DeviceIdentifiers.Type.IMEI, "imei-1");
        Map<Integer, List<Object>> session = parse(write(out -> {
            CrashEventEncoder.writeSessionHeader(out, "session-1", "engine", 1700000000L);
            CrashEventEncoder.writeApplicationInfo(out, "com.example.game", "12", "1.2", "34", "install-1", 1, "2019.4");
            CrashEventEncoder.writeOsInfo(out, "15", "build-1", true);
            CrashEventEncoder.writeDeviceInfo(out, 5, "Phone", 8, 1000L, 4000L, false, ids, 1, null, "com.example.game");
            CrashEventEncoder.writeIdentifiers(out, null, null, "id-1");
        }));

        assertEquals("engine", text(session, 1));
        assertEquals("session-1", text(session, 2));
        // Varints read back as Long, hence the long literal.
        assertEquals(1700000000L, session.get(3).get(0));

        Map<Integer, List<Object>> app = message(session, 7, 0);
        assertEquals("1.2", text(app, 2));
        // The build version "12" sits one level deeper, in field 1 of field 5.
        assertEquals("12", text(message(app, 5, 0), 1));
        assertEquals("install-1", text(app, 6));
        assertEquals("2019.4", text(app, 9));
        assertEquals(1L, app.get(10).get(0));

        Map<Integer, List<Object>> os = message(session, 8, 0);
        assertEquals(3L, os.get(1).get(0));
        assertEquals("build-1", text(os, 3));
        assertEquals(1L, os.get(4).get(0));

        Map<Integer, List<Object>> device = message(session, 9, 0);
        assertEquals("Phone", text(device, 4));
        // Each identifier is its own repeated field 11 entry, two for the two ids.
        assertEquals(2, device.get(11).size());
        Map<Integer, List<Object>> imei = message(device, 11, 1);
        // The index is cast to long to match the parsed Long.
        assertEquals((long) DeviceIdentifiers.Type.IMEI.protobufIndex, imei.get(1).get(0));
        assertEquals("imei-1", text(imei, 2));
        assertFalse(device.containsKey(13));
        assertEquals("com.example.game", text(device, 14));

        Map<Integer, List<Object>> identifiers = message(session, 6, 0);
        // The two nulls read back differently: field 1 as an empty string, field 2 not written at
        // all.
        assertEquals("", text(identifiers, 1));
        assertFalse(identifiers.containsKey(2));
        assertEquals("id-1", text(identifiers, 3));
    }

    @Test
    public void eventReadsBackWithThreadsCausesAttributesAndTheLogWhichIsCleared() throws IOException {
        boolean[] cleared = {false};
        SessionLog log = new SessionLog() {
            @Override
            public ByteString getLogBytes() {
                return ByteString.copyFromUtf8("log line");
            }

            @Override
            public void clearLog() {
                cleared[0] = true;
            }
        };
        Map<Integer, List<Object>> event = new HashMap<>();
        // chain(2) gives "cause 1" caused by "cause 2".
        Map<Integer, List<Object>> exception = writeEvent(chain(2), log, event);

        assertEquals("crash", text(event, 2));
        Map<Integer, List<Object>> frames = message(exception, 1, 0);
        // Field 1 repeats once per thread, the crashing thread first, then the other one.
        assertEquals(Thread.currentThread().getName(), text(message(frames, 1, 0), 1));
        assertEquals(4L, message(frames, 1, 0).get(2).get(0));
        assertEquals("worker", text(message(frames, 1, 1), 1));
        Map<Integer, List<Object>> top = message(frames, 2, 0);
        assertEquals(IllegalStateException.class.getName(), text(top, 1));
        assertEquals("cause 1", text(top, 3));
        Map<Integer, List<Object>> cause = message(top, 6, 0);
        assertEquals("cause 2", text(cause, 3));
        // The innermost cause has no cause field.
        assertFalse(cause.containsKey(6));
        // The test expects "1234", the "12-34" given to writeEvent without its dash.
        assertEquals("1234", text(message(frames, 4, 0), 4));
        assertEquals("level", text(message(exception, 2, 0), 1));
        assertEquals(1L, exception.get(3).get(0));

        Map<Integer, List<Object>> state = message(event, 5, 0);
        // The 0.5f passed to writeEvent reads back as its fixed32 raw bits.
        assertEquals(Float.floatToIntBits(0.5f), state.get(1).get(0));
        assertEquals("log line", text(message(event, 6, 0), 1));
        // Writing the event empties the session log through clearLog.
        assertTrue(cleared[0]);
    }

    @Test
    public void aCauseChainPastEightRecordsHowManyWereSkipped() throws IOException {
        SessionLog noLog = new SessionLog() {
            @Override
            public ByteString getLogBytes() {
                return null;
            }

            @Override
            public void clearLog() {
            }
        };
        Map<Integer, List<Object>> event = new HashMap<>();
        // chain(10) runs from "cause 1" at the top down to "cause 10".
        Map<Integer, List<Object>> throwable = message(message(writeEvent(chain(10), noLog, event), 1, 0), 2, 0);
        // Seven steps through field 6, starting from "cause 1", reach "cause 8", the eighth
        // throwable.
        for (int depth = 1; depth < 8; depth++) {
            throwable = message(throwable, 6, 0);
        }

        assertEquals("cause 8", text(throwable, 3));
        assertFalse(throwable.containsKey(6));
        // Causes 9 and 10 are not written; field 7 counts them as 2.
        assertEquals(2L, throwable.get(7).get(0));
        // When getLogBytes returns null, the event gets no log field 6.
        assertFalse(event.containsKey(6));
    }
}
