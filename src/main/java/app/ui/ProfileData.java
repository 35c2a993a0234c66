/*
 * Plain holder for a profile's name, server and token strings.
 */
package app.ui;

public final class ProfileData {
    public String name;
    public String server;
    public String token;
}
