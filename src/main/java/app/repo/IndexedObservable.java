package app.repo;

import org.reactivestreams.Subscription;

/**
 * Joins IndexedCollection with Subscription and adds no members of its own.
 */
public interface IndexedObservable<T> extends IndexedCollection<T>, Subscription
{
}
