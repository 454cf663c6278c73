package app.repo;

import s6.b_2;

/**
 * Joins IndexedCollection with b_2 and adds no members of its own.
 */
public interface MutableIndexed<T>  extends IndexedCollection<T>, b_2 {
}
