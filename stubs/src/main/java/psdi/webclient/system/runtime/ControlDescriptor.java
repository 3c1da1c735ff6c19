// Stand-in for the host's host framework (ControlDescriptor): written from the callers in the program.
package psdi.webclient.system.runtime;

public class ControlDescriptor
{

    public psdi.webclient.system.controller.PageInstance getInstance(psdi.webclient.system.session.WebClientSession wcs, org.w3c.dom.Element element) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
