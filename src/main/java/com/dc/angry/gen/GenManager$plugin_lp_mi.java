/*
 * Contributes four XiaoMi pay, third-party SDK and login providers and no type-to-key definitions,
 * with the same two-method shape as GenManager$inner. Each call builds fresh objects, and the
 * class holds no state.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_mi.core.Provider$com$dc$angry$plugin_mi$core$XiaoMiThirdSdkService;
import com.dc.angry.plugin_mi.login.Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService;
import com.dc.angry.plugin_mi.login.Provider$com$dc$angry$plugin_mi$login$XiaoMiSocialLoginService;
import com.dc.angry.plugin_mi.pay.Provider$com$dc$angry$plugin_mi$pay$XiaoMiPayService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_lp_mi implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        final Map<Type, String> serviceDefines = new HashMap<>();
        return serviceDefines;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Each call allocates four new provider instances in the listed order. Together with the
        // empty map above, this array is the manager's entire contribution.
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_mi$pay$XiaoMiPayService(),
                new Provider$com$dc$angry$plugin_mi$core$XiaoMiThirdSdkService(),
                new Provider$com$dc$angry$plugin_mi$login$XiaoMiSocialLoginService(),
                new Provider$com$dc$angry$plugin_mi$login$XiaoMiLoginService(),
                };
    }
}
