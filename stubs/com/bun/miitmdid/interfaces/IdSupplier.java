/*
 * Stand-in for the OAID SDK (not part of this build): the device's identifiers.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
