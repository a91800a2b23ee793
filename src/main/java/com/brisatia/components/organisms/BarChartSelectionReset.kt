/*
 * Clears a chart's selection by setting the shared selected index to null.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState

internal class BarChartSelectionReset(
    private val selectedIndex: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        selectedIndex.value = null
    }
}
