/*
 * Sends taps on the chart surface to the column-selection handler, which toggles the selected
 * column index in shared state.
 */
package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.brisatia.models.ColumnChartData

internal suspend fun PointerInputScope.tapPointerInput(
    data: ColumnChartData,
    selectedIndex: MutableState<Int?>,
) {
    detectTapGestures(
        onTap = tapSelectHandler(data, selectedIndex),
    )
}
