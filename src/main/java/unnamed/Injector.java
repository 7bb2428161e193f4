package unnamed;

/**
 * Injects dependencies into the members of an existing instance.
 */
public interface Injector<T> {
    void injectMembers(T instance);
}
