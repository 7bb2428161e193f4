/*
 * Supplies a SessionReport through its single getSettings method.
 */
package unnamed;

public interface SettingsProvider
{
    SessionReport getSettings();
}
