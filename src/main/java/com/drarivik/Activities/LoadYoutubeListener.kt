package com.drarivik.Activities

import android.net.Uri
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/** Cues the help video stored under "youtube_id" (a watch?v= or youtu.be link). */
class LoadYoutubeListener : AbstractYouTubePlayerListener() {
	override fun onReady(youTubePlayer: YouTubePlayer) {
		val url = Uri.parse(Activity_Helper.getShared("youtube_id"))
		// A watch?v=ID link yields ID from "v". A youtu.be/ID link has no "v", so its last path
		// segment is used. The video is cued at 0 seconds, not played.
		youTubePlayer.cueVideo(url.getQueryParameter("v") ?: url.lastPathSegment ?: "", 0f)
	}
}
