package com.brisatia

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp

/** The tooltip card: one merged node that holds every given text. */
fun ComposeContentTestRule.tooltip(vararg texts: String): SemanticsNodeInteraction =
    onNode(texts.map { hasText(it) }.reduce(SemanticsMatcher::and))

/** Taps the root at ([x], [y]) in dp. */
fun ComposeContentTestRule.tapAt(x: Float, y: Float) =
    onRoot().performTouchInput { click(Offset(x.dp.toPx(), y.dp.toPx())) }

/** The colour drawn at ([x], [y]) in dp. */
fun ComposeContentTestRule.pixelAt(x: Float, y: Float): Color {
    val scale = density.density
    return onRoot().captureToImage().toPixelMap()[(x * scale).toInt(), (y * scale).toInt()]
}

/** The centre of the node that shows [text], in dp. */
fun ComposeContentTestRule.centreOf(text: String, node: SemanticsNodeInteraction? = null): Offset {
    val bounds = (node ?: onNode(hasText(text))).fetchSemanticsNode().boundsInRoot
    return bounds.center / density.density
}

/** Fails unless [actual] is [expected] within 0.02 on each channel. */
fun assertColor(expected: Color, actual: Color) {
    val close = listOf(
        expected.red to actual.red, expected.green to actual.green,
        expected.blue to actual.blue, expected.alpha to actual.alpha,
    ).all { (e, a) -> kotlin.math.abs(e - a) < 0.02f }
    org.junit.Assert.assertTrue("expected $expected, was $actual", close)
}
