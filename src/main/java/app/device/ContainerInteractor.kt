package app.device

import app.pelbezo.repo.ContainerRepository
import o6.b_2
import o6.s_2
import ru.altetro.ref.service.scenary.PostContainer
import ru.altetro.ref.service.scenary.actor.SimpleActor
import vega.parameter.VegaParameter
import vega.parameter.VegaParameterCheck

/**
 * Every method passes its container straight to mRepo. s_2 results get y with m7.a_2.b(), then s
 * with r6.a_2.a(). b_2 results get s, then m with the same two values.
 */
class ContainerInteractor(private val mRepo: ContainerRepository) {

    fun getActor(container: PostContainer): s_2<SimpleActor> {
        return mRepo.getActor(container)
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }

    fun isAlive(): b_2 {
        return mRepo.isAlive()
            .s(m7.a_2.b())
            .m(r6.a_2.a())
    }

    fun getChecks(container: PostContainer): s_2<List<VegaParameterCheck>> {
        return mRepo.getChecks(container)
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }


    fun finish(container: PostContainer): b_2 {
        return mRepo.finish(container)
            .s(m7.a_2.b())
            .m(r6.a_2.a())

    }


    /**
     * Delegates to mRepo.save. Nothing else is done here.
     */
    fun saveResults(container: PostContainer): s_2<List<VegaParameter>> {
        return mRepo.save(container)
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }


    fun reportSuccess(container: PostContainer): b_2 {
        return mRepo.reportSuccess(container)
            .s(m7.a_2.b())
            .m(r6.a_2.a())
    }

    fun reportFail(container: PostContainer): b_2 {
        return mRepo.reportFail(container)
            .s(m7.a_2.b())
            .m(r6.a_2.a())
    }
}
