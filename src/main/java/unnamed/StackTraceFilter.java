/*
 * Maps a stack trace array to a filtered stack trace array.
 */
package unnamed;

interface StackTraceFilter
{
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
