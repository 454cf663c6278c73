/*
 * Stand-in for RxBluetooth 2's BluetoothConnection (not served by the registry): the streams of a
 * connected BluetoothSocket, with the members this app calls.
 */
package com.github.ivbaranov.rxbluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Flowable;

public class BluetoothConnection {

    protected final BluetoothSocket socket;
    protected final InputStream inputStream;
    protected final OutputStream outputStream;
    /** The byte stream a subclass builds once and shares. */
    protected Flowable<Byte> observeInputStream;
    protected boolean connected;

    public BluetoothConnection(BluetoothSocket socket) throws Exception {
        if (socket == null) {
            throw new IllegalArgumentException("Bluetooth socket can't be null");
        }
        this.socket = socket;
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        connected = true;
    }

    /** Writes the bytes; false (and the connection closed) when the socket fails. */
    public boolean send(byte[] bytes) {
        if (!connected) return false;
        try {
            outputStream.write(bytes);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            closeConnection();
            return false;
        }
    }

    public void closeConnection() {
        connected = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
