// Stand-in for SafeDK's touch detection (ad-safety SDK): logs the touch.
package com.safedk.android.analytics.brandsafety

import android.view.MotionEvent
import com.safedk.android.utils.Logger

object DetectTouchUtils {
    @JvmStatic
    fun activityOnTouch(sdkPackage: String, event: MotionEvent?) {
        Logger.d("SafeDK: touch for $sdkPackage: ${event?.action}")
    }
}
