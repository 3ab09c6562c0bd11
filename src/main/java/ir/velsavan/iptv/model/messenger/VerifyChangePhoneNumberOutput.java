/*
 * Every status here, NotValid included, reaches onNext, because deliver checks only the envelope.
 */
package ir.velsavan.iptv.model.messenger;

public class VerifyChangePhoneNumberOutput {
    public enum Status {IsValid, NotValid, Expired, Used}

    public Status status;
    public User user;
}
