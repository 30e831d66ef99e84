/*
 * Captures the generic List<NotificationModel?> type so Gson can deserialize JSON arrays into it.
 */
package com.drarivik.Activities

import com.google.gson.reflect.TypeToken
import com.drarivik.Model.NotificationModel

class CuststrToNotiListType : TypeToken<List<NotificationModel?>?>() {

}
