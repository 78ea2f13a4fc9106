/*
 * Hashes url and dir joined by a newline; distinct pairs can still share an id, since
 * String.hashCode is only 32 bits.
 */
package com.zenrorel.frame.download;

/**
 * Task ids: the same url and folder always give the same id.
 */
public class TaskIdGenerator {
    public static int generateId(String url, String dir) {
        return (url + "\n" + dir).hashCode();
    }
}
