package unnamed;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Protobuf wire-format writer used by CrashEventEncoder; hands on to protobuf-java's
 * CodedOutputStream. Nothing reaches the stream until flush.
 */
final class ProtoOutput {
    private final CodedOutputStream out;

    ProtoOutput(OutputStream outputStream) {
        out = CodedOutputStream.newInstance(outputStream);
    }

    void flush() throws IOException {
        out.flush();
    }

    void writeTag(int fieldNumber, int wireType) throws IOException {
        out.writeTag(fieldNumber, wireType);
    }

    void writeRawVarint32(int value) throws IOException {
        out.writeUInt32NoTag(value);
    }

    void writeBytes(int fieldNumber, EncodedBytes value) throws IOException {
        out.writeBytes(fieldNumber, value.bytes);
    }

    void writeUInt64(int fieldNumber, long value) throws IOException {
        out.writeUInt64(fieldNumber, value);
    }

    void writeUInt32(int fieldNumber, int value) throws IOException {
        out.writeUInt32(fieldNumber, value);
    }

    void writeSInt32(int fieldNumber, int value) throws IOException {
        out.writeSInt32(fieldNumber, value);
    }

    void writeEnum(int fieldNumber, int value) throws IOException {
        out.writeEnum(fieldNumber, value);
    }

    void writeBool(int fieldNumber, boolean value) throws IOException {
        out.writeBool(fieldNumber, value);
    }

    void writeFloat(int fieldNumber, float value) throws IOException {
        out.writeFloat(fieldNumber, value);
    }

    static int computeTagSize(int fieldNumber) {
        return CodedOutputStream.computeTagSize(fieldNumber);
    }

    static int computeRawVarint32Size(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }

    static int computeBytesSize(int fieldNumber, EncodedBytes value) {
        return CodedOutputStream.computeBytesSize(fieldNumber, value.bytes);
    }

    static int computeUInt64Size(int fieldNumber, long value) {
        return CodedOutputStream.computeUInt64Size(fieldNumber, value);
    }

    static int computeUInt32Size(int fieldNumber, int value) {
        return CodedOutputStream.computeUInt32Size(fieldNumber, value);
    }

    static int computeSInt32Size(int fieldNumber, int value) {
        return CodedOutputStream.computeSInt32Size(fieldNumber, value);
    }

    static int computeEnumSize(int fieldNumber, int value) {
        return CodedOutputStream.computeEnumSize(fieldNumber, value);
    }

    static int computeBoolSize(int fieldNumber, boolean value) {
        return CodedOutputStream.computeBoolSize(fieldNumber, value);
    }

    static int computeFloatSize(int fieldNumber, float value) {
        return CodedOutputStream.computeFloatSize(fieldNumber, value);
    }
}
