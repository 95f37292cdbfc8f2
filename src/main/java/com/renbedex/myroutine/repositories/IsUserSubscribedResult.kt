/*
 * Module-internal wrapper for whether the current user is subscribed.
 */
package com.renbedex.myroutine.repositories

internal data class IsUserSubscribedResult(val isSubscribed: Boolean)
