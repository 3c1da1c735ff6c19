// Part of the host stand-in: the server's board of posted flags, which the host's MXServer holds, set
// for everyone or for one user.
package psdi.server;

import java.util.HashSet;
import java.util.Set;

import psdi.security.UserInfo;

public class BulletinBoard
{
    private final Set<String> posted = new HashSet<>();

    private static String key(String flag, UserInfo user)
    {
        return (user == null ? "" : user.getUserName()) + "|" + flag;
    }

    public synchronized void post(String flag)
    {
        posted.add(key(flag, null));
    }

    public synchronized void post(String flag, UserInfo user)
    {
        posted.add(key(flag, user));
    }

    public synchronized boolean isPosted(String flag)
    {
        return posted.contains(key(flag, null));
    }

    public synchronized boolean isPosted(String flag, UserInfo user)
    {
        return posted.contains(key(flag, user));
    }

    public synchronized void remove(String flag)
    {
        posted.remove(key(flag, null));
    }

    public synchronized void remove(String flag, UserInfo user)
    {
        posted.remove(key(flag, user));
    }
}
