/*
 * AppPreferences.setUser stores this as JSON, and UserConfig matches phone exactly.
 */
package ir.velsavan.iptv.model.messenger;

public class User {
    public String user_guid;
    public String phone;
    /**
     * The token that the client sends with each request for this user.
     */
    public String auth;
}
