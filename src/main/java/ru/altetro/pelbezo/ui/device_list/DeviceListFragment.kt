/*
 * Runs the device list screen and passes user actions to three presenters: the device list, API
 * auth and help presenters. onViewCreated wires the toolbar items (PIN and TCP switches, search,
 * login, help), the recycler adapter and the discovery and cancel buttons. The presenters then
 * drive the screen back through the SettingsView and ConfigView overrides. The TCP switch gets its
 * change listener only in setCurrentMode, so toggles report nothing until the presenter first sets
 * a mode. Host and password dialogs are looked up by class-name tag and reused, with old
 * subscriptions cleared before new ones are added.
 */
package ru.altetro.pelbezo.ui.device_list

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.devices2.DeviceListAdapter
import app.device.data.Device
import app.devices.HostPortFragment
import app.devices.PasswordFragment
import app.devices.SettingsView
import kotlinx.android.synthetic.main.fragment_device_list.*
import moxy.ktx.moxyPresenter
import app.mvp.BaseDialogFragment
import app.mvp.DismissDialogTask
import app.mvp.ToolbarConfig
import com.afollestad.assent.Permission
import com.afollestad.assent.askForPermissions
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter
import ru.altetro.pelbezo.presenter.device_list.DeviceListPresenter
import ru.altetro.pelbezo.presenter.help.HelpPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.createAlertDialog
import ui.setPositiveButton
import ui.setVisibleOrGone
import app.view.ConfigView

@ToolbarConfig(menu = R.menu.device_list, title = R.string.device_list)
class DeviceListFragment : BaseFragment(), SettingsView, ConfigView {
	private val presenter: DeviceListPresenter by moxyPresenter { scope.get<DeviceListPresenter>() }
	private val authPresenter: ApiAuthPresenter by moxyPresenter { scope.get<ApiAuthPresenter>() }
	private val helpPresenter: HelpPresenter by moxyPresenter { scope.get<HelpPresenter>() }

	override val layoutId: Int = R.layout.fragment_device_list

	/**
	 * Set in onViewCreated; setRefresherVisibility, applyFilter and the other adapter calls throw
	 * UninitializedPropertyAccessException if the presenter calls them earlier.
	 */
	private lateinit var mAdapter: DeviceListAdapter
	private var loginMenuItem: MenuItem? = null
	private var helpMenuItem: MenuItem? = null
	/**
	 * These three are assigned in onViewCreated and read by handleBackPressed, setCurrentMode,
	 * toggleModeSwitchEnabled and the visibility methods.
	 */
	private lateinit var mSearchMenuItem: MenuItem
	private lateinit var mTcpMenuItem: MenuItem
	private lateinit var mTcpSwitch: SwitchCompat
	private var pinSwitch: SwitchCompat? = null

	/**
	 * Pairing interception is active only between ON_START and ON_STOP, paired with
	 * stopBondingInterception below.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	private fun startBondingInterception() {
		startPairingInterceptor("1234")
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private fun stopBondingInterception() {
		stopPairingInterceptor()
	}

	@SuppressLint("BinaryOperationInTimber")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// If the PIN switch is missing, pinSwitch stays null and device clicks skip the
		// password step.
		toolbar.menu
			.findItem(R.id.action_use_password)?.let { switchItem ->
				switchItem.actionView
					.findViewById<SwitchCompat>(R.id.switch1)
					.also {
						pinSwitch = it
						it.text = "PIN"
						// The switch starts from the menu item's checked state; after that, the
						// click handler reads only the switch.
						it.isChecked = switchItem.isChecked
					}
			}

		toolbar.menu.findItem(R.id.action_use_tcp).apply {
			mTcpMenuItem = this
			// No change listener is attached here; setCurrentMode adds it.
			mTcpSwitch = actionView.findViewById<SwitchCompat>(R.id.switch1).apply { text = "TCP" }
		}

		// Routing of a tapped device. TCP on and PIN on leads to selectDevice. TCP on with PIN off
		// or missing leads to connectDeviceWithPassword with a fixed string. TCP off goes through
		// connectWithDelegate, whose callback picks selectDevice or connectDevice by the PIN
		// switch.
		mAdapter = DeviceListAdapter { device ->
			if (mTcpSwitch.isChecked) {
				if (pinSwitch != null && pinSwitch!!.isChecked) {
					presenter.selectDevice(device)
				} else {
					presenter.connectDeviceWithPassword(device, "1985")
				}
			} else {
				// The same connectWithDelegate block is handed to setPendingAction and is then
				// also called directly below.
				setPendingAction {
					presenter.connectWithDelegate(device) {
						if (pinSwitch != null && pinSwitch!!.isChecked) {
							presenter.selectDevice(device)
						} else {
							presenter.connectDevice(device)
						}
					}
				}
				presenter.connectWithDelegate(device) {
					if (pinSwitch != null && pinSwitch!!.isChecked) {
						presenter.selectDevice(device)
					} else {
						presenter.connectDevice(device)
					}
				}
			}
		}

		recycler_list
			.apply {
				layoutManager = LinearLayoutManager(context)
				itemAnimator = DefaultItemAnimator()
				// Tells RecyclerView that adapter changes don't change its own size, so updates
				// skip a full relayout of the parent.
				setHasFixedSize(true)
				adapter = mAdapter
			}

		toolbar.menu.findItem(R.id.action_search).apply {
			mSearchMenuItem = this
			(actionView as SearchView)
				.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
					override fun onQueryTextSubmit(query: String): Boolean {
						presenter.applyFilter(query)
						return true
					}

					override fun onQueryTextChange(newText: String): Boolean {
						presenter.applyFilter(newText)
						return true
					}
				})
		}

		toolbar.menu.findItem(R.id.action_login).apply {
			// Kept so showDetails and showEmpty can swap its visibility with the TCP item.
			loginMenuItem = this
		}?.setOnMenuItemClickListener {
			authPresenter.startSync()
			true
		}

		btn_discovery
			.setOnClickListener { presenter.refreshState() }

		// The button stays disabled after one click until enableLoader enables it again.
		btn_cancel
			.setOnClickListener {
				presenter.suppressReconnect()
				it.isEnabled = false
			}

		toolbar.menu.findItem(R.id.action_help).apply {
			helpMenuItem = this
		}?.setOnMenuItemClickListener {
			helpPresenter.sendRequest()
			true
		}
	}

	/**
	 * Does nothing unless a HostPortFragment is registered under its tag; the dismissal runs on
	 * the main looper as a posted DismissDialogTask.
	 */
	override fun hideHostDialog() {
		val app = requireActivity()
		val handler = Handler(Looper.getMainLooper())
		val fragmentManager = app.supportFragmentManager
		val existingDialog = fragmentManager.findFragmentByTag(HostPortFragment::class.java.simpleName)
		if (existingDialog != null && existingDialog is HostPortFragment) {
			handler.post(DismissDialogTask(existingDialog))
		}
	}

	/**
	 * A found dialog keeps its instance but loses its old subscriptions, so cancel or submit don't
	 * fire twice. A new one is created reflectively and shown in a posted task, so the
	 * subscriptions below are attached before it appears.
	 */
	override fun showHostDialog() {
		val app = requireActivity()
		val handler = Handler(Looper.getMainLooper())
		val fragmentManager = app.supportFragmentManager
		var existingDialog = fragmentManager.findFragmentByTag(HostPortFragment::class.java.simpleName)
		if (existingDialog != null) {
			(existingDialog as HostPortFragment).clearDisposables()
		} else {
			existingDialog = HostPortFragment::class.java.newInstance()
			handler.post {
				(existingDialog as BaseDialogFragment).show(fragmentManager, HostPortFragment::class.java.simpleName)
			}
		}

		(existingDialog as HostPortFragment).apply {
			// Not cancelable, so only the cancel and submit streams close it.
			isCancelable = false

			addDisposable(
				cancelSubject
					.subscribe {
						presenter.closeHostDialog()
						// back to Bluetooth mode
						setCurrentMode(0)
					}
			)

			addDisposable(
				submitStream
					.subscribe {
						presenter.closeHostDialog()
						presenter.resetConnection()
					}
			)
		}
	}

	override fun onReady() { /* do nothing */
	}

	override fun addDevices(devices: List<Device>) {
		recycler_list.apply {
			// Posted to the recycler's queue, so the update runs on the main thread after pending
			// layout work; clearDevices does the same.
			post { mAdapter.updateDevices(devices) }
		}
	}

	override fun setRefresherVisibility(inProgress: Boolean) {
		// While a scan is in progress, the adapter is told through scanEnableSubject and the
		// discovery button is hidden.
		mAdapter.scanEnableSubject.onNext(inProgress)
		btn_discovery.setVisibleOrGone(!inProgress)
	}

	override fun toggleModeSwitchEnabled(enable: Boolean) {
		mTcpSwitch.isEnabled = enable
	}

	/**
	 * The listener is removed while the state is set, so a presenter-driven change doesn't loop
	 * back into onTcpSwitchChanged. Only 1 checks the switch; 0 or 2 leave it unchecked.
	 */
	override fun setCurrentMode(newValue: Int) {
		mTcpSwitch.setOnCheckedChangeListener(null)
		mTcpSwitch.isChecked = (newValue == 1)
		mTcpSwitch.setOnCheckedChangeListener { _, isChecked ->
			presenter.onTcpSwitchChanged(isChecked)
		}
	}

	/**
	 * These calls only act when the login item exists. Showing details hides login and shows TCP;
	 * showEmpty does the reverse.
	 */
	override fun showDetails(userLogin: String?, userRole: String?, clearAlarmsAllowed: Boolean, settingsAllowed: Boolean, actorAllowed: Boolean, manualDiagnosticsAllowed: Boolean) {
		loginMenuItem?.let {
			it.isVisible = false
			mTcpMenuItem.isVisible = true
		}
	}

	override fun showEmpty() {
		loginMenuItem?.let {
			mTcpMenuItem.isVisible = false
			it.isVisible = true
		}
	}

	override fun applyFilter(filterString: String) {
		mAdapter.filter(filterString)
	}

	override fun clearDevices() {
		recycler_list
			.post { mAdapter.clearList() }
	}

	override fun showMessage(message: String) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
	}

	override fun showProgress(@StringRes resId: Int) {
		Toast.makeText(context, getString(resId), Toast.LENGTH_LONG).show()
	}

	override fun requestDiscover() {
		// startSearch runs from the permission callback rather than directly.
		askForPermissions(Permission.ACCESS_FINE_LOCATION) {
			presenter.startSearch()
		}
	}

	/**
	 * Same reuse rule as showHostDialog: old subscriptions on a found PasswordFragment are cleared before
	 * new ones are added, and a new instance is shown through a posted task.
	 */
	override fun showPasswordDialog() {
		val app = requireActivity()
		val handler = Handler(Looper.getMainLooper())
		val fragmentManager = app.supportFragmentManager
		var existingDialog = fragmentManager.findFragmentByTag(PasswordFragment::class.java.simpleName)
		if (existingDialog != null) {
			(existingDialog as PasswordFragment).clearDisposables()
		} else {
			existingDialog = PasswordFragment::class.java.newInstance()
			handler.post {
				(existingDialog as BaseDialogFragment).show(fragmentManager, PasswordFragment::class.java.simpleName)
			}
		}

		(existingDialog as PasswordFragment).apply {
			// As with the host dialog, only the streams below can close it.
			isCancelable = false

			addDisposable(
				cancelSubject
					.subscribe { presenter.closePasswordDialog() }
			)

			addDisposable(
				passwordStream
					.subscribe { pwd ->
						presenter.closePasswordDialog()
						// The dialog is closed first, then the entered value goes to
						// connectWithPassword.
						presenter.connectWithPassword(pwd)
					}
			)
		}
	}

	/**
	 * Mirrors hideHostDialog for the PasswordFragment tag.
	 */
	override fun hidePasswordDialog() {
		val app = requireActivity()
		val handler = Handler(Looper.getMainLooper())
		val fragmentManager = app.supportFragmentManager
		val existingDialog = fragmentManager.findFragmentByTag(PasswordFragment::class.java.simpleName)
		if (existingDialog != null && existingDialog is PasswordFragment) {
			handler.post(DismissDialogTask(existingDialog))
		}
	}

	/**
	 * An expanded search view takes the first back press. Otherwise the presenter handles
	 * navigation. It always returns true, so the press is never passed on.
	 */
	override fun handleBackPressed(): Boolean {
		if (mSearchMenuItem.isActionViewExpanded) {
			mSearchMenuItem.collapseActionView()
		} else {
			presenter.navigateBackFromList()
		}
		return true
	}

	/**
	 * Example: visible=true, devId=5, percent=40 hides discovery, shows the progress bar and an
	 * enabled cancel button, and fills the label from keep_alive_progress with 5 and 40. With
	 * devId null, the cancel button and label are hidden, but the label text is still formatted.
	 */
	override fun enableLoader(visible: Boolean, devId: Int?, percent: Int) {
		btn_discovery.setVisibleOrGone(!visible)
		progress_bar_layout.setVisibleOrGone(visible)
		btn_cancel.setVisibleOrGone(devId != null)
		btn_cancel.isEnabled = true
		lbl_keep_alive.setVisibleOrGone(devId != null)
		lbl_keep_alive.text = getString(R.string.keep_alive_progress, devId, percent)
	}

	/**
	 * Built once, on the first toggleBluetoothDialog call. The empty OK handler only lets the
	 * button close the dialog.
	 */
	private val bluetoothDisabledDialog by lazy {
		createAlertDialog(requireContext()) {
			setTitle(R.string.bluetooth_disable)
			setMessage(R.string.pls_enable_bluetooth_module)
			setCancelable(true)
			setPositiveButton(android.R.string.ok) { _, _ -> }
		}
	}

	override fun toggleBluetoothDialog(visible: Boolean) {
		if (visible) bluetoothDisabledDialog.show() else bluetoothDisabledDialog.dismiss()
	}
}
