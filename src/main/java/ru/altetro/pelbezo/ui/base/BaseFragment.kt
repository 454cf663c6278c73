package ru.altetro.pelbezo.ui.base

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleObserver
import app.mvp.ToolbarConfig
import moxy.MvpAppCompatFragment
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import ru.altetro.thermofleet.R

/**
 * A screen with its own Koin scope (its presenters are scoped to its class), a layout, and a
 * toolbar (view id toolbar) set up from its @ToolbarConfig. The fragment observes its own
 * lifecycle, so its @OnLifecycleEvent methods run.
 */
abstract class BaseFragment : MvpAppCompatFragment(), AndroidScopeComponent, LifecycleObserver {

    override val scope: Scope by fragmentScope()

    /** The layout; a subclass gives it under one of these names. */
    open val layoutResId: Int
        get() = layoutId

    open val layoutId: Int
        get() = layoutRes

    open val layoutRes: Int
        get() = 0

    private var pairingReceiver: BroadcastReceiver? = null
    private var pendingAction: (() -> Unit)? = null

    init {
        lifecycle.addObserver(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = javaClass.getAnnotation(ToolbarConfig::class.java) ?: return
        val toolbar = view.findViewById<Toolbar?>(R.id.toolbar) ?: return
        if (config.title != 0) toolbar.setTitle(config.title)
        if (config.menu != 0) toolbar.inflateMenu(config.menu)
        val drawerLayout = requireActivity().findViewById<DrawerLayout?>(R.id.drawerLayout)
        if (config.back) {
            toolbar.navigationIcon = DrawerArrowDrawable(requireContext()).apply { progress = 1f }
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        } else if (drawerLayout != null) {
            toolbar.navigationIcon = DrawerArrowDrawable(requireContext())
            toolbar.setNavigationOnClickListener { (requireActivity() as BaseActivity).openDrawer() }
        }
    }

    override fun onResume() {
        super.onResume()
        pendingAction?.let {
            pendingAction = null
            it()
        }
    }

    override fun onDestroy() {
        stopPairingInterceptor()
        super.onDestroy()
    }

    /** Back press from the activity; true when the screen used it. */
    open fun handleBackPressed(): Boolean = false

    /** The XML resource a screen shows, passed in its arguments. */
    fun getXmlResourceArg(): Int = requireArguments().getInt("ARG_XML_RESOURCE")

    /** Runs the action when the screen resumes next, e.g. after a system permission or Bluetooth dialog. */
    fun setPendingAction(action: () -> Unit) {
        pendingAction = action
    }

    /** Answers Bluetooth pairing requests with the pin until stopPairingInterceptor. */
    fun startPairingInterceptor(pin: String) {
        stopPairingInterceptor()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                device.setPin(pin.toByteArray())
            }
        }
        requireContext().registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST))
        pairingReceiver = receiver
    }

    fun stopPairingInterceptor() {
        pairingReceiver?.let { requireContext().unregisterReceiver(it) }
        pairingReceiver = null
    }
}
