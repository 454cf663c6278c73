/*
 * Narrows MutableBag so fetch() declares no checked exception for callers.
 */
package app.repo;

public interface ThrowingSupplier<T> extends MutableBag<T>
{
    @Override
    T fetch();
}
