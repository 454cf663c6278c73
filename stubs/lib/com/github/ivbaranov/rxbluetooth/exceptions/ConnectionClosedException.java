/* Stand-in for RxBluetooth 2's ConnectionClosedException (not served by the registry). */
package com.github.ivbaranov.rxbluetooth.exceptions;

public class ConnectionClosedException extends RuntimeException {
    public ConnectionClosedException(String message, Throwable cause) {
        super(message, cause);
    }
}
