/*
 * Captures the generic List<NtoNModel?> type so Gson can deserialize JSON arrays into it.
 */
package com.drarivik.Activities

import com.google.gson.reflect.TypeToken
import com.drarivik.Model.NtoNModel

class CuststrToListType : TypeToken<List<NtoNModel?>?>() {
}
