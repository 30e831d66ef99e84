/*
 * Returns "key=value&"; chained calls build a body ending in "&".
 */
package com.drarivik.Helper

object ServiceUtility {
    fun addToPostParams(paramKey: String, paramValue: String): String {
        return "$paramKey=$paramValue&"
    }
}
