package com.dc.angry.api.exception;

/**
 * A service failure: the factory entry that names the kind, with an optional code and message.
 */
public class ServiceException extends RuntimeException {
    public final Enum<?> entry;
    public final Integer code;
    public final String msg;

    public ServiceException(Enum<?> entry, Throwable cause, Integer code, String msg) {
        super(entry.name() + (code == null ? "" : " (" + code + ")") + (msg == null || msg.isEmpty() ? "" : ": " + msg), cause);
        this.entry = entry;
        this.code = code;
        this.msg = msg;
    }
}
