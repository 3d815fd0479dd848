/*
 * Stand-in for the Xiaomi game SDK: the account a sign-in answers.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class AccountInfo {
    private final String uid;
    private final String sessionId;

    public AccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
