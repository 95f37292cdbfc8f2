/*
 * Hosts the React Native component "routineapp" and keeps a paired Wear OS device supplied with
 * the user's Firebase credentials through the Wearable Data Layer. Auth state changes, and
 * "/auth_sync" data items asking for a sync, both lead to synchronizeWearOs, which writes the
 * "/auth" item on an IO coroutine. The auth listener lives from onCreate to onDestroy, but the
 * data listener only from onResume to onPause, so sync requests from the watch are heard only
 * while this activity is in the foreground. It also sets screen orientation, picks navigation bar
 * icon colour by night mode and rebroadcasts configuration changes.
 */
package com.renbedex.myroutine

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.core.view.WindowInsetsControllerCompat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.renbedex.myroutine.repositories.UserProfileRepository
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.zoontek.rnbootsplash.RNBootSplash
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MainActivity : ReactActivity(), DataClient.OnDataChangedListener {
  // One listener per activity, so the one added in onCreate can be removed in onDestroy.
  private val authStateListener = FirebaseAuth.AuthStateListener(::synchronizeWearOs)

  override fun getMainComponentName(): String = "routineapp"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
    DefaultReactActivityDelegate(
      this,
      mainComponentName,
      DefaultNewArchitectureEntryPoint.fabricEnabled,
    )

  override fun onCreate(savedInstanceState: Bundle?) {
    RNBootSplash.init(this, R.style.BootTheme)
    // Passes null rather than savedInstanceState, so the framework restores no saved instance
    // state when the activity is recreated.
    super.onCreate(null)

    // Being a resource boolean, it can differ by resource qualifiers; true locks portrait, false
    // lets the sensor rotate the screen.
    val isPortrait: Boolean = resources.getBoolean(R.bool.portrait_only)

    if (isPortrait) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } else {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    // Fires on sign-in and sign-out, and once right after registration, so the watch receives the
    // current auth state at startup. Removed when this activity is destroyed.
    FirebaseAuth.getInstance().addAuthStateListener(authStateListener)

    // 네비게이션 바 아이콘 색상 설정
    val nightModeFlags = applicationContext.resources.configuration.uiMode and
            // Masking keeps only the night bits; only UI_MODE_NIGHT_NO gives light-style bars with
            // dark icons, while YES or UNDEFINED keeps light icons.
            Configuration.UI_MODE_NIGHT_MASK
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars =
      nightModeFlags == Configuration.UI_MODE_NIGHT_NO
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Sends the new Configuration, which is Parcelable, under the action "onConfigurationChanged"
    // so receivers registered for that action can react.
    val intent = Intent("onConfigurationChanged")
    intent.putExtra("newConfig", newConfig)
    this.sendBroadcast(intent)
  }

  override fun onDestroy() {
    super.onDestroy()
    FirebaseAuth.getInstance().removeAuthStateListener(authStateListener)
  }

  override fun onResume() {
    super.onResume()
    // Added only while resumed and removed again in onPause, so each resume adds one listener and
    // none stays while paused.
    Wearable.getDataClient(this).addListener(this)
  }

  override fun onPause() {
    super.onPause()
    Wearable.getDataClient(this).removeListener(this)
  }

  /**
   * Only TYPE_CHANGED events on path "/auth_sync" whose HasRequestedSync is true trigger a sync;
   * deletions, other paths and a missing flag (getBoolean then returns false) are ignored.
   */
  override fun onDataChanged(dataEvents: DataEventBuffer) {
    for (event in dataEvents) {
      if (event.type == DataEvent.TYPE_CHANGED) {
        val item = event.dataItem
        if (item.uri.path?.let { it == "/auth_sync" } == true) {
          val dataMap = DataMapItem.fromDataItem(item).dataMap
          val hasRequestedSync = dataMap.getBoolean("HasRequestedSync")
          if (hasRequestedSync) {
            synchronizeWearOs(FirebaseAuth.getInstance())
          }
        }
      }
    }
  }

  /**
   * Each call starts its own coroutine that is not tied to the activity's lifecycle. A null auth
   * does nothing; a signed-out user gets an "/auth" item without the token keys, and a signed-in
   * user gets a freshly refreshed token exchanged for a custom one.
   */
  fun synchronizeWearOs(authInstance: FirebaseAuth?) {
    if (authInstance == null) return
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val wearableDataClient = Wearable.getDataClient(applicationContext)

        if (authInstance.currentUser == null) {
          val emptyDataMapRequest = PutDataMapRequest.create("/auth").apply {
            dataMap.remove("FirebaseCustomToken")
            dataMap.remove("FirebaseRefreshToken")
            dataMap.remove("FirebaseCustomTokenExpires")
            dataMap.remove("UserUid")
          }.asPutDataRequest()

          val resultAfterSignOut =
            wearableDataClient.putDataItem(emptyDataMapRequest).await()
          Log.i("DEBUG-INFO", resultAfterSignOut.toString())
          return@launch
        }

        // getAccessToken(true) forces a refresh; a null result ends the coroutine without writing
        // anything.
        val tokenResult: GetTokenResult = authInstance.getAccessToken(true).await() ?: return@launch
        val customAuth =
          UserProfileRepository().exchangeAuthTokenForCustomToken(tokenResult.token!!)

        // Put Data
        val putDataMapReq = PutDataMapRequest.create("/auth").apply {
          dataMap.putString("FirebaseCustomToken", customAuth.idToken)
          dataMap.putString("FirebaseRefreshToken", customAuth.refreshToken)
          dataMap.putLong("FirebaseCustomTokenExpires", customAuth.expiresIn.toLong())
          dataMap.putString("UserUid", authInstance.uid!!)
        }.asPutDataRequest()
        val putDataTask = wearableDataClient.putDataItem(putDataMapReq)
        val result = putDataTask.await()
        Log.i("DEBUG-INFO", result.toString())
      } catch (ee: ExecutionException) {
        // API_UNAVAILABLE is reported when the wear app is not installed
        ee.message?.let { message ->
          if (message.contains("API_UNAVAILABLE")) {
            Log.e("com.renbedex.myroutine", "wear app is not installed")
          }
          ee.printStackTrace()
        }
      } catch (e: Exception) {
        // Any other failure, including one from the token exchange, is only printed; no retry
        // follows until the next auth change or watch request.
        e.printStackTrace()
      }
    }
  }

  override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
    // Each touch is reported with the "com.facebook.react" tag before normal dispatch, and super's
    // result is returned unchanged.
    DetectTouchUtils.activityOnTouch("com.facebook.react", me)
    return super.dispatchTouchEvent(me)
  }
}
