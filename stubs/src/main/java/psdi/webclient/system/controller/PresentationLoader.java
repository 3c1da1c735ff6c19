// Stand-in for the host's host framework (PresentationLoader): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class PresentationLoader
{

    public java.lang.String exportXML(psdi.webclient.system.session.WebClientSession p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getAppID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getXMLString(psdi.webclient.system.session.WebClientSession p0, psdi.webclient.system.controller.PageInstance p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void importApp(psdi.webclient.system.session.WebClientSession p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void writeFormattedXML(java.io.PrintWriter p0, java.lang.String p1, psdi.webclient.system.controller.LabelCache p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
