/*
 * Shows the list of checks for one actor, identified by a primary key and a scenario id read from
 * the fragment arguments. `onViewCreated` installs the adapter and then asks the presenter to init
 * and load. After that the presenter drives the screen through view callbacks. Each callback posts
 * its work onto the `container` view, so the change runs on the main thread after pending layout.
 * Four containers (checks, empty, success, warning) are mutually exclusive, and each `show*`
 * helper leaves exactly one of them visible. The progress overlay is handled separately.
 */
package ru.altetro.pelbezo.ui.main.actor

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.ToolbarConfig
import app.talvenex.ActorChecksAdapter
import app.talvenex.ActorChecksView
import moxy.ktx.moxyPresenter
import ru.altetro.ref.service.scenary.PrimaryKey
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.ActorChecksPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.createAlertDialog
import ui.setNegativeButton
import ui.setVisibleOrGone
import vega.parameter.VegaParameterCheck

@ToolbarConfig
class ActorChecksFragment : BaseFragment(), ActorChecksView {
    override val layoutRes = R.layout.fragment_actor_checks

    private val presenterDelegate = moxyPresenter {
        scope.get<ActorChecksPresenter>(ActorChecksPresenter::class, null, null)
    }
    private val presenter by presenterDelegate

    /**
     * Hides the empty, success and warning states, shows the list and replaces its items. The
     * adapter cast relies on `onViewCreated` having installed an `ActorChecksAdapter`.
     */
    private fun showChecks(checks: List<VegaParameterCheck>) {
        requireView().apply {
            findViewById<View>(R.id.empty_container).setVisibleOrGone(false)
            findViewById<View>(R.id.success_container).setVisibleOrGone(false)
            findViewById<View>(R.id.warning_container).setVisibleOrGone(false)

            findViewById<View>(R.id.checks_container).setVisibleOrGone(true)

            val adapter = findViewById<RecyclerView>(R.id.actorsList).adapter as ActorChecksAdapter
            adapter.setItems(checks)
        }
    }

    /**
     * Uses `view?` and returns early when `progress_bar_layout` is absent, so a posted call after
     * the view is gone does nothing. With `enableLoader(true, null)` the bar shows with no text;
     * with `enableLoader(true, someId)` the bar also shows the string `someId`.
     */
    private fun updateProgress(enabled: Boolean, errorResourceId: Int?) {
        view?.apply {
            val progressError = findViewById<View?>(R.id.progress_bar_layout) ?: return@apply

            progressError.setVisibleOrGone(enabled)

            findViewById<View>(R.id.progress_text).setVisibleOrGone(errorResourceId != null)
            errorResourceId?.let {
                findViewById<AppCompatTextView>(R.id.progress_text)
                    .setText(getString(it))
            }
        }
    }

    /**
     * Success, empty and warning each hide the other three containers before showing their own, so
     * one state is visible at a time.
     */
    private fun showSuccess() = with(requireView()) {
        findViewById<View>(R.id.checks_container).setVisibleOrGone(false)
        findViewById<View>(R.id.empty_container).setVisibleOrGone(false)
        findViewById<View>(R.id.warning_container).setVisibleOrGone(false)
        findViewById<View>(R.id.success_container).setVisibleOrGone(true)
    }

    private fun showEmpty() = with(requireView()) {
        findViewById<View>(R.id.checks_container).setVisibleOrGone(false)
        findViewById<View>(R.id.success_container).setVisibleOrGone(false)
        findViewById<View>(R.id.warning_container).setVisibleOrGone(false)
        findViewById<View>(R.id.empty_container).setVisibleOrGone(true)
    }

    private fun showWarning() = with(requireView()) {
        findViewById<View>(R.id.checks_container).setVisibleOrGone(false)
        findViewById<View>(R.id.empty_container).setVisibleOrGone(false)
        findViewById<View>(R.id.success_container).setVisibleOrGone(false)
        findViewById<View>(R.id.warning_container).setVisibleOrGone(true)
    }

    /**
     * Posting defers the state change to the main thread's queue; every other presenter callback
     * below follows the same pattern.
     */
    override fun showChecksWarning() {
        requireView().findViewById<ConstraintLayout>(R.id.container).post {
            showWarning()
        }
    }

    override fun showChecksFinished() {
        requireView().findViewById<ConstraintLayout>(R.id.container).post {
            showSuccess()
        }
    }

    override fun enableLoader(enabled: Boolean, errorResourceId: Int?) {
        requireView().findViewById<ConstraintLayout>(R.id.container).post {
            updateProgress(enabled, errorResourceId)
        }
    }

    override fun showCheckList(checks: List<VegaParameterCheck>) {
        requireView().findViewById<ConstraintLayout>(R.id.container).post {
            showChecks(checks)
        }
    }

    override val layoutResId get() = layoutRes

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item taps go to `presenter.checkItem`, abort goes to `saveContainer(false)`, and a hint
        // opens a cancelable dialog with the hint's title and text.
        val adapter = ActorChecksAdapter(
            itemCheckButtonClickListener = { presenter.checkItem(it) },
            abortButtonClickListener = { presenter.saveContainer(false) },
            hintClickListener = { title, info ->
                createAlertDialog(requireContext()) {
                    setTitle(title)
                    setMessage(info)
                    setCancelable(true)
                    // Typed lambda parameters select the extension instead of the builder's own listener overload
                    setNegativeButton(android.R.string.ok) { _: Int, _: DialogInterface -> }
                }.show()
            }
        )

        view.findViewById<RecyclerView>(R.id.actorsList).apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
            this.adapter = adapter
        }

        // Requires arguments set by `newInstance`; a missing bundle or primary key makes these
        // lines throw.
        val primaryKey = requireArguments().getSerializable(ARG_PRIMARY_KEY) as PrimaryKey
        val scenaryId = requireArguments().getLong(ARG_SCENARY_ID)
        // `initContainer` must run before `loadContainer` so the presenter knows which key and
        // scenario to load.
        presenter.initContainer(primaryKey, scenaryId)
        presenter.loadContainer()
    }

    override fun showNotAlive() {
        requireView().findViewById<ConstraintLayout>(R.id.container).post {
            showEmpty()
        }
    }

    override fun showCheckResult(item: VegaParameterCheck) {
        requireView().findViewById<ConstraintLayout>(R.id.container).post {
            updateCheck(item)
        }
    }

    /**
     * Replaces a single checked item in the adapter instead of resetting the whole list.
     */
    private fun updateCheck(item: VegaParameterCheck) {
        requireView().apply {
            val adapter = findViewById<RecyclerView>(R.id.actorsList).adapter as ActorChecksAdapter
            adapter.updateItem(item)
        }
    }

    companion object {
        private const val ARG_PRIMARY_KEY = "ARG_PRIMARY_KEY"
        private const val ARG_SCENARY_ID = "ARG_SCENARY_ID"

        /**
         * Stores the two arguments that `onViewCreated` reads back under the same keys.
         */
        fun newInstance(
            primaryKey: PrimaryKey,
            scenaryId: Long
        ) = ActorChecksFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_PRIMARY_KEY, primaryKey)
                putLong(ARG_SCENARY_ID, scenaryId)
            }
        }
    }
}
