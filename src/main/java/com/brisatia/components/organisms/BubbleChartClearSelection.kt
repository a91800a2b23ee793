/*
 * Clears a bubble chart selection by setting the shared selected-index state to null.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState

internal class BubbleChartClearSelection(
    private val selectedIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        selectedIndex.value = null
    }
}
