package com.drarivik.Model

/** One row of the game history list. */
class Model(val name: String)
