/*
 * Glide target that waits for an image loaded at 100 by 100 pixels, then posts a high-importance
 * notification with that image as its large icon and an HTML-rendered title and text. Tapping the
 * notification opens HistoryPassbook with reload set to "1".
 */
package com.drarivik.Activities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.text.Html
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.drarivik.R

class SendNotificationTarget(private val context:Context,private val title:String,
	                         private val message:String) :SimpleTarget<Bitmap>(100,100){


	override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {

		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Android keeps an existing channel's user settings when the same id is created again, so
		// this can run on every notification.
		val notificationChannel = NotificationChannel("channel-01", "new_app", NotificationManager.IMPORTANCE_HIGH)
		notificationManager.createNotificationChannel(notificationChannel)

		val builder = NotificationCompat.Builder(context, "channel-01").
		setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(bitmap).
		setContentTitle(Html.fromHtml(title)).setAutoCancel(true).
		setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).
		setContentText(Html.fromHtml(message))

		val intent = Intent(context, HistoryPassbook::class.java)
		intent.putExtra("reload","1")
		val stackBuilder= TaskStackBuilder.create(context)
		stackBuilder.addNextIntent(intent)
		builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE))

		// The fixed id 1 means each new notification replaces the one shown before.
		notificationManager.notify(1, builder.build())
	}
}
