/*
 * A function taking no argument and returning a value.
 */
package com.dc.angry.base.arch.func;

public interface Func0<R> {
    R call();
}
