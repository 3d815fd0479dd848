/*
 * A callback taking no argument and returning nothing.
 */
package com.dc.angry.base.arch.action;

public interface Action0 {
    void call();
}
