/*
 * Plain mutable holder for one binary image's address, size, path and uuid.
 */
package unnamed;

public class BinaryImageInfo
{
    public long baseAddress;
    public long size;
    public String path;
    public String uuid;
}
