package com.renbedex.myroutine.models

import kotlinx.serialization.Serializable

@Serializable
enum class TableItemVariant(val value: String) {
	/**
	 * kotlinx serialization writes the constant names here, not these value strings.
	 */
	ROUTINE_RECORD("routine"), TODO("todo")
}
