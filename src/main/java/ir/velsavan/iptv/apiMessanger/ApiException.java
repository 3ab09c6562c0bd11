/*
 * Raised inside MessengerApi's deliver; status keeps the server's text, which may be null.
 */
package ir.velsavan.iptv.apiMessanger;

/**
 * The server answered, but with a status other than OK.
 */
public class ApiException extends RuntimeException {
    public final String status;

    public ApiException(String status) {
        super("messenger API status: " + status);
        this.status = status;
    }
}
