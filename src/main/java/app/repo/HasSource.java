package app.repo;

import io.reactivex.Flowable;

/**
 * Exposes the Flowable this object draws its items from.
 */
public interface HasSource<T>
{
    Flowable<T> getSource();
}
