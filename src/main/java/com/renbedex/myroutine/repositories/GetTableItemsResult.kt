/*
 * Bundles regular and weekly table item lists with a base64-encoded traffic light.
 */
package com.renbedex.myroutine.repositories

import com.renbedex.myroutine.models.TableItem

data class GetTableItemsResult(
  val items: List<TableItem>,
  val weeklyItems: List<TableItem>,
  val base64EncodedTrafficLight: String,
)
