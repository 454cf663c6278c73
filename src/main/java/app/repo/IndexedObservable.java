package app.repo;

import ia.c_2;

/**
 * Joins IndexedCollection with c_2 and adds no members of its own.
 */
public interface IndexedObservable<T> extends IndexedCollection<T>, c_2
{
}
