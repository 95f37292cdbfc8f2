/*
 * Supplies React Native with the app's runtime settings: developer support follows the build's
 * DEBUG flag, the native modules come from the stock package plus MyRoutineCustomPackage, and the
 * JS bundle's entry module is index.
 */
package com.renbedex.myroutine

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.microsoft.codepush.react.ReactInstanceHolder

/**
 * The app's React Native host. It is also CodePush's ReactInstanceHolder, so CodePush reloads the
 * same React instance.
 */
class CustomReactNativeHost(application: Application) : ReactNativeHost(application), ReactInstanceHolder {

  override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG

  override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), MyRoutineCustomPackage())

  override fun getJSMainModuleName(): String = "index"
}
