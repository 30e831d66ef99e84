package com.drarivik.Helper

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.drarivik.Model.UserPojo
import java.lang.IllegalAccessException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.reflect.KCallable
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KType

/**
 * Every value is stored as a String under its own key in one private preferences file, and the
 * login check also reads the key "id".
 */
class SessionManager(context: Context) {
    // Sharedpref file name
    private val SHARED_PREF_NAME = "id"

    // Shared Preferences reference
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

    // Editor reference for Shared preferences
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    /**
     * Checks if user is already logged in or not
     *
     * @return true if the user is already logged in; otherwise false
     */
    val isLoggedIn: Boolean
        get() = sharedPreferences.getString("id", null) != null


    /**
     * The write goes through apply(), so it is asynchronous, but a read on this same instance sees
     * the new value at once.
     */
    fun setValue(key: String, value: String) {
        editor.putString(key, value)
        save()
    }


    /**
     * A missing key gives "" rather than null, so callers cannot tell an absent key from an empty
     * stored value.
     */
    fun getValue(key: String): String? {
        return sharedPreferences.getString(key, "")
    }


    /**
     * This removes every key in the file, including "id", so isLoggedIn turns false afterwards.
     */
    fun clearSession() {
        editor.clear()
        save()
    }


    /**
     * Fields are added on top of the current contents and are not cleared first, so keys from an
     * earlier user stay unless this object overwrites them.
     */
    fun setUser(obj: Any) {
        setField(obj, editor).save()
    }



    fun getUser(): UserPojo {
        val pojo = Pojo()
        val userPojo = UserPojo()
        return pojo.getField(userPojo, sharedPreferences)
    }


    /**
     * Each declared field is paired with a declared getter whose name is "get" plus the field
     * name, ignoring case, such as userName with getUsername. A field with no such getter is
     * skipped.
     */
    private fun setField(`object`: Any, editor: SharedPreferences.Editor): SessionManager {
        val clazz: Class<*> = `object`.javaClass

        for (field: Field in clazz.declaredFields) {
            for (method: Method in clazz.declaredMethods.filter { method -> method.name.startsWith("get")
                        && method.name.length == field.name.length + 3
                        && method.name.lowercase() == "get${field.name.lowercase()}"
            }) {
                try {
                    // A null getter result is stored as "", so on reading it back a numeric
                    // property would fail its conversion.
                    editor.putString(field.name, method.invoke(`object`)?.toString() ?: "")
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }
        }
        return this
    }

    private fun save() = editor.apply()



    companion object {
        val TAG = "SessionManager"
    }

    private class Pojo(var enableLog: Boolean = true) {
        var fieldCount = 0
        var filledFields = 0

        /**
         * Only mutable properties whose key exists are set, so the rest keep the defaults from the
         * UserPojo constructor.
         */
        inline fun <reified T : Any> getField(`object`: T, prefs: SharedPreferences): T {
            var fieldCount = 0
            var filledFields = 0

            // Use Kotlin reflection to get all members of the class
            val properties: Collection<KCallable<*>> = T::class.members

            for (property in properties) {
                // Check if the property is mutable
                if (property is KMutableProperty<*>) {
                    try {
                        // Retrieve the value from SharedPreferences
                        val value = prefs.getString(property.name, null) // Get value or null if not found

                        if (value != null) {
                            // Get the property type
                            val propertyType: KType = property.returnType

                            // Set the value to the property, handling different data types appropriately
                            when (propertyType.classifier) {
                                // The case of "" or non-numeric text for Int, Long or Float throws
                                // NumberFormatException, which these catch blocks do not handle.
                                String::class -> {
                                    // If the property type is String, we can set it directly
                                    property.setter.call(`object`, value)
                                }

                                Int::class -> {
                                    // Convert the string value to Int and set it
                                    property.setter.call(`object`, value.toInt())
                                }

                                Long::class -> {
                                    // Convert the string value to Long and set it
                                    property.setter.call(`object`, value.toLong())
                                }

                                Float::class -> {
                                    // Convert the string value to Float and set it
                                    property.setter.call(`object`, value.toFloat())
                                }

                                // toBoolean() is true only for "true" in any case; any other text
                                // gives false.
                                Boolean::class -> {
                                    // Convert the string value to Boolean and set it
                                    property.setter.call(`object`, value.toBoolean())
                                }

                                else -> {
                                    // Handle unsupported types or custom objects
                                    Log.e(TAG, "Unsupported property type for field ${property.name}")
                                }
                            }

                            // Increment field count and check for empty strings
                            fieldCount++
                            if (value.trim().isNotEmpty()) {
                                // This counts values that are not blank; it is a local that hides
                                // the class property.
                                filledFields++
                            }
                            if (enableLog) {

                            }
                        }
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    }
                }
            }

            return `object`
        }
    }
}
