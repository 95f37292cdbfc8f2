// Stand-in for Firebase Auth (sign-in service): signed out until a run signs a user in.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseUser(val uid: String)

class GetTokenResult(val token: String?)

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    val uid: String?
        get() = currentUser?.uid

    /** A listener hears the current state once on registration, then every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        // Runs on the calling thread here; Firebase calls auth state listeners on the main thread.
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    /** The custom token names the user to sign in. */
    fun signInWithCustomToken(token: String): Task<FirebaseUser> {
        // Any string signs in as its own uid; Firebase verifies the signed custom token and
        // rejects a bad one.
        val user = FirebaseUser(token)
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
        return Tasks.forResult(user)
    }

    fun signOut() {
        currentUser = null
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    /** The ID token names the signed-in user; signed out, the task fails. */
    fun getAccessToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val user = currentUser ?: return Tasks.forException(IllegalStateException("no user signed in"))
        return Tasks.forResult(GetTokenResult(idTokenPrefix + user.uid))
    }

    companion object {
        internal const val idTokenPrefix = "id-token:"
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
