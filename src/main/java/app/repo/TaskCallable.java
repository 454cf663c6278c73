/*
 * Narrows Callable so call() declares no checked exception for callers.
 */
package app.repo;

import java.util.concurrent.Callable;

public interface TaskCallable<T> extends Callable<T>
{
    @Override
    T call() ;
}
