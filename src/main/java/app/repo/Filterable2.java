package app.repo;

import io.reactivex.FlowableSubscriber;

/**
 * Adds matches on top of k_2; says nothing about which items pass.
 */
public interface Filterable2<T> extends FlowableSubscriber<T>
{
    boolean matches(T item);
}
