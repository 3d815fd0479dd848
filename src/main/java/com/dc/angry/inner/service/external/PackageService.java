/*
 * Holds the inner config section and answers from it whether the protocol is shown overseas. The
 * generated provider passes the section in through onServiceLoad.
 */
package com.dc.angry.inner.service.external;

import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(IPackageInnerService.class)
public class PackageService implements IServiceLifecycle<PackageService.Config>, IPackageInnerService {
    /**
     * Null until onServiceLoad runs, and still null if the config has no inner section.
     */
    private Config config;

    @Override
    public void onServiceLoad(Config config) {
        this.config = config;
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public boolean isShowProtocolOversea() {
        // Answers false before load or when the section is missing, so a missing config hides the
        // overseas protocol.
        return config != null && config.showProtocolOversea;
    }

    /**
     * The inner config section.
     */
    public static class Config {
        @JSONField(name = "show_protocol_oversea")
        public boolean showProtocolOversea;
    }
}
