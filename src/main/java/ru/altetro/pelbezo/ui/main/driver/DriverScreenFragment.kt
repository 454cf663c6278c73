/*
 * Drives the remote-control screen, made of a compartment list, two action buttons, a cycle-time
 * toolbar and an alarm sound. On view creation it installs a CompartmentAdapter and hands five XML
 * resource parsers to the Moxy presenter. It then turns on auto-login in the injected
 * SettingsManager and wires the buttons to setNextFragmentId. The presenter pushes state back
 * through the DriverView methods, which fill the list, recolor the buttons and toolbar, and toggle
 * progress. Two media players are involved: one held here for the alarm, and one taken from the
 * presenter that is stopped on pause and destroy.
 */
package ru.altetro.pelbezo.ui.main.driver

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import views.DriverView
import app.navigation.ViewIds
import java.util.concurrent.TimeUnit
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import app.mvp.ToolbarConfig
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.DriverScreenPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import driver.adapter.CompartmentAdapter
import settings.SettingsManager
import timber.log.Timber
import ui.setVisibleOrGone

@ToolbarConfig
class DriverScreenFragment : BaseFragment(), DriverView {

	override val layoutResId: Int = R.layout.fragment_remote_control

	/**
	 * The presenter is built from the fragment's Koin scope on first access through moxyPresenter.
	 */
	private val presenter by moxyPresenter { scope.get<DriverScreenPresenter>() }

	private val serviceLazy = inject<SettingsManager>()

	/**
	 * The injected SettingsManager is resolved lazily, on first use in onViewCreated.
	 */
	private val serviceInstance get() = serviceLazy.value


	/**
	 * These XML resource IDs go to the presenter, and onViewCreated loads them only when all five
	 * are non-zero.
	 */
	private var xmlResourceThermofleetIBox = R.xml.thermofleet_control_ibox
	private var xmlResourceThermofleetCarierRS = R.xml.thermofleet_control_carrier
	private var xmlParameters = R.xml.thermofleet_temperatures
	private var xmlTemperaturesSensors = R.xml.thermofleet_sensors_temperatures
	private var xmlAlarmSensors = R.xml.thermofleet_sensors_alarms


	/**
	 * This stays empty until onViewCreated loads R.string.driver_cycle_time, so updateCycleTime
	 * formats correctly only after that point.
	 */
	private var cycleTimeFormat = ""

	/**
	 * The alarm player is created once per fragment instance in init and reused by toggleAlarm
	 * through reset.
	 */
	private var alarmPlayer: MediaPlayer


	init {
		alarmPlayer = MediaPlayer()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<RecyclerView>(ViewIds.remote_control_list).apply {
			layoutManager = LinearLayoutManager(context)
			setHasFixedSize(true)
			adapter = CompartmentAdapter()
		}

		// getXml cannot open resource ID 0, so loading is skipped unless every ID is set.
		if (xmlParameters != 0 && xmlResourceThermofleetIBox != 0 && xmlResourceThermofleetCarierRS != 0 && xmlTemperaturesSensors != 0 && xmlAlarmSensors != 0) {

			presenter.loadResources(
				resources.getXml(xmlParameters),
				resources.getXml(xmlResourceThermofleetIBox),
				resources.getXml(xmlResourceThermofleetCarierRS),
				resources.getXml(xmlTemperaturesSensors),
				resources.getXml(xmlAlarmSensors)
			)
		}


		serviceInstance.isAutoLogin = true
		cycleTimeFormat = getString(R.string.driver_cycle_time)
		// The xoy button starts through onStartClicked, and the status button stops through
		// onStopClicked.
		requireView().findViewById<Button>(ViewIds.xoy_button).setOnClickListener(::onStartClicked)
		requireView().findViewById<Button>(ViewIds.status_button).setOnClickListener(::onStopClicked)

	}

	/**
	 * Start sets next fragment 1 and shows progress; stop sets 2 without it.
	 */
	private fun onStartClicked(view: View) {
		showProgress(true, "")
		presenter.setNextFragmentId(1)
	}

	private fun onStopClicked(view: View) {
		presenter.setNextFragmentId(2)
	}

	override fun showProgress(isLoading: Boolean, status: String?) {
		// Posting to the root layout defers the update to a later pass on the main thread, and
		// updateProgress then rechecks that the view still exists.
		requireView().findViewById<ConstraintLayout>(ViewIds.root_layout).post { updateProgress(isLoading, status) }


	}


	override fun setRemoteControlItems(parameter: List<DriverScreenPresenter.ThermoBoxInfo>) {
		Timber.d("parameter -> %s", parameter)
		// Needs onViewCreated to have installed the CompartmentAdapter; the cast throws on a
		// null adapter.
		requireView().findViewById<RecyclerView>(ViewIds.remote_control_list).adapter.apply {
			val remoteControlAdapter = this as CompartmentAdapter
			remoteControlAdapter.submitList(parameter)
		}
	}

	override fun setProgressVisible(isVisible: Boolean) {
		requireView().findViewById<View>(ViewIds.progress_bar_layout).setVisibleOrGone(isVisible)
	}

	override fun setToolbarTitle(message: String) {
		requireView().findViewById<Toolbar>(ViewIds.toolbar).title = message
	}

	// Stops the alarm if it is playing, otherwise plays res/raw/alarm
	override fun toggleAlarm() {
		if (alarmPlayer.isPlaying) {
			alarmPlayer.stop()
		} else {
			val resourceId = requireContext().resources.getIdentifier(
				"alarm", "raw", requireContext().packageName
			)
			val alarmFileUri =
				Uri.parse("android.resource://" + requireContext().packageName + "/" + resourceId)
			if (alarmFileUri?.toString()?.isNotEmpty() == true) {
				try {
					// reset returns the player to its idle state, so setDataSource is allowed even
					// after an earlier stop or play.
					alarmPlayer.reset()
					alarmPlayer.setDataSource(requireContext(), alarmFileUri)
					alarmPlayer.prepare()
					alarmPlayer.start()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
	}

	override fun setRegistrarTime(parameter: String) {
		requireView().findViewById<TextView>(ViewIds.registrar_time_value).text = parameter
		requireView().findViewById<TextView>(ViewIds.registrar_time_title).text = getString(R.string.registrar_time)
	}

	override fun setStartButtonColor(parameter: Int) {
		requireView().findViewById<Button>(ViewIds.status_button)
			.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
		// Only RED, GRAY and GREEN change the background. Any other value keeps the current
		// background, but the text still turns white.
		when (parameter) {
			Color.RED -> requireView().findViewById<Button>(ViewIds.status_button)
				.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red))
			Color.GRAY -> requireView().findViewById<Button>(ViewIds.status_button)
				.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray))
			Color.GREEN -> requireView().findViewById<Button>(ViewIds.status_button)
				.setBackgroundColor(
					ContextCompat.getColor(
						requireContext(),
						R.color.green_thermofleet
					)
				)
		}
	}

	override fun setXoyButtonColor(parameter: Int) {
		requireView().findViewById<Button>(ViewIds.xoy_button)
			.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
		// Works like the status button, plus YELLOW, which is the only case that also turns the
		// text black.
		when (parameter) {
			Color.RED -> requireView().findViewById<Button>(ViewIds.xoy_button)
				.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red))
			Color.GRAY -> requireView().findViewById<Button>(ViewIds.xoy_button)
				.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray))
			Color.GREEN -> requireView().findViewById<Button>(ViewIds.xoy_button)
				.setBackgroundColor(
					ContextCompat.getColor(
						requireContext(),
						R.color.green_thermofleet
					)
				)
			Color.YELLOW -> {
				requireView().findViewById<Button>(ViewIds.xoy_button)
					.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.yellow))
				requireView().findViewById<Button>(ViewIds.xoy_button)
					.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
			}
		}
	}

	override fun setXoyButtonVisible(isVisible: Boolean) {
		requireView().findViewById<View>(ViewIds.xoy_button).setVisibleOrGone(isVisible)
	}

	override fun updateCycleTime(time: Long) {
		requireView().findViewById<Toolbar>(ViewIds.toolbar).setTitleTextColor(Color.BLACK)
		// Seconds fall into three bands. Up to 60 shows seconds on green, 61 to 120 shows minutes
		// on yellow, and above 120 shows minutes on red with white text. For example, 150 s gives
		// toMinutes 2, so the title shows 2 with the minutes string.
		when {
			time <= 60 -> {
				requireView().findViewById<Toolbar>(ViewIds.toolbar)
					.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green_thermofleet))
				requireView().findViewById<Toolbar>(ViewIds.toolbar).setTitleTextColor(Color.BLACK)

				setToolbarTitle(
					String.format(
						cycleTimeFormat,
						time.toString(),
						requireContext().resources.getString(R.string.seconds)
					)
				)

				Timber.d(
					" time <= 60  -> %s", String.format(
						cycleTimeFormat,
						time.toString(),
						requireContext().resources.getString(R.string.seconds)
					)
				)
			}
			time in 61..120 -> {
				requireView().findViewById<Toolbar>(ViewIds.toolbar)
					.setBackgroundColor(Color.YELLOW)
				requireView().findViewById<Toolbar>(ViewIds.toolbar).setTitleTextColor(Color.BLACK)
				// toMinutes truncates, so 61 to 119 seconds show 1 and exactly 120 shows 2.
				val result = TimeUnit.SECONDS.toMinutes(time).toString()
				setToolbarTitle(
					String.format(
						cycleTimeFormat,
						result,
						requireContext().resources.getString(R.string.minutes)
					)
				)
				Timber.d("time <= 120 -> %s", result)
			}
			time > 120 -> {
				requireView().findViewById<Toolbar>(ViewIds.toolbar)
					.setBackgroundColor(Color.RED)
				requireView().findViewById<Toolbar>(ViewIds.toolbar)
					.setTitleTextColor(Color.WHITE)
				val result = TimeUnit.SECONDS.toMinutes(time).toString()
				Timber.d("time > 120 -> %s", result)
				setToolbarTitle(
					String.format(
						cycleTimeFormat,
						result,
						requireContext().resources.getString(R.string.minutes)
					)
				)
			}
		}
	}


	// Does nothing once the fragment's view is gone
	private fun updateProgress(isProgress: Boolean, status: String?) {
		// Using view rather than requireView lets a posted update that runs after the view is
		// destroyed end without throwing.
		view?.findViewById<View>(ViewIds.progress_bar_layout)?.let { progressLayout ->
			progressLayout.setVisibleOrGone(isProgress)
			// A null status hides the text. An empty string, as passed by onResume and
			// onStartClicked, keeps the text visible but blank.
			requireView().findViewById<View>(ViewIds.progress_text).setVisibleOrGone(status != null)
			if (status != null) {
				requireView().findViewById<AppCompatTextView>(ViewIds.progress_text).text = status
			}
		}
	}

	override fun onPause() {
		presenter.clearDisposables()
		// The presenter's media player must be non-null here, or !! throws before super.onPause().
		if (presenter.getMediaPlayer()!!.isPlaying) {
			presenter.getMediaPlayer()?.stop()
			// reset after stop returns the presenter's player to idle, ready to be set up again.
			presenter.getMediaPlayer()?.reset()
		}

		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		// Hides progress each time the fragment resumes, including progress left on by
		// onStartClicked.
		showProgress(false, "")

	}

	override fun onStart() {
		super.onStart()
		// Stops an alarm still playing from earlier, and reset leaves the player ready for the
		// next toggleAlarm.
		if (alarmPlayer.isPlaying) {
			alarmPlayer.stop()
			alarmPlayer.reset()
		}
	}


	override fun onDestroy() {
		// As in onPause, the media player must be non-null here.
		if (presenter.getMediaPlayer()!!.isPlaying) {
			presenter.getMediaPlayer()?.stop()
			// The player is released here instead of reset, so it cannot be played again after
			// destroy.
			presenter.getMediaPlayer()?.release()
		}
		super.onDestroy()
	}


}
