/*
 * Exposes device and app details to React Native as module constants. The init block asks
 * Airbridge for the Google advertising ID asynchronously, and the callback stores the ID, or
 * "ERROR" on failure, in gaid. getConstants then reads gaid together with the package name and the
 * current locale. getConstants relies on that callback having already assigned gaid.
 */
package com.renbedex.myroutine.airbridge

import co.ab180.airbridge.AdvertisingIdInfo
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.AirbridgeCallback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import java.util.Locale

class AirbridgeDataFetchingModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    val packageName: String = reactContext.packageName

    /**
     * Assigned only inside the Airbridge callbacks below: the advertising ID on success, or the
     * literal "ERROR" on failure.
     */
    lateinit var gaid: String

    init {
        Airbridge.getDeviceInfo()
            .getGoogleAdvertisingIdInfo(object : AirbridgeCallback.SimpleCallback<AdvertisingIdInfo>() {
                override fun onSuccess(result: AdvertisingIdInfo) {
                    gaid = result.id
                }

                override fun onFailure(throwable: Throwable) {
                    gaid = "ERROR"
                }
            })
    }


    override fun getName(): String {
        return "AirbridgeDataFetching"
    }

    /**
     * The locale is built as language + "-" + country from the default Locale, e.g. "ko-KR"; a
     * locale with no country gives "ko-".
     */
    override fun getConstants(): HashMap<String, String> {
        return hashMapOf(
                "GAID" to gaid,
                "packageName" to packageName,
                "locale" to Locale.getDefault().language + "-" + Locale.getDefault().country
        )
    }
}
