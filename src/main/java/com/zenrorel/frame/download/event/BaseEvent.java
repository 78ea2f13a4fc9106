/*
 * Stores the id once in the constructor; the field is final, so an event never changes its id.
 */
package com.zenrorel.frame.download.event;

/**
 * Base of the download module's events, named by an id string.
 */
public class BaseEvent {
    private final String id;

    public BaseEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
