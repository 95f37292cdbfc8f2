/*
 * Calls the isUserSubscribed Firebase callable function and reduces its reply to a Boolean,
 * creating the region-bound Functions client on first use.
 */
package com.renbedex.myroutine.repositories

import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

internal class SubscriptionRepository {
  private lateinit var functions: FirebaseFunctions
  
  private fun getFunctions(): FirebaseFunctions {
    if (!this::functions.isInitialized) {
      this.functions = FirebaseFunctions.getInstance("asia-northeast3")
    }
    return this.functions
  }
  
  suspend fun isUserSubscribed(): IsUserSubscribedResult = withContext(Dispatchers.IO) {
    val result = getFunctions().getHttpsCallable("isUserSubscribed")
      .call()
      .await()
    // Only data equal to Boolean true counts as subscribed, so null or any other value yields
    // false.
    return@withContext IsUserSubscribedResult(result.data == true)
  }
}
