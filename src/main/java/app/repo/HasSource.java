package app.repo;

import io.reactivex.Flowable;

/**
 * Exposes the h_2 this object draws its items from.
 */
public interface HasSource<T>
{
    Flowable<T> getSource();
}
