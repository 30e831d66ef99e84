package com.drarivik.Model;

/** A notification as the server sends it (Gson: title, message, add_date, add_time). */
public class NotificationModel {
    private String title;
    private String message;
    private String add_date;
    private String add_time;

    public NotificationModel() {
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAdd_date() {
        return add_date;
    }

    public String getAdd_time() {
        return add_time;
    }
}
