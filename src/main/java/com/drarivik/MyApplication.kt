package com.drarivik

import android.app.Application
import android.content.Context
import android.content.Intent
import com.drarivik.Activities.Amount_Pay_GATE

class MyApplication : Application() {
    companion object {
        /** Brings the app back to the deposit screen, e.g. from the payment status service. */
        fun launchActivity(context: Context) {
            val i = Intent(context, Amount_Pay_GATE::class.java)
            // NEW_TASK lets a Service or Application context start the activity; CLEAR_TASK drops
            // the activities already in that task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(i)
        }
    }
}
