// Stand-in for the Airbridge SDK (attribution/ad service): keeps what it is given.
package co.ab180.airbridge

import java.util.UUID

class AdvertisingIdInfo(val id: String)

class AirbridgeCallback {
    abstract class SimpleCallback<T> {
        abstract fun onSuccess(result: T)
        abstract fun onFailure(throwable: Throwable)
    }
}

class DeviceInfo internal constructor() {
    @Volatile
    internal var advertisingId: String? = null

    /** Answers with the id set up by init, or fails before it. */
    fun getGoogleAdvertisingIdInfo(callback: AirbridgeCallback.SimpleCallback<AdvertisingIdInfo>) {
        val id = advertisingId
        if (id == null) callback.onFailure(IllegalStateException("Airbridge is not initialized"))
        else callback.onSuccess(AdvertisingIdInfo(id))
    }
}

object Airbridge {
    private val deviceInfo = DeviceInfo()

    @Volatile
    var pushToken: String? = null
        private set

    @JvmStatic
    fun getDeviceInfo(): DeviceInfo = deviceInfo

    @JvmStatic
    fun registerPushToken(token: String) {
        pushToken = token
    }

    internal fun init(appName: String, appToken: String) {
        // Ignores name and token and takes a random UUID, whereas Airbridge's
        // getGoogleAdvertisingIdInfo answers with the device's Google advertising ID.
        if (deviceInfo.advertisingId == null) deviceInfo.advertisingId = UUID.randomUUID().toString()
    }
}
