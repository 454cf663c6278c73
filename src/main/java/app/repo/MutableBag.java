/*
 * Declares clearing, a fetch that may throw, emptiness and membership checks.
 */
package app.repo;

public interface MutableBag<T>
{
    void clear();

    T fetch() throws Exception;

    boolean isEmpty();

    boolean contains(T item);
}
