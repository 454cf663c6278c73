package app.repo;

import io.reactivex.FlowableSubscriber;

/**
 * Adds matches on top of FlowableSubscriber; says nothing about which items pass.
 */
public interface ConditionalSubscriber<T> extends FlowableSubscriber<T>
{
    boolean matches(T item);
}
