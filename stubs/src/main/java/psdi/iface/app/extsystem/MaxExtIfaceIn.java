// Stand-in for the host's host framework (MaxExtIfaceIn): an enterprise service of an external system (MAXEXTIFACEIN:
// EXTSYSNAME, IFACENAME), whose importData loads a file of it: an XML message, or a flat file (FlatFileParser), each
// of its lines a record of the object the service's object structure names; the records go through the service's
// processing class as the integration framework's load hands them (psdi.iface.mic.EnterpriseServiceCache); a preview
// keeps nothing.
package psdi.iface.app.extsystem;

public class MaxExtIfaceIn extends psdi.mbo.Mbo implements psdi.iface.app.extsystem.MaxExtIfaceInRemote
{

    public psdi.iface.load.FileLoaderImpl importData(java.io.InputStream in, java.lang.String fileType, java.lang.String delimiter, boolean ispreview, psdi.mbo.MboRemote npMbo, boolean isFileExtract, java.lang.String fileName, java.lang.String textQualifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String service = getString("IFACENAME");
        org.jdom.Document data;
        try
        {
            if (fileType != null && fileType.equalsIgnoreCase("XML"))
                data = new org.jdom.input.SAXBuilder().build(in);
            else
            {
                psdi.iface.load.FlatFileParser file = new psdi.iface.load.FlatFileParser(new java.io.BufferedReader(
                        new java.io.InputStreamReader(in, "UTF-8")), delimiter, textQualifier == null || textQualifier.isEmpty() ? '"' : textQualifier.charAt(0), 0);
                service = file.getInterface();
                psdi.iface.mic.EnterpriseServiceInfo info = psdi.iface.mic.EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(service);
                if (info == null)
                    throw new psdi.util.MXApplicationException("iface", "noEnterpriseService", new Object[] {service, file.getExtSysName()});
                psdi.iface.mos.MosInfo structure = psdi.iface.mos.ObjectStructureCache.getInstance().getMosInfo(info.getMosName());
                psdi.iface.mos.MosDetailInfo top = structure == null ? new psdi.iface.mos.MosDetailInfo(info.getMosName()) : structure.getPrimaryMosDetailInfo();
                org.jdom.Element records = new org.jdom.Element(info.getMosName() + "Set"), record = null;
                String last = null;
                for (java.util.List<java.util.Map<String, String>> r = file.nextRecord(); r != null; r = file.nextRecord())
                {
                    // a line's columns are those of the structure's objects (ObjectStructureCache), each given where not empty; the
                    // top object's record takes the others too; lines of the same top record's values add to it their children's
                    java.util.Map<String, String> line = new java.util.LinkedHashMap<>(r.get(0));
                    line.values().removeIf(v -> v == null || v.isEmpty());
                    org.jdom.Element part = flatPart(top, line), lineRecord = new org.jdom.Element(top.getObjectName());
                    for (java.util.Map.Entry<String, String> v : line.entrySet())
                        part.addContent(new org.jdom.Element(v.getKey()).setText(v.getValue()));
                    for (Object v : part.getChildren())
                        if (((org.jdom.Element) v).getChildren().isEmpty())
                            lineRecord.addContent((org.jdom.Element) ((org.jdom.Element) v).clone());
                    String values = new org.jdom.output.XMLOutputter().outputString(lineRecord);
                    if (!values.equals(last))
                        records.addContent(record = lineRecord);
                    last = values;
                    for (Object v : part.getChildren())
                        if (!((org.jdom.Element) v).getChildren().isEmpty())
                            record.addContent((org.jdom.Element) ((org.jdom.Element) v).clone());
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
        if (!ispreview)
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

    /** the element of an object of the structure with the line's values of its columns (taken from the line) and those of its children that the line gives */
    private static org.jdom.Element flatPart(psdi.iface.mos.MosDetailInfo object, java.util.Map<String, String> line) throws psdi.util.MXException, java.rmi.RemoteException
    {
        org.jdom.Element part = new org.jdom.Element(object.getObjectName());
        for (java.util.Map.Entry<String, psdi.iface.mos.IfaceColumnInfo> column : object.getColumns().entrySet())
            if (line.containsKey(column.getValue().getIfaceTbColName()))
                part.addContent(new org.jdom.Element(column.getKey()).setText(line.remove(column.getValue().getIfaceTbColName())));
        for (psdi.iface.mos.MosDetailInfo child : object.getChildren())
        {
            org.jdom.Element childPart = flatPart(child, line);
            if (!childPart.getChildren().isEmpty())
                part.addContent(childPart);
        }
        return part;
    }

    public MaxExtIfaceIn(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
