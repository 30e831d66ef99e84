package com.drarivik

/**
 * No-op callback; calling it does nothing and returns Unit.
 */
internal object LoginActivityLambda9_3 : Function0<Unit> {
    override fun invoke() {
        return Unit
    }
}
