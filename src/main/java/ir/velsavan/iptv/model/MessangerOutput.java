/*
 * Gson fills data as T, taken from the type each Service method declares.
 */
package ir.velsavan.iptv.model;

/**
 * The envelope of every messenger API answer; data is set when status is OK.
 */
public class MessangerOutput<T> {
    public String status;
    public T data;
}
