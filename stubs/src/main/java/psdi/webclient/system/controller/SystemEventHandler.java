// Stand-in for the host's host framework (SystemEventHandler): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class SystemEventHandler
{

    public psdi.webclient.system.session.WebClientSession getWebClientSession()
    {
        return null;
    }

    public int gotoapp()
    {
        return 0;
    }
}
