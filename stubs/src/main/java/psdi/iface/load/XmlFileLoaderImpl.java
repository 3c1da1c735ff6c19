// Stand-in for the host's host framework (XmlFileLoaderImpl): written from the callers in the program.
// The integration framework's load of an XML file: the message goes to the enterprise service's processing class
// (psdi.iface.mic.EnterpriseServiceCache), as the integration user (the property mxe.int.dfltuser), who has a person.
package psdi.iface.load;

public class XmlFileLoaderImpl
{

    public void processXMLData(java.io.FileInputStream input, java.lang.String extSystem, java.lang.String serviceName, psdi.iface.load.RecoveryService recService, java.lang.Object p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.iface.mic.EnterpriseServiceInfo service = psdi.iface.mic.EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(serviceName);
        if (service == null)
            throw new psdi.util.MXApplicationException("iface", "noEnterpriseService", new Object[] {serviceName, extSystem});
        try
        {
            org.jdom.Document data = new org.jdom.input.SAXBuilder().build(input);
            psdi.iface.mic.MicSetIn processing = (psdi.iface.mic.MicSetIn) Class.forName(service.getProcessClass()).getConstructor().newInstance();
            psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
            processing.processExternalData(new psdi.iface.mic.StructureData(data), service, server.getUserInfo(server.getProperty("mxe.int.dfltuser")), null, extSystem);
        }
        catch (org.jdom.JDOMException | java.io.IOException | ReflectiveOperationException e)
        {
            throw new psdi.util.MXApplicationException("iface", "fileLoadError", new Object[] {serviceName, e.getMessage()}, e);
        }
    }

    public XmlFileLoaderImpl(boolean p0, boolean p1, boolean p2, java.lang.String filePath, java.lang.String instanceName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
