/*
 * Gson writes new_phone_number as the body's only JSON key.
 */
package ir.velsavan.iptv.model.messenger;

public class RequestChangePhoneNumberInput {
    public String new_phone_number;
}
