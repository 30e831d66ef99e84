package com.drarivik.Model

/** The user that SessionManager.getUser() fills from the session. */
class UserPojo
