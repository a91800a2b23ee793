/*
 * Turns a tap's x position into a column index and toggles that column as the selection.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import com.brisatia.models.ColumnChartData

internal fun PointerInputScope.tapSelectHandler(
    data: ColumnChartData,
    selectedIndex: MutableState<Int?>,
): (Offset) -> Unit = { offset ->
    val xStep = size.width.toFloat() / data.points.size
    val index = (offset.x / xStep).toInt().coerceIn(0, data.points.lastIndex)
    selectedIndex.value = if (selectedIndex.value == index) null else index
}
