package app.repo;

import io.reactivex.disposables.Disposable;

/**
 * Joins IndexedCollection with Disposable and adds no members of its own.
 */
public interface MutableIndexed<T>  extends IndexedCollection<T>, Disposable {
}
