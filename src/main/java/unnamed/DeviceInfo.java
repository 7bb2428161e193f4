/*
 * Plain mutable holder for device architecture, type, battery, memory, storage and emulator
 * values.
 */
package unnamed;

public class DeviceInfo
{
    public int arch;
    public int deviceType;
    public int batteryLevel;
    public long totalMemory;
    public long availableMemory;
    public long totalStorage;
    public long freeStorage;
    public boolean emulator;
}
