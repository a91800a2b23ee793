package com.brisatia.components.organisms

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import com.brisatia.models.HeatmapCell
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.HeatmapChartStyleConfig

/**
 * Detects tap gestures on heatmap cells and updates cell selection.
 * 
 * This suspending function runs within a coroutine scope provided by
 * `Modifier.pointerInput()` and processes tap events indefinitely.
 * It calculates which cell was tapped based on pixel coordinates and
 * implements toggle selection behavior.
 * 
 * **Tap Calculation:**
 * 1. Convert tap offset from pixels to grid coordinates
 * 2. Account for cell spacing in coordinate math:
 *    - Effective cell size = cellSize + spacing
 *    - Column = tapX / effectiveCellSize
 *    - Row = tapY / effectiveCellSize
 * 3. Find cell at calculated grid position
 * 
 * **Selection Logic:**
 * - First tap on a cell: Selects that cell
 * - Second tap on same cell: Deselects it
 * - Tap on different cell: Switches selection to new cell
 * - Tap where no cell is found: Clears the selection
 * 
 * **Density Scaling:**
 * The cellSpacing configuration is in dp (density-independent pixels),
 * so it is converted to pixels with [density] before calculating grid coordinates.
 * 
 * @param cellSize The width/height of each heatmap cell in pixels
 * @param density Density for converting dp spacing to pixels
 * @param data The heatmap chart data containing cell information
 * @param config Chart configuration including cell spacing
 * @param selectedCell Mutable state holding the currently selected cell (null if none)
 */
internal suspend fun PointerInputScope.detectHeatmapTaps(
    cellSize: Float,
    density: Density,
    data: HeatmapChartData,
    config: HeatmapChartStyleConfig,
    selectedCell: MutableState<HeatmapCell?>
) {
    // The handler keeps cellSize, density, data, config and selectedCell as they are at this call.
    // Newer values reach taps only when this function is called again. detectTapGestures calls
    // onTap only for a completed tap.
    detectTapGestures(onTap = HeatmapTapHandler(cellSize, density, data, config, selectedCell))
}
