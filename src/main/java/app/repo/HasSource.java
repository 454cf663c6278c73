package app.repo;

import o6.h_2;

/**
 * Exposes the h_2 this object draws its items from.
 */
public interface HasSource<T>
{
    h_2<T> getSource();
}
