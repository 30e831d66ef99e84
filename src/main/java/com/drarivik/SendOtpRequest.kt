/*
 * Builds a Volley POST request for an OTP step. The init block copies the flag, pin, otp and
 * mobile number into fields, and getParams turns them into form fields when Volley encodes the
 * body.
 */
package com.drarivik

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.Activities.Activity_Helper

class SendOtpRequest(url: String?, register:Boolean,  pin: String, otp: Int, mobileNumber: String, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(
    Method.POST, url, listener, errorListener) {
    private var isRegister : Boolean
    var pin: String? = null
    var otp = 0
    var mobileNumber: String? = null
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()

        // The reg key is sent only when register is true; otherwise it is left out rather than set
        // to 0.
        if (this.isRegister){
             params.put("reg", "1")
        }

        // The !! cannot fail after init alone, since the constructor takes non-null strings; it
        // fails only if a caller later sets the public field to null.
        params["pin"] = pin!!
        // The otp is sent as decimal text, so 42 becomes "42" and leading zeros are lost.
        params["otp"] = otp.toString()
        params["mobile"] = mobileNumber!!
        params["token"] = Activity_Helper.getShared("FCM_TOKEN").toString()

        for ((key,value) in params) {
        }
        return params
    }

    init {
        isRegister = register
        this.pin = pin
        this.otp = otp
        this.mobileNumber = mobileNumber
    }
}
