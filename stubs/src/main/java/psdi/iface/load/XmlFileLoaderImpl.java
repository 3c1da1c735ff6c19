// Stand-in for the host's host framework (XmlFileLoaderImpl): written from the callers in the part folders.
// The integration framework's load of an XML file: the message goes to the enterprise service's processing class
// (psdi.iface.mic.EnterpriseServiceCache), as the integration user (the property mxe.int.dfltuser), who has a person.
package psdi.iface.load;

public class XmlFileLoaderImpl
{

    public void processXMLData(java.io.FileInputStream p0, java.lang.String p1, java.lang.String p2, psdi.iface.load.RecoveryService p3, java.lang.Object p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.iface.mic.EnterpriseServiceInfo service = psdi.iface.mic.EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(p2);
        if (service == null)
            throw new psdi.util.MXApplicationException("iface", "noEnterpriseService", new Object[] {p2, p1});
        try
        {
            org.jdom.Document data = new org.jdom.input.SAXBuilder().build(p0);
            psdi.iface.mic.MicSetIn processing = (psdi.iface.mic.MicSetIn) Class.forName(service.getProcessClass()).getConstructor().newInstance();
            psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
            processing.processExternalData(new psdi.iface.mic.StructureData(data), service, server.getUserInfo(server.getProperty("mxe.int.dfltuser")), null, p1);
        }
        catch (org.jdom.JDOMException | java.io.IOException | ReflectiveOperationException e)
        {
            throw new psdi.util.MXApplicationException("iface", "fileLoadError", new Object[] {p2, e.getMessage()}, e);
        }
    }

    public XmlFileLoaderImpl(boolean p0, boolean p1, boolean p2, java.lang.String p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
