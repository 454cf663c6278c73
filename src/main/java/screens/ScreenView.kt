package screens

import app.model.ReportLora
import app.mvp.MessageView
import androidx.annotation.StringRes
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The sensor date report screen. The loader, the progress and the shown list (or the empty text,
 * the latest of them) are replayed to a view that attaches later; dialogs and messages are not.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface ScreenView : MessageView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoading(loading: Boolean)

    /** Download progress, percent. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDownloadProgress(position: Int)

    fun showError(message: String)

    fun showProgress(@StringRes resId: Int)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "content")
    fun showContent()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "content")
    fun showItems(reportLora: ReportLora)

    /** The date range dialog. */
    fun showDateRangeDialog()

    fun dismissDateRangeDialog()
}
