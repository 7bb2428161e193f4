/*
 * Interface with a single method that returns an id string.
 */
package unnamed;

public interface IdProvider
{
    String getId();
}
