/*
 * Shadows PutDataMapRequest so tests can see what the app would send to a watch: each conversion
 * to a PutDataRequest is logged to a shared list, then the real conversion runs.
 */
package com.renbedex.myroutine

import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.PutDataRequest
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Records each data item request the app builds for the watch (path and data map) and builds it
 * as the wearable library does. The library's put then fails here for want of Play services.
 */
@Implements(PutDataMapRequest::class)
class WearRequests {
    @RealObject
    private lateinit var request: PutDataMapRequest

    @Implementation
    fun asPutDataRequest(): PutDataRequest {
        // The path comes from the request's URI, and the DataMap is copied with putAll when the
        // request is converted, so later edits to the request's map leave the record unchanged.
        built.add(request.uri.path!! to DataMap().apply { putAll(request.dataMap) })
        // The @Direct reflector call runs the real method rather than this shadow again, so the
        // conversion does not recurse.
        return reflector(Original::class.java, request).asPutDataRequest()
    }

    @ForType(PutDataMapRequest::class)
    interface Original {
        @Direct
        fun asPutDataRequest(): PutDataRequest
    }

    companion object {
        /**
         * A copy-on-write list, so the test thread can read it while background threads append; it
         * lives for the whole JVM, so tests clear it before each run.
         */
        val built = CopyOnWriteArrayList<Pair<String, DataMap>>()
    }
}
