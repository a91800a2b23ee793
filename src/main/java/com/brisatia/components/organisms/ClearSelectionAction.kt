/*
 * Clears the shared selection by setting the held selected index to null each time the object is
 * called as a function.
 */
package com.brisatia.components.organisms

import androidx.compose.runtime.MutableState

internal class ClearSelectionAction(
    private val selectedIndex: MutableState<Int?>,
) : () -> Unit {

    override fun invoke() {
        selectedIndex.value = null
    }
}
