package com.drarivik

/**
 * No-op callback taking two strings; both arguments are ignored.
 */
internal object LoginActivityLambda9_1 : Function2<String, String, Unit> {
    override fun invoke(response: String, pass: String) {
        return Unit
    }
}
