/*
 * Stand-in for RxBluetooth 2 (com.github.ivbaranov.rxbluetooth.RxBluetooth), which the registry
 * does not serve: only the members this app calls, handing on to android.bluetooth.
 */
package com.github.ivbaranov.rxbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import java.util.Arrays;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

public class RxBluetooth {

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public RxBluetooth(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isBluetoothAvailable() {
        return bluetoothAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    public boolean isDiscovering() {
        return bluetoothAdapter.isDiscovering();
    }

    public boolean startDiscovery() {
        return bluetoothAdapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        return bluetoothAdapter.cancelDiscovery();
    }

    /** Devices found by discovery. */
    public Observable<BluetoothDevice> observeDevices() {
        return Observable.create(emitter -> register(emitter, intent ->
                emitter.onNext(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)),
                BluetoothDevice.ACTION_FOUND));
    }

    /** Discovery started / finished, as the broadcast action strings. */
    public Observable<String> observeDiscovery() {
        return Observable.create(emitter -> register(emitter, intent -> emitter.onNext(intent.getAction()),
                BluetoothAdapter.ACTION_DISCOVERY_STARTED, BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** Opens an RFCOMM client socket to the device's service. */
    public Single<BluetoothSocket> connectAsClient(BluetoothDevice device, UUID uuid) {
        return Single.create(emitter -> {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
            try {
                socket.connect();
                emitter.onSuccess(socket);
            } catch (Exception e) {
                socket.close();
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * True when a client connection to the device's service can be tried: the device does not
     * list other services only, and it is bonded or bonding has started (its pairing request is
     * answered by the app).
     */
    public boolean canConnect(BluetoothDevice device, UUID uuid) {
        ParcelUuid[] uuids = device.getUuids();
        if (uuids != null && uuids.length > 0 && !Arrays.asList(uuids).contains(new ParcelUuid(uuid))) {
            return false;
        }
        return device.getBondState() == BluetoothDevice.BOND_BONDED || device.createBond();
    }

    private interface OnReceive {
        void onReceive(Intent intent);
    }

    private <T> void register(ObservableEmitter<T> emitter, OnReceive onReceive, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onReceive.onReceive(intent);
            }
        };
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        emitter.setCancellable(() -> context.unregisterReceiver(receiver));
    }
}
