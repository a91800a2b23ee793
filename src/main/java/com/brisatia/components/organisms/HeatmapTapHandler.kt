package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import com.brisatia.models.HeatmapCell
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.HeatmapChartStyleConfig

/**
 * A handler that manages cell selection/deselection when a user taps on a heatmap cell.
 * 
 * This class implements the tap gesture callback for heatmap charts, converting tap coordinates
 * to cell positions and managing the selected cell state.
 * 
 * @param cellSize The width and height of each cell in pixels
 * @param density The density for converting between dp and px units
 * @param data The heatmap data containing cell information
 * @param config The heatmap configuration including cell spacing
 * @param selectedCell Mutable state holding the currently selected cell (null if none)
 */
internal class HeatmapTapHandler(
    private val cellSize: Float,
    private val density: Density,
    private val data: HeatmapChartData,
    private val config: HeatmapChartStyleConfig,
    private val selectedCell: MutableState<HeatmapCell?>
) : (Offset) -> Unit {
    /**
     * Handles tap gestures on the heatmap.
     * 
     * Converts the tap position (in pixels) to a cell coordinate and either selects
     * or deselects the cell at that position. If the tapped cell is already selected,
     * it will be deselected. Otherwise, the tapped cell (or null if none) becomes the new selection.
     * 
     * The calculation accounts for:
     * - Cell size (in pixels)
     * - Cell spacing (converted from dp to pixels)
     * 
     * @param offset The tap position in pixels (x, y coordinates relative to canvas)
     */
    override fun invoke(offset: Offset) {
        // This stride must match the one HeatmapCellDrawer uses, where a cell at col c starts at c
        // * (cellSize + spacing). With cellSize 40 px and spacing 4 px the stride is 44 px.
        val effectiveCellSize = cellSize + with(density) { config.cellSpacing.toPx() }
        // toInt() truncates, so a tap in the spacing gap after a cell maps to that cell. With a 44
        // px stride and cellSize 40, x = 42 gives col 0, and x = 100 gives col 2.
        val col = (offset.x / effectiveCellSize).toInt()
        val row = (offset.y / effectiveCellSize).toInt()
        
        // If no cell has this row and col, the result is null, so the toggle below clears any
        // selection. If several cells share the position, the first one in the list is used.
        val tappedCell = data.cells.find { it.row == row && it.col == col }
        
        // Toggle selection: deselect if already selected, otherwise select
        selectedCell.value = if (selectedCell.value == tappedCell) null else tappedCell
    }
}
