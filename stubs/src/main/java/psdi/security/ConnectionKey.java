// Stand-in for the host framework's ConnectionKey: names the database connection that a user holds.
package psdi.security;

import java.io.Serializable;

public class ConnectionKey implements Serializable
{
    private final UserInfo user;

    public ConnectionKey(UserInfo user)
    {
        this.user = user;
    }

    public UserInfo getUserInfo()
    {
        return user;
    }
}
