// Stand-in for the host's host framework (AppDescriptor): written from the callers in the part folders.
package psdi.webclient.system.runtime;

public class AppDescriptor
{

    public org.w3c.dom.Element getDialog(java.lang.String p0, psdi.webclient.system.session.WebClientSession p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void initialize(java.lang.String p0, psdi.webclient.system.session.WebClientSession p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void initializeControls(org.w3c.dom.Element p0) throws psdi.util.MXException
    {
    }

    public void setPresentationElement(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public org.w3c.dom.Element getRecHover(java.lang.String p0, psdi.webclient.system.session.WebClientSession p1)
    {
        return null;
    }
}
