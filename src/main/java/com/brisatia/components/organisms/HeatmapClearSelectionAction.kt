package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState
import com.brisatia.models.HeatmapCell

/**
 * Action to clear the currently selected cell in a heatmap.
 * 
 * It resets the selected cell state to null, removing any selection
 * and allowing new selections.
 * 
 * @property selectedCell Mutable state holding the currently selected cell or null if no cell is selected
 * 
 * @see HeatmapTapHandler
 */
internal class HeatmapClearSelectionAction(
    private val selectedCell: MutableState<HeatmapCell?>
) : () -> Unit {
    /**
     * Executes the clear selection action by setting the selected cell state to null.
     */
    override fun invoke() {
        // This is the same null that HeatmapTapHandler writes when a selected cell is tapped again
        // or a tap misses every cell.
        selectedCell.value = null
    }
}
