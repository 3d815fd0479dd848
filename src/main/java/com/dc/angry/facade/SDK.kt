package com.dc.angry.facade

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.base.apt.api.IGenManager
import com.dc.angry.base.apt.meta.ServiceProviderMetadata
import com.dc.angry.base.config.ConfigManager
import com.dc.angry.utils.common.AppUtils

/**
 * The SDK's entry: init registers the services of every module the config lists, and the
 * application and game activity forward their lifecycle here.
 */
class SDK private constructor() {

    companion object {
        private const val CONFIG_ASSET = "angry_config.json"
        private val instance = SDK()

        fun getInstance(): SDK = instance
    }

    private var activity: Activity? = null

    private val androidService: IAndroidService?
        get() = ServiceFinderProxy.findService(IAndroidService::class.java)

    /**
     * Loads each module's GenManager, registers its services, sets what they find, then calls
     * every load hook with the config and every start hook.
     */
    fun init(application: Application) {
        AppUtils.init(application)
        val config = ConfigManager(application.assets.open(CONFIG_ASSET).bufferedReader().use { it.readText() })
        ServiceFinderProxy.clear()
        val registered = ArrayList<Pair<ServiceProviderMetadata, Any>>()
        for (module in config.modules) {
            val manager = Class.forName("com.dc.angry.gen.GenManager$$module").getDeclaredConstructor()
                .newInstance() as IGenManager
            for (provider in manager.serviceProviders) {
                for (metadata in provider.init()) {
                    val service = metadata.serviceGetter.call()
                    ServiceFinderProxy.register(metadata, service)
                    registered.add(metadata to service)
                }
            }
        }
        for ((metadata, service) in registered) {
            for (finding in metadata.serviceFindings) {
                val found = ServiceFinderProxy.findService(finding.type, finding.path, finding.extra) ?: continue
                finding.setterFactory.call(service).call(found)
            }
        }
        androidService?.initApplication(application)
        registered.forEach { (metadata, service) -> metadata.onLoadAction.call(service, config) }
        registered.forEach { (metadata, service) -> metadata.onStartAction.call(service) }
    }

    fun onApplicationCreate() {
        androidService?.lifeCycle?.onApplicationCreate?.fire(null)
    }

    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        this.activity = activity
        androidService?.initActivity(activity)
        androidService?.lifeCycle?.onCreate?.fire(activity)
    }

    /**
     * The game activity is the current one again when it comes back to the front.
     */
    fun onResume() {
        activity?.let { androidService?.initActivity(it) }
    }

    fun onDestroy() {
        activity = null
    }

    /**
     * @return true when an exit monitor took care of the back press
     */
    fun onBackPressed(): Boolean {
        return ServiceFinderProxy.findService(IDeviceInnerService::class.java)?.callExitMonitors() ?: false
    }

    // No service of this build listens to the forwards below.

    fun onTrimMemory(level: Int) {
    }

    fun onApplicationConfigurationChanged(newConfig: Configuration) {
    }

    fun onNewIntent(intent: Intent?) {
    }

    fun onPause() {
    }

    fun onStart() {
    }

    fun onStop() {
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun onRestart() {
    }

    fun onConfigurationChanged(newConfig: Configuration) {
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    fun onSaveInstanceState(outState: Bundle) {
    }
}
