/*
 * Receives Firebase Cloud Messaging callbacks; each new push token is forwarded to Airbridge,
 * complementing the launch-time registration in MainApplication, while received messages get only
 * the default handling.
 */
package com.renbedex.myroutine

import co.ab180.airbridge.Airbridge
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyroutineFirebaseMessaging : FirebaseMessagingService() {
  override fun onMessageReceived(message: RemoteMessage) {
    super.onMessageReceived(message)

    // Result is unused; uninstall-tracking pushes get no further handling here
    message.data.containsKey("airbridge-uninstall-tracking")
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    Airbridge.registerPushToken(token)
  }
}
