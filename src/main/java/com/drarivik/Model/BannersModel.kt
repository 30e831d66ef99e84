package com.drarivik.Model

/** One home banner (Gson: image, text, onclick). */
class BannersModel {
    var image: String? = null
    var text: String? = null
    var onclick: String? = null
}
