/*
 * Serializable states a table item can take, such as success, rest or skip.
 */
package com.renbedex.myroutine.models

import kotlinx.serialization.Serializable

@Serializable
enum class TableItemStatus {
    DISABLED,
    SUCCESS,
    REST,
    VACATION,
    INACTIVE,
    EMPTY,
    PRIVATE,
    SKIP
}
