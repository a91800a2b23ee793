/*
 * Paints a pyramid or inverted pyramid as a vertical stack of trapezoids, one per data segment,
 * laid out top to bottom with fixed spacing between them. Each segment's height is its share of
 * totalValue applied to the height left after spacing, then scaled by the animation progress. Its
 * top and bottom widths follow the outline of the shape at those two edges. Centered percentage
 * labels are added late in the animation, only when they fit inside the segment.
 */
package com.brisatia.components.organisms

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText

import com.brisatia.models.PyramidChartData
import com.brisatia.models.PyramidChartStyleConfig
import com.brisatia.models.PyramidChartType

internal class PyramidChartSegmentsDrawer(
    private val config: PyramidChartStyleConfig,
    private val data: PyramidChartData,
    private val totalValue: Float,
    private val progress: Float,
    private val textMeasurer: TextMeasurer
) : ((DrawScope) -> Unit) {
    override fun invoke(drawScope: DrawScope) {
        // Running y of the next segment's top edge, moved down after each drawn segment by its
        // height plus the spacing.
        var currentTop = 0f

        // Draw segments
        val spacingPx = drawScope.run { config.spacing.toPx() }
        // Spacing sits only between segments, so n segments need n-1 gaps; for example, 3 segments
        // with 10px spacing reserve 20px.
        val totalSpacingHeight = spacingPx * (data.segments.size - 1)
        val availableHeight = (drawScope.size.height - totalSpacingHeight).coerceAtLeast(0f)
        // Negative values count as zero; with a 400px canvas, 380px available and values 1, 2, 2
        // summing to 5, the heights are 76, 152 and 152.
        val heights = data.segments.map { (it.value.coerceAtLeast(0f) / totalValue) * availableHeight }

        data.segments.forEachIndexed { index, segment ->
            val segmentHeight = heights[index] * progress
            // Progress scales the heights but not the spacing, so the stack grows downward as the
            // animation runs; a skipped segment leaves currentTop unchanged, so no gap is added
            // for it.
            if (segmentHeight <= 0f) return@forEachIndexed

            val currentTopClamped = currentTop.coerceIn(0f, drawScope.size.height)
            val currentBottomClamped = (currentTop + segmentHeight).coerceIn(0f, drawScope.size.height)

            // Width grows linearly with y: PYRAMID widens from a point at the top to full width at
            // the bottom, and the other type narrows from full width at the top. For example, with
            // a 400px height and a top edge at 100, the ratio is 0.25 for PYRAMID and 0.75
            // otherwise.
            val topWidthRatio = if (config.type == PyramidChartType.PYRAMID) {
                currentTopClamped / drawScope.size.height
            } else {
                (drawScope.size.height - currentTopClamped) / drawScope.size.height
            }

            val bottomWidthRatio = if (config.type == PyramidChartType.PYRAMID) {
                currentBottomClamped / drawScope.size.height
            } else {
                (drawScope.size.height - currentBottomClamped) / drawScope.size.height
            }

            val topWidth = drawScope.size.width * topWidthRatio

            val bottomWidth = drawScope.size.width * bottomWidthRatio

            // Each edge is centered horizontally, so the four corners form a symmetric trapezoid.
            val topLeft = Offset((drawScope.size.width - topWidth) / 2, currentTop)
            val topRight = Offset(topLeft.x + topWidth, currentTop)
            val bottomLeft = Offset((drawScope.size.width - bottomWidth) / 2, currentTop + segmentHeight)
            val bottomRight = Offset(bottomLeft.x + bottomWidth, currentTop + segmentHeight)

            val segmentPath = Path().apply {
                moveTo(topLeft.x, topLeft.y)
                lineTo(topRight.x, topRight.y)
                lineTo(bottomRight.x, bottomRight.y)
                lineTo(bottomLeft.x, bottomLeft.y)
                close()
            }

            drawScope.drawPath(path = segmentPath, color = segment.color, style = Fill)

            // Labels appear only near the end of the animation
            if (config.showLabels && progress > 0.8f) {
                // The percentage is truncated by toInt, so the shown shares may sum to less than
                // 100.
                val label = "${segment.label} (${(segment.value / totalValue * 100).toInt()}%)"
                // Weighted sum of the fill's 0..1 channels; bright fills above 0.5 get black text,
                // and darker ones get white.
                val luminance =
                    0.299 * segment.color.red + 0.587 * segment.color.green + 0.114 * segment.color.blue
                val textColor = if (luminance > 0.5) Color.Black else Color.White

                val textLayoutResult =
                    textMeasurer.measure(label, config.segmentLabelTextStyle.copy(color = textColor))

                // The average of the two parallel edges is the trapezoid's width at mid-height,
                // which is used as the fit test.
                val segmentWidth = (topWidth + bottomWidth) / 2
                if (segmentWidth > textLayoutResult.size.width && segmentHeight > textLayoutResult.size.height / 2) {
                    // The label is centered across the canvas width and vertically within the
                    // segment's height.
                    val textOffset = Offset(
                        (drawScope.size.width - textLayoutResult.size.width) / 2,
                        currentTop + (segmentHeight - textLayoutResult.size.height) / 2
                    )

                    drawScope.drawText(
                        textLayoutResult = textLayoutResult,
                        topLeft = textOffset
                    )
                }
            }

            currentTop += segmentHeight + spacingPx
        }
    }
}
