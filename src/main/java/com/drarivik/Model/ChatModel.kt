package com.drarivik.Model

/** One chat row: time holds the message's database key, type the row kind (Left_Message, ...). */
class ChatModel {
    var time: String? = null
    var sender: String? = null
    var seen: String? = null
    var message: String? = null
    var type: String? = null
}
