package com.dc.angry.base.global;

/**
 * JUST: the service is created when its module is registered.
 */
public enum InitialType {
    JUST
}
