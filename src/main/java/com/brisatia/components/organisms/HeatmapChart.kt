package com.brisatia.components.organisms

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brisatia.components.atoms.ChartText
import com.brisatia.components.molecules.TooltipBubble
import com.brisatia.models.ChartStyleConfig
import com.brisatia.models.HeatmapCell
import com.brisatia.models.HeatmapChartData
import com.brisatia.models.HeatmapChartStyleConfig
import com.brisatia.models.TooltipBubbleData
import com.brisatia.utils.ChartAccessibility
import com.brisatia.utils.rotatedLayout

/**
 * A Heatmap Chart for plotting categorical matrix magnitudes.
 *
 * This composable visualizes a 2D grid of [HeatmapCell] values where each cell's
 * color intensity corresponds to its numeric value relative to the min/max scale.
 * It features:
 * - Tap a cell to show a value tooltip.
 * - Scroll/Scale support for large grids.
 * - Automatic color scaling based on min/max values.
 *
 * @param modifier The modifier to be applied to the chart.
 * @param data The [HeatmapChartData] representing the matrix magnitudes.
 * @param config The [HeatmapChartStyleConfig] defining the chart's appearance.
 */
@Composable
public fun HeatmapChart(
  modifier: Modifier = Modifier,
  data: HeatmapChartData,
  config: HeatmapChartStyleConfig = HeatmapChartStyleConfig(),
) {
  // minOf and maxOf below throw on an empty list, so an empty grid draws nothing and returns
  // before reaching them.
  if (data.cells.isEmpty()) return

  val density = LocalDensity.current
  // Animate the layout in
  val animationProgress = remember { Animatable(0f) }

  // Keyed on data, so new data resets the fade to 0 and plays it again; a change in scale alone
  // does not restart it.
  LaunchedEffect(data) {
    animationProgress.snapTo(0f)
    animationProgress.animateTo(1f, animationSpec = tween(config.animationDuration))
  }

  var selectedCell by remember { mutableStateOf<HeatmapCell?>(null) }
  var scale by remember { mutableStateOf(1f) }
  val scrollStateX = rememberScrollState()
  val scrollStateY = rememberScrollState()

  val minValue = data.minValue ?: data.cells.minOf { it.value }
  val maxValue = data.maxValue ?: data.cells.maxOf { it.value }
  // Explicit min/max from data take precedence. The floor keeps the range positive when every
  // value is equal: cells all at 5 give 0.01 rather than 0.
  val range = (maxValue - minValue).coerceAtLeast(0.01f)

  Column(
    modifier = modifier
      .padding(config.padding)
      .semantics { with(ChartAccessibility) { heatmapDescription(data) } },
  ) {
    BoxWithConstraints(
      modifier = Modifier.weight(1f),
    ) {
      // Calculate cell sizes
      val baseWidth = constraints.maxWidth.toFloat()
      val baseHeight = constraints.maxHeight.toFloat()

      // Calculate total grid size for scrolling
      val scaledWidth = baseWidth * scale
      val scaledHeight = baseHeight * scale

      // Determine grid dimensions
      val maxRow = data.cells.maxOf { it.row } + 1
      val maxCol = data.cells.maxOf { it.col } + 1

      // Width is split among maxCol cells and maxCol - 1 gaps. For example, 300px, 4 columns and
      // 4px spacing give (300 - 12) / 4 = 72px.
      val autoCellWidth = with(density) { (scaledWidth - (maxCol - 1) * config.cellSpacing.toPx()) / maxCol }
      val autoCellHeight = with(density) { (scaledHeight - (maxRow - 1) * config.cellSpacing.toPx()) / maxRow }
      // Cells stay square, so the smaller side is used and the grid fits both directions at scale
      // 1.
      val autoCellSize = autoCellWidth.coerceAtMost(autoCellHeight)

      // Make the canvas draggable/scrollable when scaled
      val canvasModifier = Modifier.fillMaxSize()
        .horizontalScroll(scrollStateX)
        .verticalScroll(scrollStateY)

      Box(modifier = canvasModifier) {
        Column {
          // The size counts one gap per cell, trailing gap included. Above scale 1 it exceeds the
          // viewport, and the two scroll states let it be panned.
          Canvas(
            modifier = Modifier
              .requiredWidth(with(density) { (maxCol * (autoCellSize + config.cellSpacing.toPx())).toDp() })
              .requiredHeight(with(density) { (maxRow * (autoCellSize + config.cellSpacing.toPx())).toDp() })
              .pointerInput(data) {
                // Pinch zoom is clamped to 0.5x to 3x. Changing scale recomposes and recomputes
                // autoCellSize. One finger is left unconsumed, so it scrolls the grid.
                awaitEachGesture {
                  do {
                    val event = awaitPointerEvent()
                    if (event.changes.size > 1) {
                      scale = (scale * event.calculateZoom()).coerceIn(0.5f, 3f)
                      event.changes.forEach { it.consume() }
                    }
                  } while (event.changes.any { it.pressed })
                }
              }
              // Keyed on the cell size too, so a tap after a zoom maps to the resized cells.
              .pointerInput(data, autoCellSize) {
                detectTapGestures { offset ->
                  // Calculate grid index based on offset and cell size + spacing
                  val step = autoCellSize + with(density) { config.cellSpacing.toPx() }
                  // A tap in the gap after a cell maps to that cell. With a 76px step, x = 160
                  // gives column 2.
                  val tappedCol = (offset.x / step).toInt()
                  val tappedRow = (offset.y / step).toInt()
                  // When no cell has this index, find yields null and any open tooltip closes.
                  selectedCell = data.cells.find { it.row == tappedRow && it.col == tappedCol }
                }
              },
          ) {
            // The progress is read inside the draw block, so each animation frame only redraws.
            val currentAnimationProgress = animationProgress.value
            val spacingPx = config.cellSpacing.toPx()

            data.cells.forEach { cell ->
              val x = cell.col * (autoCellSize + spacingPx)
              val y = cell.row * (autoCellSize + spacingPx)

              // Interpolate color based on numeric value
              val cellColor = cell.color ?: config.cellColor(cell, minValue, range)

              drawRoundRect(
                color = cellColor,
                topLeft = Offset(x, y),
                size = Size(autoCellSize, autoCellSize),
                cornerRadius = CornerRadius(config.cellCornerRadius.toPx(), config.cellCornerRadius.toPx()),
                alpha = currentAnimationProgress,
              )
            }
          }

          // Column labels
          val columnLabels = data.columnLabels
          if (!columnLabels.isNullOrEmpty()) {
            Row(
              modifier = Modifier
                .width(with(density) { (maxCol * (autoCellSize + config.cellSpacing.toPx())).toDp() }),
            ) {
              // One slot is made per column even when fewer labels exist, so the labels stay
              // aligned over their cells.
              for (col in 0 until maxCol) {
                Box(
                  modifier = Modifier.width(with(density) { (autoCellSize + config.cellSpacing.toPx()).toDp() }),
                  contentAlignment = Alignment.TopCenter,
                ) {
                  ChartText(
                    text = columnLabels.getOrNull(col) ?: "",
                    style = config.labelTextStyle,
                    modifier = Modifier
                      .rotatedLayout(config.xAxisLabelRotation)
                      .padding(top = 8.dp),
                  )
                }
              }
            }
          }
        }
      }

      // Tooltip overlay if selected
      selectedCell?.let { cell ->
        val x = cell.col * (autoCellSize + with(density) { config.cellSpacing.toPx() })
        val y = cell.row * (autoCellSize + with(density) { config.cellSpacing.toPx() })

        // Simple positional logic for tooltip above/below cell
        val rowLabel = data.rowLabels?.getOrNull(cell.row) ?: "Row ${cell.row}"
        val colLabel = data.columnLabels?.getOrNull(cell.col) ?: "Col ${cell.col}"

        // The tooltip is centred horizontally on the cell.
        val offsetXPx = x + (autoCellSize / 2)

        val tooltipData = listOf(
          TooltipBubbleData(
            labelName = "$rowLabel, $colLabel",
            value = cell.label ?: cell.value.toString(),
          ),
        )
        val isFirstColumn = cell.col == 0
        // For a non-empty grid this equals maxCol - 1, which marks the rightmost column.
        val isLastColumn = cell.col == (data.cells.maxOfOrNull { it.col } ?: 0)

        Box(
          modifier = Modifier
            .requiredWidth(with(density) { (maxCol * (autoCellSize + config.cellSpacing.toPx())).toDp() })
            // A grid wider than the view is centred by requiredWidth, and the grid is scrolled: both
            // are undone so the tooltip stays on the cell.
            .offset(
              x = with(density) { ((maxCol * (autoCellSize + config.cellSpacing.toPx()) - baseWidth).coerceAtLeast(0f) / 2 - scrollStateX.value).toDp() },
              y = with(density) { (y - scrollStateY.value).toDp() } - 8.dp, // Offset to make room for tooltip
            ),
        ) {
          // Dismissing the tooltip clears the selection, and that removes the overlay.
          TooltipBubble(
            xPosition = offsetXPx,
            labels = tooltipData,
            isFirst = isFirstColumn,
            isLast = isLastColumn,
            config = ChartStyleConfig(
              emptyList(),
              tooltipLabelTextStyle = config.tooltipLabelTextStyle,
              tooltipValueTextStyle = config.tooltipValueTextStyle,
              tooltipBackgroundColor = config.tooltipBackgroundColor,
              tooltipBorderColor = config.tooltipBorderColor,
              tooltipAutoDismissMs = config.tooltipAutoDismissMs,
              showTooltipCloseButton = config.showTooltipCloseButton,
              tooltipAnchor = config.tooltipAnchor,
              tooltipOverflowStrategy = config.tooltipOverflowStrategy,
            ),
            onClose = { selectedCell = null },
          )
        }
      }
    }
  }
}
