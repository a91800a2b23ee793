package com.brisatia.components.molecules

/** Empty callback that does nothing. */
private object HighlightAndTooltipNoOp : () -> Unit {
    /**
     * As an object there is one shared instance, and invoking it has no effect.
     */
    override fun invoke() {}
}
