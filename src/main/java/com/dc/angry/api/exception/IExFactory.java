package com.dc.angry.api.exception;

/**
 * Implemented by the services' enums of failure kinds; each entry makes its own exception.
 */
public interface IExFactory {
    default ServiceException create() {
        return create(null, null, null);
    }

    default ServiceException create(Throwable cause, Integer code, String msg) {
        return new ServiceException((Enum<?>) this, cause, code, msg);
    }
}
