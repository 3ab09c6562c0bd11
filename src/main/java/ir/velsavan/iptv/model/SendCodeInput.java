/*
 * Gson writes these field names as JSON keys, and send_type as its constant's name.
 */
package ir.velsavan.iptv.model;

public class SendCodeInput {
    public enum SendType {SMS}

    public String phone_number;
    public SendType send_type;
    public String pass_key;
}
