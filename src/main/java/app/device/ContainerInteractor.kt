/*
 * Exposes the ContainerRepository steps for a PostContainer: fetch its actor and checks, save
 * results, finish, report success or failure, plus a liveness check. The class holds no state, so
 * callers and the repository decide the order of these steps.
 */
package app.device

import app.pelbezo.repo.ContainerRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.altetro.ref.service.scenary.PostContainer
import ru.altetro.ref.service.scenary.actor.SimpleActor
import vega.parameter.VegaParameter
import vega.parameter.VegaParameterCheck

/**
 * Every method passes its container straight to mRepo; the call runs on the io scheduler and its
 * result comes on the main thread.
 */
class ContainerInteractor(private val mRepo: ContainerRepository) {

    fun getActor(container: PostContainer): Single<SimpleActor> {
        return mRepo.getActor(container)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the other methods, this takes no container, and its completion or error comes
     * straight from mRepo.isAlive().
     */
    fun isAlive(): Completable {
        return mRepo.isAlive()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getChecks(container: PostContainer): Single<List<VegaParameterCheck>> {
        return mRepo.getChecks(container)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun finish(container: PostContainer): Completable {
        return mRepo.finish(container)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }


    /**
     * Calls mRepo.save rather than a method named saveResults, and emits whatever list of
     * VegaParameter the repository returns for the container.
     */
    fun saveResults(container: PostContainer): Single<List<VegaParameter>> {
        return mRepo.save(container)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * reportSuccess and reportFail differ only in the repository method they call, and neither
     * checks the container before passing it on.
     */
    fun reportSuccess(container: PostContainer): Completable {
        return mRepo.reportSuccess(container)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun reportFail(container: PostContainer): Completable {
        return mRepo.reportFail(container)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
