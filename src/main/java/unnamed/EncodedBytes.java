package unnamed;

import com.google.protobuf.ByteString;

/**
 * Immutable bytes for a protobuf bytes field, held as protobuf-java's ByteString.
 */
final class EncodedBytes {
    final ByteString bytes;

    private EncodedBytes(ByteString bytes) {
        this.bytes = bytes;
    }

    /**
     * Encodes the text as UTF-8.
     */
    static EncodedBytes fromString(String value) {
        return new EncodedBytes(ByteString.copyFromUtf8(value));
    }
}
