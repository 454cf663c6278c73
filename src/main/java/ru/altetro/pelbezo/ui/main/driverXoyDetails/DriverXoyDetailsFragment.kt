/*
 * Shows the carrier error codes for a driver detail screen as rows in a RecyclerView, with text
 * chosen by the device language. onViewCreated hands the presenter three XML resource parsers and
 * installs the adapter. The presenter later calls showErrors with the result, which hides the
 * progress, shows the back button and switches between a "no errors" message and the error table.
 * Both the on-screen back button and the system back press ask the presenter to cancel. showErrors
 * casts the adapter already on the list, so onViewCreated must run before any call to showErrors.
 */
package ru.altetro.pelbezo.ui.main.driverXoyDetails

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.data.CarrierErrorCodes
import kotlinx.android.synthetic.main.details_error_row.view.*
import kotlinx.android.synthetic.main.fragment_driver_xoy_details.*
import moxy.ktx.moxyPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.DriverXoyDetailsPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import app.mvp.ToolbarConfig
import ui.inflate
import ui.setVisibleOrGone
import ec.DriverXoyDetailsView
import java.util.Locale

@ToolbarConfig(back = true)
class DriverXoyDetailsFragment : BaseFragment(), DriverXoyDetailsView {

    override val layoutId: Int = R.layout.fragment_driver_xoy_details

    /**
     * onViewCreated parses these three resources only when all three ids are non-zero.
     */
    private var xmlResourceTypeHoy = R.xml.type_xoy
    private var xmlStandardAndAdvance = R.xml.carrier_standard_advance
    private var xmlApx = R.xml.carrier_apx

    private val presenter by moxyPresenter { scope.get<DriverXoyDetailsPresenter>() }

    /**
     * Ends the progress indicator whatever the outcome. For example, with zero codes only the
     * message shows, and with three codes the table shows three rows.
     */
    override fun showErrors(errorDescriptions: List<CarrierErrorCodes>) {
        showProgress(false)
        button_back.isEnabled = true
        button_back.setVisibleOrGone(true)
        if (errorDescriptions.isEmpty()) {
            message_no_errors.setVisibleOrGone(true)
            recycler_view_error_messages.setVisibleOrGone(false) //таблица ошибок
        } else {
            message_no_errors.setVisibleOrGone(false)
            recycler_view_error_messages.setVisibleOrGone(true)
            // This cast depends on onViewCreated having installed a DetailErrorsAdapter; if the
            // list has no adapter of that type, the cast throws.
            val adapter = recycler_view_error_messages.adapter as DetailErrorsAdapter
            adapter.setErrors(errorDescriptions)
        }
    }

    /**
     * Returning true consumes the back press here, and the presenter's cancelAll decides what
     * follows.
     */
    override fun handleBackPressed(): Boolean {
        presenter.cancelAll()
        return true
    }

    override fun showProgress(visible: Boolean) {
        progress_bar_layout.setVisibleOrGone(visible)
    }


    /**
     * Keeps its own copy of the codes, so later changes to the caller's list do not reach the rows
     * until setErrors is called again.
     */
    inner class DetailErrorsAdapter : RecyclerView.Adapter<DetailErrorsAdapter.ErrorViewHolder>() {
        private val errors = mutableListOf<CarrierErrorCodes>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErrorViewHolder {
            return ErrorViewHolder(parent)
        }

        override fun onBindViewHolder(holder: ErrorViewHolder, position: Int) {
            holder.bind(errors[position])
        }

        override fun getItemCount(): Int = errors.size

        /**
         * Replaces the whole contents rather than appending, so calling it twice with the same
         * three codes still gives three rows. Then every row is redrawn.
         */
        fun setErrors(parameters: List<CarrierErrorCodes>) {
            errors.clear()
            errors.addAll(parameters)
            notifyDataSetChanged()
        }

        inner class ErrorViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(parent.inflate(R.layout.details_error_row)) {

            fun bind(parameter: CarrierErrorCodes) {
                itemView.error_code.run {
                    text = parameter.errorCode
                }
                itemView.proc_type.run {
                    text = parameter.xoyProcType
                }
                // Only a language code of exactly "ru" uses the Russian fields. Any other locale,
                // such as "en" or "de", gets the English description and connection type.
                if (Locale.getDefault().language == "ru") {
                    itemView.description_error.run {
                        text = parameter.descriptionError
                    }
                    itemView.detalization.run {
                        text = parameter.detailsError
                    }
                    itemView.hoy_type_connect.run {
                        text = parameter.xoyTypeConnect
                    }
                } else {
                    // на английском не нужно
                    itemView.detalization.run {
                        setVisibleOrGone(false)
                    }
                    itemView.description_error.run {
                        text = parameter.descriptionErrorEn
                    }
                    itemView.hoy_type_connect.run {
                        text = parameter.xoyTypeConnectEn
                    }
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three parsers are opened together and passed unread, so the presenter receives
        // either all of them or none.
        if ((xmlResourceTypeHoy != 0) && (xmlStandardAndAdvance != 0) && (xmlApx != 0)) {
            val typeXoyParser = resources.getXml(xmlResourceTypeHoy)
            val standardAdvanceParser = resources.getXml(xmlStandardAndAdvance)
            val apxParser = resources.getXml(xmlApx)
            presenter.loadXmlResources(typeXoyParser, standardAdvanceParser, apxParser)
        }

        recycler_view_error_messages.run {
            layoutManager = LinearLayoutManager(context)
            // Tells the list that its own size does not depend on the adapter's contents, which
            // lets it skip re-measuring when the data changes.
            setHasFixedSize(true)
            adapter = DetailErrorsAdapter()
        }

        button_back.run {
            setOnClickListener {
                // Does the same as the system back press.
                presenter.cancelAll()
            }
        }
    }
}
