/*
 * Bean for the lock node. lock is a string flag, not a boolean, and is read through isLock().
 */
package com.drarivik.Model;

/** Firebase node Lock: lock ("l" when locked), message. */
public class ApplicationLock {
    private String lock;
    private String message;

    public ApplicationLock() {
    }

    public String isLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
