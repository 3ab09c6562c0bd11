/*
 * Body of verifyChangePhoneNumber; Gson writes code and hash as JSON keys.
 */
package ir.velsavan.iptv.model.messenger;

public class VerifyChangePhoneNumberInput {
    public String code;
    public String hash;
}
