package app.repo;

import org.reactivestreams.Subscription;

/**
 * Joins IndexedCollection with c_2 and adds no members of its own.
 */
public interface IndexedObservable<T> extends IndexedCollection<T>, Subscription
{
}
