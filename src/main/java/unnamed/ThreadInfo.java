/*
 * Plain holder for a thread's name, importance and frames, each frame giving address, offset,
 * line, symbol and file.
 */
package unnamed;

public class ThreadInfo
{
    public String name;
    public int importance;
    public FrameInfo[] frames;

    public static final class FrameInfo
    {
        public long address;
        public long offset;
        public int line;
        public String symbol;
        public String file;
    }
}
