/*
 * Loads a patch identified by a code string and reports through IPatchCallback.
 */
package com.dc.kailash.cross;

public interface IPatch {
    /**
     * @param patchCallback 补丁完成回调
     */
    void loadPatch(String code, IPatchCallback patchCallback);
}
