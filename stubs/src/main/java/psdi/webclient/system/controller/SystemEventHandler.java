// Stand-in for the host's host framework (SystemEventHandler): written from the callers in the program.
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
