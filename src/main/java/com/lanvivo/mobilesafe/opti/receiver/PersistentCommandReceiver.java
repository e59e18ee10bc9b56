/*
 * Relays local-broadcast commands sent with the "persistent_receiver" action.
 */
package com.lanvivo.mobilesafe.opti.receiver;

public class PersistentCommandReceiver extends RuntimeReceiver {

    public PersistentCommandReceiver() {
        super("persistent_receiver");
    }
}
