// Stand-in for Cloud Firestore (the app's database): an in-memory document tree.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Collections

class FirebaseFirestoreException(message: String) : Exception(message)

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}

class DocumentSnapshot(val id: String, val data: Map<String, Any?>?) {
    fun exists(): Boolean = data != null
}

class DocumentReference(private val store: FirebaseFirestore, val path: String) {
    val id: String
        get() = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(store, "$path/$name")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, store.documents[path]))

    /** Merges the given fields into the stored ones. */
    fun set(data: Any, options: SetOptions): Task<Void?> {
        @Suppress("UNCHECKED_CAST")
        val fields = data as? Map<String, Any?>
            ?: return Tasks.forException(FirebaseFirestoreException("data must be a map"))
        // Top-level fields only: a nested map replaces the stored one, whereas Firestore's merge
        // combines nested maps field by field.
        store.documents.merge(path, HashMap(fields)) { old, new -> HashMap(old).apply { putAll(new) } }
        return Tasks.forResult(null)
    }
}

class CollectionReference(private val store: FirebaseFirestore, val path: String) {
    fun document(id: String) = DocumentReference(store, "$path/$id")

    /** The documents directly in this collection (used by the Functions stand-in). */
    fun documents(): List<DocumentSnapshot> = synchronized(store.documents) { store.documents.entries.toList() }
        .filter { it.key.substringBeforeLast('/') == path }
        .map { DocumentSnapshot(it.key.substringAfterLast('/'), it.value) }
}

class FirebaseFirestore private constructor() {
    internal val documents: MutableMap<String, Map<String, Any?>> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * Takes any path; Firestore rejects a collection path with an even number of segments.
     */
    fun collection(path: String) = CollectionReference(this, path)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
