// Stand-in for SafeDK (ad-safety SDK): lets the caller run.
package com.safedk.android.internal

import android.app.Application
import com.safedk.android.utils.Logger

object DexBridge {
    @JvmStatic
    fun appClassOnCreateBefore(app: Application) {
        Logger.d("SafeDK: appClassOnCreateBefore ${app.packageName}")
    }
}
