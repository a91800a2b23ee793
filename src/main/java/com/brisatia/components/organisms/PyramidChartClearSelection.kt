/*
 * Clears the pyramid chart's selected segment index by setting the shared state to null.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState

internal class PyramidChartClearSelection(
    private val selectedIndex: MutableState<Int?>,
) : (() -> Unit) {
    override fun invoke() {
        selectedIndex.value = null
    }
}
