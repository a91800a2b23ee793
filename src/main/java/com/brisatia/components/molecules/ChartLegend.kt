/*
 * Draws a chart legend from a list of series labels. ChartLegend first decides whether a legend is
 * needed at all. It then reveals the legend once with an enter animation and lays out one item per
 * label as a row, a wrapping row or a column. Each label goes through LineLegendItem, which pairs
 * it with the line config at the same index, and then to LegendItem. LegendItem builds a
 * LegendItemScope and either hands it to a custom renderer or draws a default marker above the
 * label. Hidden series are shown by lowering alpha, and clicks report the series index back to the
 * caller.
 */
package com.brisatia.components.molecules

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brisatia.components.atoms.ChartLegendShape
import com.brisatia.components.atoms.ChartText
import com.brisatia.models.ChartLineConfig
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.HollowPoint
import com.brisatia.models.LegendContentAlignment
import com.brisatia.models.LegendItemScope
import com.brisatia.models.LegendLayoutMode

/**
 * Renders a legend using the visual style configured for the chart.
 *
 * This legend:
 * - animates itself in,
 * - supports [LegendLayoutMode.ROW], [LegendLayoutMode.FLOW_ROW], [LegendLayoutMode.COLUMN],
 *   and renders nothing for any other layout mode,
 * - optionally allows toggling hidden series when [onLegendClick] is provided.
 *
 * @param modifier Modifier applied to the legend container.
 * @param legendLabels Visible labels for each series.
 * @param config Style configuration used to resolve layout, typography, markers, and spacing.
 * @param hiddenSeriesIndexes Indexes of series that should appear dimmed.
 * @param onLegendClick Optional callback to toggle a series when its legend item is pressed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChartLegend(
    modifier: Modifier = Modifier,
    legendLabels: List<String>,
    config: ChartStyleConfig,
    hiddenSeriesIndexes: Set<Int> = emptySet(),
    onLegendClick: ((Int) -> Unit)? = null,
) {
    // With zero labels the legend never shows. With exactly one label it shows only when
    // showLegendWhenSingleSeries is set. With two or more labels it always shows.
    val shouldDisplayLegend = legendLabels.isNotEmpty() && (legendLabels.size > 1 || config.showLegendWhenSingleSeries)
    if (!shouldDisplayLegend) return

    // Starting at false gives AnimatedVisibility a hidden-to-visible change to animate; starting
    // at true would show the legend at once with no enter animation.
    var showLegend by remember { mutableStateOf(false) }

    // Becomes visible after the first composition so the enter animation runs
    LaunchedEffect(Unit) {
        showLegend = true
    }

    // Fade and slide both last 300 ms. The offset -it / 4 starts the content a quarter of its own
    // height above its resting place, so a 40 px tall legend slides down from -10 px.
    AnimatedVisibility(
        visible = showLegend,
        enter = fadeIn(animationSpec = tween(300)) +
            slideInVertically(animationSpec = tween(300), initialOffsetY = { -it / 4 }),
    ) {
        // The caller's modifier is applied first, then config.legendModifier. The fixed 8 dp
        // vertical padding is added on top of legendContentPadding, not in place of it.
        val resolvedModifier = modifier
            .then(config.legendModifier)
            .fillMaxWidth()
            .padding(config.legendContentPadding)
            .padding(vertical = 8.dp)

        when (config.legendLayoutMode) {
            LegendLayoutMode.ROW -> {
                Row(
                    modifier = resolvedModifier,
                    horizontalArrangement = Arrangement.spacedBy(
                        config.legendItemSpacing,
                        alignment = config.legendContentAlignment.toHorizontalAlignment(),
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The position in legendLabels is the series index used for the line config
                    // lookup, the hidden check and the click callback, so labels must follow the
                    // order of config.lines.
                    legendLabels.forEachIndexed { index, label ->
                        LineLegendItem(
                            index = index,
                            label = label,
                            config = config,
                            hiddenSeriesIndexes = hiddenSeriesIndexes,
                            onLegendClick = onLegendClick,
                        )
                    }
                }
            }

            LegendLayoutMode.FLOW_ROW -> {
                // FlowRow wraps items onto new lines when the width runs out. legendItemSpacing
                // separates items within a line, and legendRowSpacing separates the wrapped lines.
                FlowRow(
                    modifier = resolvedModifier,
                    horizontalArrangement = Arrangement.spacedBy(
                        config.legendItemSpacing,
                        alignment = config.legendContentAlignment.toHorizontalAlignment(),
                    ),
                    verticalArrangement = Arrangement.spacedBy(config.legendRowSpacing),
                ) {
                    legendLabels.forEachIndexed { index, label ->
                        LineLegendItem(
                            index = index,
                            label = label,
                            config = config,
                            hiddenSeriesIndexes = hiddenSeriesIndexes,
                            onLegendClick = onLegendClick,
                        )
                    }
                }
            }

            LegendLayoutMode.COLUMN -> {
                // In a column, legendRowSpacing sits between items and legendContentAlignment
                // positions each item horizontally; legendItemSpacing is not used in this mode.
                Column(
                    modifier = resolvedModifier,
                    verticalArrangement = Arrangement.spacedBy(config.legendRowSpacing),
                    horizontalAlignment = config.legendContentAlignment.toHorizontalAlignment(),
                ) {
                    legendLabels.forEachIndexed { index, label ->
                        LineLegendItem(
                            index = index,
                            label = label,
                            config = config,
                            hiddenSeriesIndexes = hiddenSeriesIndexes,
                            onLegendClick = onLegendClick,
                        )
                    }
                }
            }

            else -> Unit
        }
    }
}

/**
 * A label with no matching entry in config.lines draws nothing; for example, three labels with two
 * lines leave the third label out. The index is captured in a no-argument callback, and a null
 * onLegendClick stays null so the item is not clickable.
 */
@Composable
private fun LineLegendItem(
    index: Int,
    label: String,
    config: ChartStyleConfig,
    hiddenSeriesIndexes: Set<Int>,
    onLegendClick: ((Int) -> Unit)?,
) {
    val lineConfig = config.lines.getOrNull(index) ?: return
    LegendItem(
        index = index,
        label = label,
        lineConfig = lineConfig,
        config = config,
        isHidden = hiddenSeriesIndexes.contains(index),
        onClick = onLegendClick?.let { callback -> { callback(index) } },
    )
}

/**
 * When legendItemRenderer is set, it draws the whole item and the default clickable column is
 * skipped, so that renderer must use the scope's onClick itself for toggling to work.
 */
@Composable
private fun LegendItem(
    index: Int,
    label: String,
    lineConfig: ChartLineConfig,
    config: ChartStyleConfig,
    isHidden: Boolean,
    onClick: (() -> Unit)?,
) {
    val legendItemScope = LegendItemScope(
        index = index,
        label = label,
        lineConfig = lineConfig,
        isHidden = isHidden,
        onClick = onClick,
    )

    config.legendItemRenderer?.let { renderLegendItem ->
        renderLegendItem(legendItemScope)
        return
    }

    Column(
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val isHollowPoint = lineConfig.pointStyle is HollowPoint
        // A radius below 1 is raised to 1, so a point style with radius 0 still draws a 1-unit
        // point.
        val pointRadius = lineConfig.pointStyle.radius.coerceAtLeast(1f)
        val renderLegendMarker = config.legendMarkerRenderer
        // A custom marker renderer replaces only the shape; the spacer and the dimmed label below
        // it are still drawn by default.
        if (renderLegendMarker != null) {
            renderLegendMarker(legendItemScope)
        } else {
            ChartLegendShape(
                modifier = Modifier.size(config.legendShapeWidth, config.legendShapeHeight),
                color = lineConfig.lineStyle.color.copy(alpha = lineConfig.lineStyle.alpha * if (isHidden) 0.28f else 1f),
                width = lineConfig.lineStyle.width,
                pointRadius = pointRadius,
                isHollow = isHollowPoint,
                pathEffect = lineConfig.lineStyle.pathEffect,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        ChartText(
            text = label,
            style = config.legendTextStyle.copy(
                color = config.legendTextStyle.color.copy(alpha = if (isHidden) 0.45f else 1f),
            ),
        )
    }
}

/**
 * The when covers START, CENTER and END with no else branch. Row and FlowRow use the result to
 * place the spaced group of items, while Column uses it to align each item.
 */
internal fun LegendContentAlignment.toHorizontalAlignment(): Alignment.Horizontal {
    return when (this) {
        LegendContentAlignment.START -> Alignment.Start
        LegendContentAlignment.CENTER -> Alignment.CenterHorizontally
        LegendContentAlignment.END -> Alignment.End
    }
}
