/*
 * Exist arrives inside an OK envelope, so callers see it through onNext.
 */
package ir.velsavan.iptv.model.messenger;

public class RequestChangePhoneNumberOutput {
    public enum Status {OK, Exist}

    public Status status;
    public String hash;
    public int code_digits_count;
}
