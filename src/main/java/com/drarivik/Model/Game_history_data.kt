package com.drarivik.Model

/** One cell of the result history chart. */
data class Game_history_data(val date: String, val game: String, val result: String, val day: String)
