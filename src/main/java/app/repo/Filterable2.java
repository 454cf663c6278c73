package app.repo;

import o6.k_2;

/**
 * Adds matches on top of k_2; says nothing about which items pass.
 */
public interface Filterable2<T> extends k_2<T>
{
    boolean matches(T item);
}
