// Stand-in for the host's REST serializer of object structures (RESTOSStAXStructure): written from its callers in the part
// folders (the new cart template beans). It writes a record, or a set's records, as XML through the JDK's StAX writer: the
// root element the operation and the structure's name (CreatePMSCTMPL), in it the structure's set (PMSCTMPLSet), and each
// record an element of its object holding an element for each persistent attribute that has a value (but the columns the
// structure excludes, MAXINTOBJCOLS), then the records of its child objects: each object of the structure
// (MAXINTOBJDETAIL) whose hierarchy path is the record's own and the object's name, read by the relationship of that name.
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

    public byte[] serializeMboAsSet(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return serialize(Collections.singletonList(p0));
    }

    public byte[] serializeMboSet(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        List<MboRemote> records = new ArrayList<>();
        for (int i = 0; p0.getMbo(i) != null; i++)
            records.add(p0.getMbo(i));
        return serialize(records);
    }

    /** the structure (p2) read from its objects, for the operation (p6) */
    public RESTOSStAXStructure(java.lang.Object p0, java.lang.Object p1, java.lang.String p2, boolean p3, boolean p4, boolean p5, java.lang.String p6, boolean p7, boolean p8, java.lang.Object p9, boolean p10, boolean p11, boolean p12, boolean p13, boolean p14, boolean p15, boolean p16, boolean p17, boolean p18) throws psdi.util.MXException, java.rmi.RemoteException
    {
        structure = p2;
        operation = p6 == null ? "" : p6;
        UserInfo user = MXServer.getMXServer().getSystemUserInfo();
        SqlFormat sql = new SqlFormat(user, "intobjectname = :1");
        sql.setObject(1, "MAXINTOBJDETAIL", "INTOBJECTNAME", p2);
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
        }
        if (objects.isEmpty())
            throw new MXApplicationException("iface", "invalidobjectstructure", new Object[] {p2});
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

    /** a record at its path in the structure: its values, then its child objects' records */
    private void write(XMLStreamWriter xml, MboRemote record, String path) throws XMLStreamException, psdi.util.MXException, java.rmi.RemoteException
    {
        xml.writeStartElement(record.getName().toUpperCase());
        MboSetInfo info = ((Mbo) record).getMboSetInfo();
        Set<String> excluded = objects.getOrDefault(path, Collections.emptySet());
        for (MboValueInfo attribute : info.attributes.values())
        {
            String name = attribute.getName();
            if (!attribute.isPersistent() || excluded.contains(name) || record.isNull(name))
                continue;
            xml.writeStartElement(name);
            xml.writeCharacters(record.getString(name));
            xml.writeEndElement();
        }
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
}
