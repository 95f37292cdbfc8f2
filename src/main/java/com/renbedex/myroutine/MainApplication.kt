/*
 * Sets up process-wide services when the app starts: the React Native host, CodePush, native
 * library loading, orientation tracking, Airbridge attribution and registration of the current
 * push token.
 */
package com.renbedex.myroutine

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.reactnative.AirbridgeRN
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.soloader.SoLoader
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.codepush.react.CodePush
import com.microsoft.codepush.react.ReactInstanceHolder
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import org.wonday.orientation.OrientationActivityLifecycle

open class MainApplication : Application(), ReactApplication {

  private val mReactNativeHost: ReactNativeHost = CustomReactNativeHost(this)

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Runs in attachBaseContext so secondary dex files are loaded before onCreate or any class in
    // them is used.
    MultiDex.install(this)
  }

  override val reactNativeHost: ReactNativeHost
    get() = mReactNativeHost

  override fun onCreate() {
    Logger.d("SafeDK|SafeDK: App> Lcom/renbedex/myroutine/MainApplication;->onCreate()V")
    DexBridge.appClassOnCreateBefore(this)
    // Handed to CodePush before super.onCreate; the host built at construction must also implement
    // ReactInstanceHolder or this cast throws.
    CodePush.setReactInstanceHolder(this.reactNativeHost as ReactInstanceHolder)
    super.onCreate()
    SoLoader.init(this, false)
    registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance())
    AirbridgeRN.init(
      this,
      "myroutine",
      "YOUR_AIRBRIDGE_APP_TOKEN"
    )

    // Registers the token current at launch with Airbridge; later token changes arrive through
    // MyroutineFirebaseMessaging.onNewToken.
    FirebaseMessaging.getInstance().token.addOnSuccessListener { token: String? ->
      Airbridge.registerPushToken(token!!)
    }
  }
}
