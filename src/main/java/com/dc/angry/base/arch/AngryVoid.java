package com.dc.angry.base.arch;

/**
 * The result type of a task that answers no value; its only value is null.
 */
public final class AngryVoid {
    private AngryVoid() {
    }
}
