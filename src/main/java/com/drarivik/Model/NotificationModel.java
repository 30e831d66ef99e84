/*
 * There are no setters, so the app's own code can set the fields only through the four-argument
 * constructor. The empty constructor lets a reflection mapper such as Gson set the fields
 * directly, leaving null any key the JSON lacks.
 */
package com.drarivik.Model;

/** A notification as received and kept under NotificationResponse (Gson: title, message, add_date, add_time). */
public class NotificationModel {
    private String title;
    private String message;
    private String add_date;
    private String add_time;

    public NotificationModel() {
    }

    public NotificationModel(String title, String message, String add_date, String add_time) {
        this.title = title;
        this.message = message;
        this.add_date = add_date;
        this.add_time = add_time;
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
