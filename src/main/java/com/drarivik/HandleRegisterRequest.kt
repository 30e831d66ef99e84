/*
 * Builds a Volley POST request that submits a registration form. The init block copies the
 * referral code, pin, name, mobile number, device id and password into public fields. Volley later
 * calls getParams when it encodes the body, and that call adds a token fetched through
 * Activity_Helper.getShared.
 */
package com.drarivik

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.Activities.Activity_Helper

class HandleRegisterRequest(url: String?, referralCode:String,  pin: String, name: String, mobileNumber: String, deviceId: String, password: String, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(Method.POST, url, listener, errorListener) {
    var referralCode = ""
    var pin : String
    var name : String = ""
    var mobileNumber : String = ""
    var deviceId : String = ""
    var password : String = ""

    init {
        this.referralCode = referralCode
        this.pin = pin
        this.name = name
        this.mobileNumber = mobileNumber
        this.deviceId = deviceId
        this.password = password
    }

    /**
     * Maps each field to the form key the server reads. The token is looked up on every call, so a
     * token saved after construction is still sent.
     */
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["ref_idi"] = referralCode
        params["pin"] = pin
        params["f_name"] = name
        params["mobile"] = mobileNumber
        params["login_device"] = deviceId
        params["token"] = Activity_Helper.getShared("FCM_TOKEN").toString()
        params["pwdd"] = password

        for ((key,value) in params) {
        }
        return params

    }

}
