/*
 * Lets the user change the password after checking the current one against the stored copy and
 * applying strength rules in order, reporting only the first rule that fails. A generate button
 * fills the new-password field with a random ten-character value. Valid input goes to
 * Volley_ChangePassword, which posts the new password and, on success, stores it locally and
 * returns to Activity_Home.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.R
import org.json.JSONObject
import java.security.SecureRandom
import java.util.regex.Pattern

class Account_Update : Activity_Helper() {
	var fingerprint = false
	var currentPassword: String = ""
	/**
	 * Kept as a field because the request's getParams and the success handler read it after the
	 * click handler has returned.
	 */
	var newPassword: String = ""
	var confirmPassword: String = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_account_update)


		window.statusBarColor = resources.getColor(R.color.White_Dark)
		window.navigationBarColor = resources.getColor(R.color.White_Dark)


		imv(R.id.back).setOnClickListener {
			startActivityLeft(Activity_Home::class.java)
		}

		tv(findViewById<TextView>(R.id.changepassword)).setOnClickListener {
			val col1 = findViewById<EditText>(R.id.col1)
			val col2 = findViewById<EditText>(R.id.col2)
			val col3 = findViewById<EditText>(R.id.col3)
			try {
				currentPassword = col1.text.toString()
				newPassword = col2.text.toString()
				confirmPassword = col3.text.toString()
				if (currentPassword.isEmpty()) {
					col1.error = getString(R.string.Enter_Current_Password)
					col1.requestFocus()
				} else if (currentPassword != getShared(USER_PASSWORD)) {
					Send_Popup("Error", "Incorrect Current Password", "OK", R.raw.alert)
					col1.requestFocus()
				} else if (newPassword.length < 8) {
					col2.error = getString(R.string.Enter_Strong_Password)
					col2.requestFocus()
				} else if (!Pattern.compile("([a-zA-Z])").matcher(newPassword).find()) {
					col2.error = getString(R.string.Should_have_atleast_one_alphabet)
					col2.requestFocus()
				} else if (!Pattern.compile("([0-9])").matcher(newPassword).find()) {
					col2.error = getString(R.string.Should_have_atleast_one_number)
					col2.requestFocus()
				} else if (confirmPassword != newPassword) {
					col3.error = getString(R.string.Passwords_Do_Not_Match)
					col3.requestFocus()
				} else {
					Volley_ChangePassword()
				}
			} catch (e: Exception) { }
		}

		val col2 = findViewById<EditText>(R.id.col2)
		val col3 = findViewById<EditText>(R.id.col3)

		tv(findViewById<TextView>(R.id.generate)).setOnClickListener {
			val password = StringBuilder()

			// digit for first character
			password.append(Numerics[SecureRandom().nextInt(Numerics.length)])

			// char small and caps for second character
			password.append(Alphabets[SecureRandom().nextInt(Alphabets.length)])

			// any random char_eight times
			for (j in 0 until 8) {
				// With one digit and one letter added before the loop, the result is always ten
				// characters.
				password.append(Auto_Password[SecureRandom().nextInt(Auto_Password.length)])
			}

			col2.setText("$password")
			// Clearing the confirm field makes the user retype the generated value before the
			// match check can pass.
			col3.setText("")

		}
	}


	fun Volley_ChangePassword() {
		tv(R.id.changepassword).text = getString(R.string.Updating_Password)
		val url = getShared(SECURED_HOST) + "forget_pwd.php"
		val responseListener = Response.Listener<String> { response: String ->
			log(response)
			try {
				val jObject = JSONObject(response)
				val res = jObject.getString("res")
				val msg = jObject.getString("msg")

				if (res == "success") {
					// Saving the new value keeps the next current-password check in step with the
					// server.
					putShared(USER_PASSWORD, newPassword)
					sendToast(getString(R.string.Password_Updated))
					// If Delayer is null, no navigation follows the toast.
					Delayer?.postDelayed(Runnable {
						startActivityLeft(Activity_Home::class.java)
					}, 500)

				} else {
					sendToast(msg)
				}
				} catch (ex: Exception) { }
		}

		// retries after a pause, while this screen is open, until the request goes through
		val responseErrorListener = Response.ErrorListener {
			retryLater { Volley_ChangePassword() }
		}

		val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url, responseListener, responseErrorListener) {
			override fun getParams(): Map<String, String> {

				val params: MutableMap<String, String> = HashMap()
				// A missing stored value becomes the literal string "null" through toString on a
				// nullable value.
				params["pin"] = getShared(USER_PIN).toString()
				params["mobile"] = getShared(USER_PHONE).toString()
				params["token"] = getShared("FCM_TOKEN").toString()
				params["pwd"] = "" + newPassword

				for ((key, value) in params) {
					log(key)
				}
				return params
			}
		}
		mRequestQueue?.add(stringRequest)
	}


	override fun onBackPressed() {
		super.onBackPressed()
		startActivityLeft(Setting::class.java)
	}
}
