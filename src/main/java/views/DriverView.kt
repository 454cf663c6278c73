package views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.altetro.pelbezo.presenter.main.DriverScreenPresenter

/**
 * The driver screen: the compartments, the two buttons (refrigeration-unit details and alarm
 * limits) coloured by state, the data-cycle age, the registrar time, the progress and the alarm
 * sound. A view that attaches again gets the last of each; the sound is not replayed.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DriverView : MvpView {
    fun showProgress(isLoading: Boolean, status: String?)

    fun setRemoteControlItems(parameter: List<DriverScreenPresenter.ThermoBoxInfo>)

    fun setProgressVisible(isVisible: Boolean)

    fun setToolbarTitle(message: String)

    @StateStrategyType(SkipStrategy::class)
    fun toggleAlarm()

    fun setRegistrarTime(parameter: String)

    fun setStartButtonColor(parameter: Int)

    fun setXoyButtonColor(parameter: Int)

    fun setXoyButtonVisible(isVisible: Boolean)

    fun updateCycleTime(time: Long)
}
