/*
 * Reads user profile documents from the Firestore "users" collection and trades an auth token for
 * session tokens through a callable Cloud Function. Both suspend functions switch to the IO
 * dispatcher and await the Firebase task there, so callers get a plain result or an exception
 * instead of a listener. The functions client is created on first use and cached, while the
 * collection reference is rebuilt on every access.
 */
package com.renbedex.myroutine.repositories

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.models.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class UserProfileRepository {
    private val db = Firebase.firestore
    private var functions: FirebaseFunctions? = null

    /**
     * Returns the cached client, or gets the one bound to the fixed region and keeps it for later
     * calls.
     */
    private fun getFunctions(): FirebaseFunctions {
        return functions ?: FirebaseFunctions.getInstance("asia-northeast3").also {
            functions = it
        }
    }

    private val collection: CollectionReference
        get() = db.collection("users")

    /**
     * Resolves to null when no document exists for the uid; otherwise the snapshot is mapped by
     * UserProfile.fromSnapshot. A failed read surfaces as an exception from await.
     */
    suspend fun get(userUid: String) : UserProfile? {
        val ref = collection.document(userUid)
        return withContext(Dispatchers.IO) {
            val doc = ref.get().await()
            return@withContext if (!doc.exists()) null else UserProfile.fromSnapshot(doc)
        }
    }

    data class ExchangeAuthTokenForCustomTokenResult(
            val idToken: String,
            val refreshToken: String,
            val expiresIn: String,
    )

    suspend fun exchangeAuthTokenForCustomToken(firebaseAuthToken: String): ExchangeAuthTokenForCustomTokenResult {
        val data = hashMapOf(
                "firebaseAuthToken" to firebaseAuthToken
        )

        return withContext(Dispatchers.IO) {
            val response = getFunctions().getHttpsCallable("exchangeAuthTokenForCustomToken")
                    .call(data).await()
            // Each field is cast straight to String, so a missing or non-string value in the
            // function's reply throws rather than giving a partial result.
            val result = response.data as Map<*, *>
            ExchangeAuthTokenForCustomTokenResult(
                    idToken = (result["idToken"] as String),
                    refreshToken = (result["refreshToken"] as String),
                    expiresIn = (result["expiresIn"] as String),
            )
        }
    }
}
