/*
 * Captures List<String?> as a runtime type so Gson can parse a JSON string array.
 */
package com.drarivik.Activities

import com.google.gson.reflect.TypeToken

class StrToListType : TypeToken<List<String?>?>() {
}
