// Part of the host stand-in: what MXServer tells of how it runs.
package psdi.server;

public class MXServerInfo
{
    /** the stand-in signs no one in through an application server */
    public boolean useAppServerSecurity()
    {
        return false;
    }
}
