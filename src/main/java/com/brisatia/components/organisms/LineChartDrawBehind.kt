/*
 * Draws each visible chart line in three layers: an optional vertical gradient fill, the stroked
 * line paths, then a marker at each non-null point offset. Settings for each line come from
 * config.lines and are matched by list position to linePaths, so linePaths needs an entry at every
 * visible index. Lines in dimmedLineIndexes draw at 0.28 of their alpha, and pointScale multiplies
 * the marker radii.
 */
package com.brisatia.components.organisms

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.HollowPoint
import com.brisatia.models.SolidPoint

internal class LineChartDrawBehind(
    private val config: ChartStyleConfig,
    private val visibleLineIndexes: List<Int>,
    private val linePaths: List<LinePaths>,
    private val dimmedLineIndexes: Set<Int>,
    private val pointScale: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        config.lines.forEachIndexed { index, lineConfig ->
            if (index !in visibleLineIndexes) return@forEachIndexed

            val paths = linePaths[index]

            // Fill is drawn only when the fill paths and the line's gradient colors are both
            // non-null, and it comes first so the stroke and markers paint over it.
            paths.fillPaths?.let { fillPaths ->
                lineConfig.fillGradientColors?.let { gradientColors ->
                    val dimAlpha = if (index in dimmedLineIndexes) 0.28f else 1f
                    // The gradient spans the whole canvas height rather than the fill's own
                    // bounds; a color at alpha 0.5 on a dimmed line ends up at 0.5 × 0.28 = 0.14.
                    val brush = Brush.verticalGradient(
                        colors = gradientColors.map {
                            it.copy(alpha = it.alpha * dimAlpha)
                        },
                        startY = 0f,
                        endY = scope.size.height,
                    )
                    fillPaths.forEach { path ->
                        scope.drawPath(path, brush = brush, style = Fill)
                    }
                }
            }

            // Strokes use the line's color scaled by the same dim factor as the fill, so a dimmed
            // line fades evenly.
            paths.animatedPaths.forEach { path ->
                scope.drawPath(
                    path,
                    color = lineConfig.lineStyle.color.copy(
                        alpha = lineConfig.lineStyle.alpha * (if (index in dimmedLineIndexes) 0.28f else 1f),
                    ),
                    style = Stroke(
                        width = lineConfig.lineStyle.width,
                        pathEffect = lineConfig.lineStyle.pathEffect,
                        cap = lineConfig.lineStyle.cap,
                        join = lineConfig.lineStyle.join,
                    ),
                )
            }

            // Null offsets are skipped, so those positions get no marker; markers draw last and
            // sit on top of the line.
            paths.offsets.forEach { point ->
                if (point == null) return@forEach
                when (val pointStyle = lineConfig.pointStyle) {
                    is SolidPoint -> {
                        scope.drawCircle(
                            color = lineConfig.lineStyle.color.copy(
                                alpha = lineConfig.lineStyle.alpha * (if (index in dimmedLineIndexes) 0.28f else 1f),
                            ),
                            radius = pointStyle.radius * pointScale,
                            center = point,
                        )
                    }
                    is HollowPoint -> {
                        // The outer ring is stroked in the line color, and its stroke width is not
                        // multiplied by pointScale.
                        scope.drawCircle(
                            color = lineConfig.lineStyle.color.copy(
                                alpha = lineConfig.lineStyle.alpha * (if (index in dimmedLineIndexes) 0.28f else 1f),
                            ),
                            radius = pointStyle.radius * pointScale,
                            center = point,
                            style = Stroke(width = pointStyle.strokeWidth),
                        )
                        // This white disc is painted over the ring's center, so the hollow look
                        // depends on innerRadius being smaller than radius.
                        scope.drawCircle(
                            color = Color.White,
                            radius = pointStyle.innerRadius * pointScale,
                            center = point,
                            style = Fill,
                        )
                    }
                }
            }
        }
    }
}
