package com.dc.angry.api.service.external;

/**
 * The device, as the game sees it.
 */
public interface IDeviceService {
}
