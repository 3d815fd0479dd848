/*
 * A callback taking two arguments and returning nothing.
 */
package com.dc.angry.base.arch.action;

public interface Action2<T1, T2> {
    void call(T1 t1, T2 t2);
}
