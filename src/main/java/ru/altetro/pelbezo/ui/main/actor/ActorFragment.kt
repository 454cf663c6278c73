/*
 * Renders one scenario step (a SimpleActor) as a form built at runtime and reports user actions to
 * ActorPresenter. The presenter drives the fragment through the ActorView callbacks. Each callback
 * posts its work onto rootContainer so that it runs on the UI thread. After any of the state
 * methods runs, exactly one of the actor, empty, success or warning containers is visible.
 * renderActor rebuilds the element list from scratch and binds each control back to its scenario
 * element, so edits are written into the actor object itself. Per-field validation results collect
 * in fieldErrors, which gates the Next button together with actor.hasNext().
 */
package ru.altetro.pelbezo.ui.main.actor

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.redmadrobot.inputmask.MaskedTextChangedListener
import app.mvp.ToolbarConfig
import moxy.ktx.moxyPresenter
import ru.altetro.ref.service.scenary.actor.SimpleActor
import ru.altetro.ref.service.scenary.element.AbstractControlElement
import ru.altetro.ref.service.scenary.element.Button
import ru.altetro.ref.service.scenary.element.CheckBox
import ru.altetro.ref.service.scenary.element.Combo
import ru.altetro.ref.service.scenary.element.ControlElementType
import ru.altetro.ref.service.scenary.element.Input
import ru.altetro.ref.service.scenary.element.Label
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.ActorPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.inflate
import ui.setVisibleOrGone
import app.talvenex.ActorComboAdapter
import app.talvenex.ActorView

/**
 * Implements ActorView so the presenter can push screen states. The presenter instance is resolved
 * from scope through moxyPresenter.
 */
@ToolbarConfig
class ActorFragment : BaseFragment(), ActorView {

    override val layoutId: Int = R.layout.fragment_actor

    private val presenter: ActorPresenter by moxyPresenter {
        scope.get(ActorPresenter::class, null, null)
    }

    /**
     * Fixed navigation-button container captured once in onViewCreated. renderActor re-adds this
     * same instance as the last child of elements_host, so every element inserted at childCount -
     * 1 lands above it.
     */
    private lateinit var mButtons: ViewGroup

    /**
     * Validation flag per element name, where true means the field currently fails. It is cleared
     * on each render and read by every input listener to decide whether Next may be enabled.
     * Elements that share a name also share one entry.
     */
    private val fieldErrors = HashMap<String, Boolean>()

    /**
     * Like the other ActorView callbacks, this resolves rootContainer immediately, so the view
     * must exist when it is called (requireView throws otherwise). The actual change is deferred
     * with post so it runs on the UI thread.
     */
    override fun enableLoader(value: Boolean, text: String?) {
        requireView().findViewById<ConstraintLayout>(R.id.rootContainer)
            .post { applyProgress(value, text) }
    }

    /**
     * Wires the static refresh and retry buttons, both of which end in presenter.openResultScreen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mButtons =
            requireView().findViewById<ViewGroup>(R.id.buttons_container)
        requireView().findViewById<AppCompatButton>(R.id.refreshButton).setOnClickListener {
            onRefreshClick(it)
        }
        requireView().findViewById<AppCompatButton>(R.id.retryButton).setOnClickListener {
            onRetryClick(it)
        }
    }

    override fun showEmpty() {
        requireView().findViewById<ConstraintLayout>(R.id.rootContainer)
            .post { applyEmptyState() }
    }

    override fun showActor(actor: SimpleActor) {
        requireView().findViewById<ConstraintLayout>(R.id.rootContainer)
            .post { renderActor(actor) }
    }

    override fun showSaveSucceeded() {
        requireView().findViewById<ConstraintLayout>(R.id.rootContainer)
            .post { applySuccessState() }
    }

    override fun showConfigWarning() {
        requireView().findViewById<ConstraintLayout>(R.id.rootContainer)
            .post { applyWarningState() }
    }

    /**
     * Each apply*State method hides the other three containers and shows one, so the screen is in
     * a single state at a time. A new container would have to be added to all four of these
     * methods and to renderActor.
     */
    private fun applySuccessState() {
        requireView().findViewById<View>(R.id.actor_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.empty_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.warning_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.success_container).setVisibleOrGone(true)
    }

    private fun applyWarningState() {
        requireView().findViewById<View>(R.id.actor_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.empty_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.success_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.warning_container).setVisibleOrGone(true)
    }

    private fun applyEmptyState() {
        requireView().findViewById<View>(R.id.actor_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.success_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.warning_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.empty_container).setVisibleOrGone(true)
    }

    /**
     * Uses view? rather than requireView, so a posted call that arrives after the view is gone
     * does nothing. The caption is shown only for non-null text; for example, enableLoader(true,
     * null) shows the progress layout with no caption.
     */
    private fun applyProgress(value: Boolean, text: String?) {
        view?.findViewById<View>(R.id.progress_bar_layout)
            ?.let { progressBarLayout ->
                progressBarLayout.setVisibleOrGone(value)
                requireView().findViewById<View>(R.id.progress_text).setVisibleOrGone(text != null)
                text?.let {
                    requireView().findViewById<AppCompatTextView>(R.id.progress_text)
                        .text = it
                }
            }
    }

    /**
     * Delegates to the activity's back handling rather than to the presenter.
     */
    private fun onBackClick() {
        requireActivity().onBackPressed()
    }

    /**
     * The actor is the one captured when renderActor bound this listener, so navigation acts on
     * the step currently displayed.
     */
    private fun onPrevClick(actor: SimpleActor, view: View) {
        presenter.previous(actor)
    }

    private fun onNextClick(actor: SimpleActor, view: View) {
        presenter.next(actor)
    }

    private fun onRefreshClick(v: View) {
        presenter.openResultScreen()
    }

    private fun onRetryClick(v: View) {
        presenter.openResultScreen()
    }

    /**
     * Rebuilds the whole form for one actor, and the order of steps matters. fieldErrors is
     * cleared first so stale flags from the previous step cannot disable Next. The host is emptied
     * and mButtons re-added before any element is inserted, and each element goes in at childCount
     * - 1. Example: with the host holding [buttons], a label goes in at index 0, giving [label,
     * buttons]. An input then goes in at index 1, giving [label, input, buttons]. Elements
     * therefore keep scenario order above the buttons.
     */
    private fun renderActor(actor: SimpleActor) {
        fieldErrors.clear()
        requireView().findViewById<View>(R.id.actor_container).setVisibleOrGone(true)
        requireView().findViewById<View>(R.id.empty_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.success_container).setVisibleOrGone(false)
        requireView().findViewById<View>(R.id.warning_container).setVisibleOrGone(false)
        // Prev and Next start enabled purely from the actor's position. The input listeners may
        // later disable Next when any field fails.
        requireView().findViewById<MaterialButton>(R.id.prevButton).isEnabled = actor.hasPrev()
        requireView().findViewById<MaterialButton>(R.id.prevButton).setOnClickListener { onPrevClick(actor, it) }
        requireView().findViewById<MaterialButton>(R.id.nextButton).isEnabled = actor.hasNext()
        requireView().findViewById<MaterialButton>(R.id.nextButton).setOnClickListener { onNextClick(actor, it) }
        requireView().findViewById<MaterialButton>(R.id.backButton).setOnClickListener { onBackClick() }
        // removeAllViews also detaches mButtons, which is why it is added straight back.
        requireView().findViewById<LinearLayout>(R.id.elements_host).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.elements_host).addView(mButtons)
        // Each element is cast to AbstractControlElement to read its type, then to the concrete
        // class matching that type. Types without a branch are skipped and produce no view.
        actor.elements.forEach { element ->
            when ((element as AbstractControlElement).type) {
                ControlElementType.LABEL -> {
                    val label = requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .inflate(R.layout.actor_element_label) as TextView
                    val labelElement = element as Label
                    label.text = labelElement.content.toString()
                    // Every created view carries the element name as its tag.
                    label.tag = labelElement.name
                    requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .addView(label, requireView().findViewById<LinearLayout>(R.id.elements_host).childCount - 1)
                }

                ControlElementType.INPUT -> {
                    val inputLayout = requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .inflate(R.layout.actor_element_input) as TextInputLayout
                    val input = inputLayout.findViewById<TextInputEditText>(R.id.inputText)
                    val inputElement = element as Input
                    // The element's content, when present, becomes the field hint.
                    inputElement.content?.let {
                        input.hint = it.toString()
                    }
                    // INTEGER accepts digits only, so negative values cannot be typed. DOUBLE
                    // allows a sign and a decimal point, and DATE uses the datetime input class.
                    // Any other type falls to the else branch.
                    when (inputElement.dataType.typeName) {
                        Input.DataType.TypeName.INTEGER -> {
                            input.inputType = InputType.TYPE_CLASS_NUMBER
                            input.keyListener = DigitsKeyListener.getInstance("0123456789")
                        }


                        Input.DataType.TypeName.DOUBLE -> {
                            input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                        }

                        Input.DataType.TypeName.DATE -> {
                            input.inputType = InputType.TYPE_CLASS_DATETIME
                        }

                        else -> {
                            input.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

                        }

                    }
                    // Without a mask, this watcher validates the field on every change. With a
                    // mask, the only check is whether the mask is complete.
                    if (inputElement.dataType.mask.isNullOrEmpty()) {
                        input.addTextChangedListener(watcher@object:TextWatcher{
                            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                val newValue = s.toString()

                                var errorRes: Int? = null
                                var error = false

                                if (!inputElement.nullable && s.isEmpty()) {
                                    errorRes= R.string.actor_error_empty
                                    error = true
                                }

                                if (error.not()) {
                                    inputElement.dataType.let {
                                        // return@let leaves only the dataType block, which skips
                                        // the range check for empty text.
                                        if (s.isEmpty()) return@let
                                        if ((it.typeName == Input.DataType.TypeName.INTEGER ||
                                                    it.typeName == Input.DataType.TypeName.DOUBLE) &&
                                            inputElement.range != null) {
                                            // Bounds are inclusive and compared as doubles, so an
                                            // INTEGER range is checked against the parsed double
                                            // value.
                                            val rangeFrom = inputElement.range.from.toDouble()
                                            val rangeTo = inputElement.range.to.toDouble()
                                            try {
                                                val newIntegerValue = newValue.toDouble()
                                                if (rangeFrom <= newIntegerValue &&
                                                    newIntegerValue <= rangeTo) {
                                                }
                                                else {
                                                    errorRes= R.string.actor_error_range
                                                    error = true
                                                }
                                            }
                                            catch(ex: Exception) {
                                                errorRes= R.string.actor_error_range
                                                error = true
                                            }
                                        }
                                    }
                                }

                                val errorText = errorRes?.let { inputLayout.context.getString(it) }

                                // A passing field clears its error display. A failing one shows
                                // the message and requests focus, so when several fields fail, the
                                // one validated last ends up focused.
                                if (error.not()) {
                                    inputLayout.isErrorEnabled = false
                                }
                                else {
                                    inputLayout.error = errorText
                                    inputLayout.requestFocus()
                                }
                                // Records this field's flag, then recomputes Next from all flags.
                                // Fixing one field re-enables Next only when no other field still
                                // fails and the actor has a next step.
                                fieldErrors[inputElement.name] = error

                                val nextButton = requireView().findViewById<MaterialButton>(R.id.nextButton)
                                nextButton.isEnabled = actor.hasNext() && !fieldErrors.values.contains(true)
                            }

                            // The element's value is updated after every edit whether or not it is
                            // valid, so an invalid entry is still stored on the actor.
                            override fun afterTextChanged(s: Editable) {
                                inputElement.value = s.toString()
                            }
                        })
                    } else {
                        // The value written back is the formatted text, including mask characters,
                        // rather than extractedValue. An incomplete mask is flagged with the range
                        // message and blocks Next in the same way as an unmasked error.
                        input.addTextChangedListener(
                            MaskedTextChangedListener(
                                inputElement.dataType.mask,
                                input,
                                object : MaskedTextChangedListener.ValueListener {
                                    override fun onTextChanged(isComplete: Boolean, extractedValue: String, formattedValue: String) {
                                        inputElement.value = formattedValue

                                        fieldErrors[inputElement.name] = !isComplete
                                        if (isComplete.not()) {
                                            inputLayout.error = inputLayout.context.getString(R.string.actor_error_range)
                                            inputLayout.requestFocus()
                                        } else {
                                            inputLayout.isErrorEnabled = false
                                        }

                                        val nextButton = requireView().findViewById<MaterialButton>(R.id.nextButton)
                                        nextButton.isEnabled = actor.hasNext() && !fieldErrors.values.contains(true)
                                    }
                                }
                            )
                        )
                    }

                    // Set after the listener is attached, so the initial value goes through the
                    // same validation and fills fieldErrors before the user types. A null value
                    // becomes empty text.
                    input.setText(inputElement.value?.toString() ?: "", TextView.BufferType.EDITABLE)

                    // Runs after setText, so a message supplied on the element overrides whatever
                    // the listener just concluded. It also marks the field as failing until the
                    // next edit re-validates it.
                    if (!inputElement.msg.isNullOrEmpty()) {
                        inputLayout.error = inputElement.msg
                        inputLayout.requestFocus()
                        fieldErrors[inputElement.name] = true

                    }

                    inputLayout.tag = inputElement.name
                    requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .addView(inputLayout, requireView().findViewById<LinearLayout>(R.id.elements_host).childCount - 1)
                }

                ControlElementType.CHECKBOX -> {
                    val checkBoxElement = element as CheckBox

                    // Radio-style checkboxes all go into one RadioGroup, looked up by the
                    // "RadioGroup" tag. The first radio inflates the group and inserts it above
                    // the buttons, and later radios reuse it. The lookup relies on the inflated
                    // group carrying that tag.
                    val view = if (checkBoxElement.radio) {
                        val view = requireView().findViewById<LinearLayout>(R.id.elements_host)
                            .inflate(R.layout.actor_element_radio)
                        // radio buttons share one group, created on first use
                        val radioGroup =
                            (requireView().findViewById<LinearLayout>(R.id.elements_host).findViewWithTag<View>("RadioGroup")
                                ?: (requireView().findViewById<LinearLayout>(R.id.elements_host)
                                    .inflate(R.layout.actor_element_radio_group)).also {
                                    requireView().findViewById<LinearLayout>(R.id.elements_host)
                                        .addView(it, requireView().findViewById<LinearLayout>(R.id.elements_host).childCount - 1)
                                    }) as RadioGroup
                        radioGroup.addView(view)
                        view
                    }
                    else {
                        val view = requireView().findViewById<LinearLayout>(R.id.elements_host)
                            .inflate(R.layout.actor_element_checkbox)

                        requireView().findViewById<LinearLayout>(R.id.elements_host)
                            .addView(view, requireView().findViewById<LinearLayout>(R.id.elements_host).childCount - 1)
                        view
                    }

                    // Both layouts are treated as CompoundButton, so the same code for text,
                    // initial state and listener serves checkboxes and radios.
                    val radioButton = view as CompoundButton
                    radioButton.setText(checkBoxElement.content.toString(), TextView.BufferType.SPANNABLE)
                    radioButton.isChecked = checkBoxElement.checked
                    // Check changes are written straight back into the element through
                    // syncCheckBox.
                    radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                        syncCheckBox(element, buttonView, isChecked)
                    }
                    radioButton.tag = checkBoxElement.name
                }

                // Scenario buttons are inserted among the elements rather than into mButtons.
                // Clicks forward the element's action to the presenter.
                ControlElementType.BUTTON -> {
                    val button = requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .inflate(R.layout.actor_element_button)
                    val appCompatButton = button as AppCompatButton
                    val buttonElement = element as Button
                    appCompatButton.setText(buttonElement.content.toString(), TextView.BufferType.SPANNABLE)
                    appCompatButton.setOnClickListener {
                        onElementButtonClick(element, actor, it)
                    }
                    appCompatButton.tag = buttonElement.name

                    requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .addView(appCompatButton, requireView().findViewById<LinearLayout>(R.id.elements_host).childCount - 1)
                }

                ControlElementType.COMBO -> {
                    val combo = requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .inflate(R.layout.actor_element_combo)
                    val appCompatSpinner = combo as AppCompatSpinner
                    val comboElement = element as Combo

                    // content is cast unchecked to a key-to-label map. The initial selection is
                    // the adapter's position for the element's stored keyValue.
                    val adapter = ActorComboAdapter(requireContext(), comboElement.content as Map<String, String>)
                    appCompatSpinner.adapter = adapter
                    appCompatSpinner.setSelection(adapter.getPositionForKey(comboElement.keyValue))

                    appCompatSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                            // The element's keyValue is replaced from the adapter on every
                            // selection, so the actor object carries the current choice.
                            comboElement.keyValue = adapter.getItemLabel(position)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }

                    appCompatSpinner.tag = comboElement.name

                    requireView().findViewById<LinearLayout>(R.id.elements_host)
                        .addView(appCompatSpinner, requireView().findViewById<LinearLayout>(R.id.elements_host).childCount - 1)
                }

                else -> {
                }
            }
        }
    }

    /**
     * Unpacks the element's action into its server action and URL and hands them to the presenter
     * together with the displayed actor. o must be a Button element, or the cast throws.
     */
    private fun onElementButtonClick(o: Any, actor: SimpleActor, view: View) {
        val button = o as Button
        val action = button.action.app2ServerAction
        val url = button.action.url
        presenter.onButtonAction(action, url, actor)
    }

    /**
     * o must be a CheckBox element. Only its checked flag changes; the view itself is not touched.
     */
    private fun syncCheckBox(o: Any, button: CompoundButton, isChecked: Boolean) {
        (o as CheckBox).checked = isChecked
    }
}
