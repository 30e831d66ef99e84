// Stand-in for com.androidnetworking (Fast Android Networking, not served here): ANError, why a
// download failed.
package com.androidnetworking.error

class ANError(val errorDetail: String?, cause: Throwable? = null) :
    Exception(errorDetail, cause)
