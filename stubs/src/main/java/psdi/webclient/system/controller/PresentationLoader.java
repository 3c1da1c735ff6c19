// Stand-in for the host's host framework (PresentationLoader): written from the callers in the program.
package psdi.webclient.system.controller;

public class PresentationLoader
{

    public java.lang.String exportXML(psdi.webclient.system.session.WebClientSession wcs, java.lang.String appName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        // Gives null in this stub, where the host's loader returns the application's presentation
        // as XML.
        return null;
    }

    public java.lang.Object getAppID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getXMLString(psdi.webclient.system.session.WebClientSession wcs, psdi.webclient.system.controller.PageInstance page) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void importApp(psdi.webclient.system.session.WebClientSession wcs, java.lang.String presentationXML) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void writeFormattedXML(java.io.PrintWriter writer, java.lang.String xml, psdi.webclient.system.controller.LabelCache labelCache) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
