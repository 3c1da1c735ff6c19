// Stand-in for the host's REST serializer of object structures (RESTOSStAXStructure): written from its callers in the part
// folders (the new cart template beans). It writes a record, or a set's records, as XML through the JDK's StAX writer: the
// root element the operation and the structure's name (CreatePMSCTMPL), in it the structure's set (PMSCTMPLSet), and each
// record an element of its object holding an element for each persistent attribute that has a value (a yes or no 1 or 0), and each
// non-persistent one its outbound class set (a link's offering, PMSC_DocInfo_OutProcess), but the columns the
// structure excludes (MAXINTOBJCOLS), then the records of its child objects: each object of the structure
// (MAXINTOBJDETAIL) whose hierarchy path is the record's own and the object's name, read by the relationship of that name.
// The outbound processing class of the structure's enterprise service (IFACE.SERVICE.MOS the structure,
// IFACE.SERVICE.OUTPROCESSCLASS the class: a psdi.iface.mic.MicSetOut or psdi.iface.mos.MosDefinitionImpl) is handed
// each record first: a record it leaves out is not written, nor its children; the values it puts in are written in
// place of the record's own or after them; the columns it skips are not written.
package com.ibm.tivoli.maximo.rest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXSystemException;

public class RESTOSStAXStructure
{
    private final String structure;
    private final String operation;
    /** the hierarchy path of each object of the structure, to the columns it excludes */
    private final Map<String, Set<String>> objects = new LinkedHashMap<>();
    /** the hierarchy path of each object of the structure, to its order in it */
    private final Map<String, Integer> orders = new java.util.HashMap<>();
    /** the structure's outbound processing, or null */
    private Object outbound;

    public byte[] serializeMboAsSet(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return serialize(Collections.singletonList(mbo));
    }

    public byte[] serializeMboSet(psdi.mbo.MboSetRemote mboSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        List<MboRemote> records = new ArrayList<>();
        for (int i = 0; mboSet.getMbo(i) != null; i++)
            records.add(mboSet.getMbo(i));
        return serialize(records);
    }

    /** the structure (objectStructure) read from its objects, for the operation (operationName) */
    public RESTOSStAXStructure(java.lang.Object p0, java.lang.Object p1, java.lang.String objectStructure, boolean p3, boolean p4, boolean p5, java.lang.String operationName, boolean p7, boolean p8, java.lang.Object p9, boolean useInternalForStringValues, boolean p11, boolean p12, boolean p13, boolean p14, boolean p15, boolean p16, boolean p17, boolean p18) throws psdi.util.MXException, java.rmi.RemoteException
    {
        structure = objectStructure;
        operation = operationName == null ? "" : operationName;
        UserInfo user = MXServer.getMXServer().getSystemUserInfo();
        SqlFormat sql = new SqlFormat(user, "intobjectname = :1");
        sql.setObject(1, "MAXINTOBJDETAIL", "INTOBJECTNAME", objectStructure);
        MboSetRemote details = MXServer.getMXServer().getMboSet("MAXINTOBJDETAIL", user);
        details.setWhere(sql.format());
        details.setOrderBy("objectorder");
        for (int i = 0; details.getMbo(i) != null; i++)
        {
            MboRemote detail = details.getMbo(i);
            Set<String> excluded = new HashSet<>();
            MboSetRemote columns = detail.getMboSet("MAXINTOBJCOLS");
            for (int c = 0; columns.getMbo(c) != null; c++)
                if (columns.getMbo(c).getString("INTOBJFLDTYPE").equalsIgnoreCase("EXCLUDE"))
                    excluded.add(columns.getMbo(c).getString("NAME").toUpperCase());
            objects.put(detail.getString("HIERARCHYPATH").toUpperCase(), excluded);
            orders.put(detail.getString("HIERARCHYPATH").toUpperCase(), detail.getInt("OBJECTORDER"));
        }
        if (objects.isEmpty())
            throw new MXApplicationException("iface", "invalidobjectstructure", new Object[] {objectStructure});
        String processClass = psdi.iface.mic.EnterpriseServiceCache.processClass(objectStructure, "OUTPROCESSCLASS");
        try
        {
            if (processClass != null)
                outbound = Class.forName(processClass).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new MXSystemException("iface", "fileexport_process_error", new Object[] {objectStructure}, e);
        }
    }

    private byte[] serialize(List<MboRemote> records) throws psdi.util.MXException, java.rmi.RemoteException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement(operation + structure);
            xml.writeStartElement(structure + "Set");
            for (MboRemote record : records)
                write(xml, record, record.getName().toUpperCase());
            xml.writeEndElement();
            xml.writeEndElement();
            xml.writeEndDocument();
            xml.close();
        }
        catch (XMLStreamException e)
        {
            throw new MXSystemException("iface", "invalidxml", e);
        }
        return out.toByteArray();
    }

    /** a record at its path in the structure, unless its outbound processing leaves it out: its values, then its child objects' records */
    private void write(XMLStreamWriter xml, MboRemote record, String path) throws XMLStreamException, psdi.util.MXException, java.rmi.RemoteException
    {
        Map<String, Object> given = new LinkedHashMap<>();
        Set<String> held = nonPersistentSet((Mbo) record);
        psdi.iface.mos.MosDetailInfo detail = new psdi.iface.mos.MosDetailInfo(record.getName().toUpperCase(), orders.getOrDefault(path, 0));
        if (outbound instanceof psdi.iface.mic.MicSetOut ? ((psdi.iface.mic.MicSetOut) outbound).checkBusinessRules(record, detail, given) != 0
                : outbound != null && ((psdi.iface.mos.MosDefinitionImpl) outbound).checkBusinessRules(record, detail, given) != 0)
            return;
        Set<String> putIn = nonPersistentSet((Mbo) record); // the non-persistent values the outbound class set
        putIn.removeAll(held);
        Set<String> skipped = new HashSet<>(objects.getOrDefault(path, Collections.emptySet()));
        Set<String> columns = outbound instanceof psdi.iface.mic.MicSetOut ? ((psdi.iface.mic.MicSetOut) outbound).getColumnsToSkip(record) : null;
        for (String column : columns == null ? Collections.<String>emptySet() : columns)
            skipped.add(column.toUpperCase());
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> v : given.entrySet())
            values.put(v.getKey().toUpperCase(), v.getValue());
        xml.writeStartElement(record.getName().toUpperCase());
        MboSetInfo info = ((Mbo) record).getMboSetInfo();
        for (MboValueInfo attribute : info.attributes.values())
        {
            String name = attribute.getName();
            if (values.containsKey(name))
                writeValue(xml, name, values.remove(name));
            else if ((attribute.isPersistent() || putIn.contains(name)) && !skipped.contains(name) && !record.isNull(name))
                writeValue(xml, name, attribute.isBoolean() ? (record.getBoolean(name) ? "1" : "0") : record.getString(name));
        }
        for (Map.Entry<String, Object> v : values.entrySet())
            writeValue(xml, v.getKey(), v.getValue());
        for (String child : objects.keySet())
        {
            if (!child.startsWith(path + "/") || child.indexOf('/', path.length() + 1) >= 0)
                continue;
            MboSetRemote children = record.getMboSet(child.substring(path.length() + 1));
            for (int i = 0; children.getMbo(i) != null; i++)
                write(xml, children.getMbo(i), child);
        }
        xml.writeEndElement();
    }

    /** the record's non-persistent attributes whose values were set */
    private static Set<String> nonPersistentSet(Mbo record)
    {
        Set<String> names = new HashSet<>();
        for (MboValueInfo attribute : record.getMboSetInfo().attributes.values())
            if (!attribute.isPersistent() && record.getInstanciatedMboValue(attribute.getName()) != null && record.getInstanciatedMboValue(attribute.getName()).isModified())
                names.add(attribute.getName());
        return names;
    }

    /** an element of a value, bytes in base64; none for no value */
    private static void writeValue(XMLStreamWriter xml, String name, Object value) throws XMLStreamException
    {
        if (value == null)
            return;
        xml.writeStartElement(name);
        xml.writeCharacters(value instanceof byte[] ? java.util.Base64.getEncoder().encodeToString((byte[]) value) : value.toString());
        xml.writeEndElement();
    }
}
