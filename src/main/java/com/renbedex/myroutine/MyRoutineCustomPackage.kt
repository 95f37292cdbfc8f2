/*
 * Exposes three app-specific native modules to JavaScript when React Native builds its module
 * list; each call creates new module instances bound to the given context.
 */
package com.renbedex.myroutine

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.renbedex.myroutine.airbridge.AirbridgeDataFetchingModule
import com.renbedex.myroutine.soundAlarm.SoundAlarmModule
import com.renbedex.myroutine.widget.AndroidAppWidgetModule

class MyRoutineCustomPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(
      AirbridgeDataFetchingModule(reactContext),
      AndroidAppWidgetModule(reactContext),
      SoundAlarmModule(reactContext)
    )
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
    // No custom native views are provided, so the list is empty.
    return ArrayList()
  }
}
