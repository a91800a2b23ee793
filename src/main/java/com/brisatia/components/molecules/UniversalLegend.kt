/*
 * Draws legend entries as a coloured marker next to a label, each in its own Row. One content
 * lambda emits every entry, and layoutMode decides which container holds it. The caller owns the
 * toggle state: hidden indexes come in as a set and clicks go out as indexes. The caller must
 * therefore update hiddenIndexes before the dimming changes.
 */
package com.brisatia.components.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brisatia.components.atoms.ChartText
import com.brisatia.models.LegendContentAlignment
import com.brisatia.models.LegendLayoutMode

/** One legend entry: a label and the colour of its series. */
data class LegendItemData(val label: String, val color: Color)

/**
 * Decides both the marker's clip shape and whether barWidth applies; only ROUNDED_SQUARE uses
 * barWidth.
 */
enum class LegendShape { ROUNDED_SQUARE, CIRCLE }

/**
 * The legend of the bar, column, combined and pie charts: each item's shape in its colour beside
 * its label. Items in [hiddenIndexes] are dimmed; with [onToggle] a click on an item hands on its
 * index. A rounded square is [barWidth] wide (or [shapeSize]) and [shapeSize] high.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun UniversalLegend(
    items: List<LegendItemData>,
    textStyle: TextStyle,
    shape: LegendShape,
    barWidth: Dp? = null,
    shapeSize: Dp = 12.dp,
    itemSpacing: Dp = 16.dp,
    rowSpacing: Dp = 8.dp,
    contentAlignment: LegendContentAlignment = LegendContentAlignment.CENTER,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    layoutMode: LegendLayoutMode = LegendLayoutMode.ROW,
    showLegendWhenSingleSeries: Boolean = false,
    hiddenIndexes: Set<Int> = emptySet(),
    onToggle: ((Int) -> Unit)? = null,
) {
    // With the default showLegendWhenSingleSeries of false, a one-series chart gets no legend at
    // all.
    if (items.isEmpty() || (items.size == 1 && !showLegendWhenSingleSeries)) return

    // The same alignment serves as the main-axis arrangement in ROW and FLOW_ROW and as the
    // cross-axis alignment in COLUMN.
    val alignment = contentAlignment.toHorizontalAlignment()
    val modifier = Modifier.fillMaxWidth().padding(contentPadding)
    // Written as a lambda, so the same entries can be emitted into a Row, FlowRow or Column scope
    // below.
    val content: @Composable () -> Unit = {
        items.forEachIndexed { index, item ->
            val isHidden = index in hiddenIndexes
            // The entry is made clickable only when onToggle is set, so a legend without a handler
            // takes no clicks.
            Row(
                modifier = if (onToggle != null) Modifier.clickable { onToggle(index) } else Modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only rounded squares use barWidth for the width, falling back to shapeSize. A
                // hidden entry keeps 28% of its colour's own alpha, so 0.5 becomes 0.14.
                Box(
                    Modifier
                        .size(if (shape == LegendShape.CIRCLE) shapeSize else barWidth ?: shapeSize, shapeSize)
                        .background(
                            item.color.copy(alpha = item.color.alpha * if (isHidden) 0.28f else 1f),
                            if (shape == LegendShape.CIRCLE) CircleShape else RoundedCornerShape(2.dp),
                        )
                )
                Spacer(Modifier.width(6.dp))
                // The label's alpha is set outright to 1 or 0.45, not multiplied, so it replaces
                // any alpha already in textStyle's colour.
                ChartText(
                    text = item.label,
                    style = textStyle.copy(color = textStyle.color.copy(alpha = if (isHidden) 0.45f else 1f)),
                )
            }
        }
    }
    // All three branches get the same full-width, padded modifier. ROW keeps every entry on one
    // line, while FLOW_ROW wraps onto new lines spaced by rowSpacing.
    when (layoutMode) {
        LegendLayoutMode.ROW -> Row(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(itemSpacing, alignment),
            verticalAlignment = Alignment.CenterVertically,
        ) { content() }
        LegendLayoutMode.FLOW_ROW -> FlowRow(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(itemSpacing, alignment),
            verticalArrangement = Arrangement.spacedBy(rowSpacing),
        ) { content() }
        // COLUMN spaces entries by rowSpacing only and does not use itemSpacing.
        LegendLayoutMode.COLUMN -> Column(
            modifier,
            verticalArrangement = Arrangement.spacedBy(rowSpacing),
            horizontalAlignment = alignment,
        ) { content() }
    }
}
