// Stand-in for room-rxjava2's RxRoom (the registry does not serve room-rxjava2): the DAO
// implementations (AnalyticsDaoImpl, ErrorCodeDaoImpl) build their query results with createSingle.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {

    /** A Single that runs the query each time it is subscribed and emits the query's result. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
