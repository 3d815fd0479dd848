/*
 * Supplies the metadata of the services a provider registers.
 */
package com.dc.angry.base.apt.api;

import com.dc.angry.base.apt.meta.ServiceProviderMetadata;

public interface IGenProvider {
    ServiceProviderMetadata[] init();
}
