/*
 * Each method is one pass-through call to VegaApi with no mapping, caching or error handling, so
 * emissions, errors and threading are exactly those of the API call. Several names differ from the
 * endpoint they call: getActor uses getService, isAlive uses checkAlive, save uses saveChecks and
 * reportFail uses reportFailure.
 */
package app.pelbezo.repo

import app.scenario.remote.VegaApi
import io.reactivex.Completable
import io.reactivex.Single
import ru.altetro.ref.service.scenary.PostContainer
import ru.altetro.ref.service.scenary.actor.SimpleActor
import vega.parameter.VegaParameter
import vega.parameter.VegaParameterCheck

/**
 * The scenario engine's calls: each container goes to its VegaApi endpoint as it is.
 */
class ContainerRepository(private val mApi: VegaApi) {

    fun getActor(container: PostContainer): Single<SimpleActor> = mApi.getService(container)

    fun isAlive(): Completable = mApi.checkAlive()

    fun getChecks(container: PostContainer): Single<List<VegaParameterCheck>> = mApi.getChecks(container)

    fun finish(container: PostContainer): Completable = mApi.finish(container)

    fun save(container: PostContainer): Single<List<VegaParameter>> = mApi.saveChecks(container)

    fun reportSuccess(container: PostContainer): Completable = mApi.postSuccess(container)

    fun reportFail(container: PostContainer): Completable = mApi.reportFailure(container)
}
