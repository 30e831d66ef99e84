/*
 * Firebase Realtime Database fills this bean through the no-argument constructor and the get/set
 * pairs. Either field stays null when its child is absent.
 */
package com.drarivik.Model;

/** Firebase nodes AllLogout and UserLogout/<phone>: logout, dateTime (yyyy-MM-dd HH:mm:ss). */
public class AllLogoutModel {
    private String logout;
    private String dateTime;

    public AllLogoutModel() {
    }

    public String getLogout() {
        return logout;
    }

    public void setLogout(String logout) {
        this.logout = logout;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
