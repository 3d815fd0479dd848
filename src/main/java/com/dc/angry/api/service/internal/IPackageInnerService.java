package com.dc.angry.api.service.internal;

/**
 * The package's settings, from the inner config section.
 */
public interface IPackageInnerService {
    /**
     * Whether players outside the mainland may have to accept the agreement too.
     */
    boolean isShowProtocolOversea();
}
