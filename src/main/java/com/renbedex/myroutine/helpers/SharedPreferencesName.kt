/*
 * Names the two SharedPreferences files; each constant's name is the file name.
 */
package com.renbedex.myroutine.helpers

enum class SharedPreferencesName {
    CONFIGURATION,
    VIEW_MODEL_DATA
}
