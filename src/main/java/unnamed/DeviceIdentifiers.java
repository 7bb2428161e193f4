/*
 * Lists the kinds of device identifier, each tied to a fixed protobufIndex: 1 for ANDROID_ID and 2
 * for IMEI.
 */
package unnamed;

/**
 * Device identifiers written into crash sessions.
 */
public class DeviceIdentifiers {
    /**
     * Each type is written as its protobufIndex, so every type needs its own index.
     */
    public enum Type {
        ANDROID_ID(1),
        IMEI(2);

        public final int protobufIndex;

        Type(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }
}
