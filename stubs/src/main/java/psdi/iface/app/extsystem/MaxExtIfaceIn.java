// Stand-in for the host's host framework (MaxExtIfaceIn): an enterprise service of an external system (MAXEXTIFACEIN:
// EXTSYSNAME, IFACENAME), whose importData loads a file of it: an XML message, or a flat file (FlatFileParser), each
// of its lines a record of the object the service's object structure names; the records go through the service's
// processing class as the integration framework's load hands them (psdi.iface.mic.EnterpriseServiceCache); a preview
// keeps nothing.
package psdi.iface.app.extsystem;

public class MaxExtIfaceIn extends psdi.mbo.Mbo implements psdi.iface.app.extsystem.MaxExtIfaceInRemote
{

    public psdi.iface.load.FileLoaderImpl importData(java.io.InputStream p0, java.lang.String p1, java.lang.String p2, boolean p3, psdi.mbo.MboRemote p4, boolean p5, java.lang.String p6, java.lang.String p7) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String service = getString("IFACENAME");
        org.jdom.Document data;
        try
        {
            if (p1 != null && p1.equalsIgnoreCase("XML"))
                data = new org.jdom.input.SAXBuilder().build(p0);
            else
            {
                psdi.iface.load.FlatFileParser file = new psdi.iface.load.FlatFileParser(new java.io.BufferedReader(
                        new java.io.InputStreamReader(p0, "UTF-8")), p2, p7 == null || p7.isEmpty() ? '"' : p7.charAt(0), 0);
                service = file.getInterface();
                psdi.iface.mic.EnterpriseServiceInfo info = psdi.iface.mic.EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(service);
                if (info == null)
                    throw new psdi.util.MXApplicationException("iface", "noEnterpriseService", new Object[] {service, file.getExtSysName()});
                org.jdom.Element records = new org.jdom.Element(info.getMosName() + "Set");
                for (java.util.List<java.util.Map<String, String>> r = file.nextRecord(); r != null; r = file.nextRecord())
                {
                    org.jdom.Element record = new org.jdom.Element(info.getMosName());
                    for (java.util.Map.Entry<String, String> v : r.get(0).entrySet())
                        record.addContent(new org.jdom.Element(v.getKey()).setText(v.getValue()));
                    records.addContent(record);
                }
                data = new org.jdom.Document(new org.jdom.Element("Sync" + service).addContent(records));
            }
        }
        catch (org.jdom.JDOMException | java.io.IOException e)
        {
            throw new psdi.util.MXApplicationException("iface", "fileLoadError", new Object[] {service, e.getMessage()}, e);
        }
        psdi.iface.mic.EnterpriseServiceInfo info = psdi.iface.mic.EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(service);
        if (info == null)
            throw new psdi.util.MXApplicationException("iface", "noEnterpriseService", new Object[] {service, getString("EXTSYSNAME")});
        if (!p3)
        {
            try
            {
                psdi.iface.mic.MicSetIn processing = (psdi.iface.mic.MicSetIn) Class.forName(info.getProcessClass()).getConstructor().newInstance();
                processing.processExternalData(new psdi.iface.mic.StructureData(data), info, getUserInfo(), null, getString("EXTSYSNAME"));
            }
            catch (ReflectiveOperationException e)
            {
                throw new psdi.util.MXApplicationException("iface", "fileLoadError", new Object[] {service, e.getMessage()}, e);
            }
        }
        return new psdi.iface.load.FileLoaderImpl();
    }

    public MaxExtIfaceIn(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
