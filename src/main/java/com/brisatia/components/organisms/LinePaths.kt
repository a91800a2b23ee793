/*
 * Holds one line's geometry: point offsets, where null means no marker, stroke paths and optional
 * fill paths.
 */
package com.brisatia.components.organisms

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

class LinePaths internal constructor(
    val offsets: List<Offset?>,
    val animatedPaths: List<Path>,
    val fillPaths: List<Path>?,
)
