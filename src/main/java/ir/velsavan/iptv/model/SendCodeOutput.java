/*
 * This inner status, read by name, still needs checking after deliver's envelope check.
 */
package ir.velsavan.iptv.model;

public class SendCodeOutput {
    public enum Status {OK, SendPassKey, InvalidPassKey}

    public Status status;
    public String phone_code_hash;
    public int code_digits_count;
}
