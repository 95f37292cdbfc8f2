// Stand-in for Airbridge's React Native bridge: starts the Airbridge stand-in.
package co.ab180.airbridge.reactnative

import android.app.Application
import co.ab180.airbridge.Airbridge

object AirbridgeRN {
    @JvmStatic
    fun init(app: Application, appName: String, appToken: String) {
        // The application argument goes unused here, whereas Airbridge's bridge sets up its SDK
        // with it.
        Airbridge.init(appName, appToken)
    }
}
