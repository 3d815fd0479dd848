/*
 * Receives a result code and a backup string when a patch load finishes.
 */
package com.dc.kailash.cross;

public interface IPatchCallback {
    void OnComplete(int code, String backup);
}
