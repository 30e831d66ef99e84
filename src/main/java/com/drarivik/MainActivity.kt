package com.drarivik

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.drarivik.Activities.Activity_Home
import com.drarivik.Helper.SessionManager

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check if the user is logged in
        val sess = SessionManager(this)
        if (sess.isLoggedIn) {
            // User is logged in, go to the home activity
            val intent = Intent(this, Activity_Home::class.java).apply {
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
                // Together they empty the task, so Back never returns to MainActivity.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } else {
            // User is not logged in, go to the login activity
            val intent = Intent(this, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }

        // This content is set after the start call. MainActivity leaves the task through the
        // clear-task flag, not through finish().
        setContent {
            LoginPreview()
        }
    }
}
