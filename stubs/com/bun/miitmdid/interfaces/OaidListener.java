/*
 * Stand-in for the OAID SDK: told whether the device supports the identifiers and, if so, given
 * them.
 */
package com.bun.miitmdid.interfaces;

public interface OaidListener {
    void onSupport(boolean support, IdSupplier supplier);
}
