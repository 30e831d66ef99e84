/*
 * Captures the generic List<BannersModel?> type so Gson can deserialize JSON arrays into it.
 */
package com.drarivik.Activities

import com.google.gson.reflect.TypeToken
import com.drarivik.Model.BannersModel

class StringToBannersModelType : TypeToken<List<BannersModel?>?>() {

}
