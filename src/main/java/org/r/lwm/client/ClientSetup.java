/*
 * Holds no members and cannot be instantiated; its only constructor is private.
 */
package org.r.lwm.client;

public final class ClientSetup {
    private ClientSetup() {
    }
}
