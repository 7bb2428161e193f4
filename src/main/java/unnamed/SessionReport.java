/*
 * Plain holder tying a timestamp to application, device, signal, thread and binary image data.
 */
package unnamed;

public class SessionReport
{
    public long timestamp;
    public ApplicationData application;
    public DeviceInfo device;
    public SignalData[] signals;
    public ThreadInfo[] threads;
    public BinaryImageInfo[] binaryImages;
}
