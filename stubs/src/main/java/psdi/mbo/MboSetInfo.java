// Stand-in for the host framework's MboSetInfo: the metadata of one business object (its set class,
// table, attributes and relationships), read from the registry (see psdi.server.HostRegistry).
package psdi.mbo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MboSetInfo
{
    final String name;
    public String setClassName;
    public String table;
    /** the select of an object that the database holds as a view of other tables, or null */
    public String view;
    /** the condition of the object's own rows, where it is kept in another object's table (the class of SR in TICKET), or null */
    public String where;
    public boolean persistent = true;
    /** the unique id of an object that the host keeps as a view of another object's table (an offering's ITEMID), or null */
    public String uniqueId;
    public final Map<String, MboValueInfo> attributes = new LinkedHashMap<>();
    public final Map<String, RelationInfo> relations = new LinkedHashMap<>();

    public MboSetInfo(String name)
    {
        this.name = name.toUpperCase();
    }

    public String getName()
    {
        return name;
    }

    public String getObjectName()
    {
        return name;
    }

    public String getEntityName()
    {
        return getTable();
    }

    public String getTable()
    {
        return table != null ? table : name;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    /** TABLEID, or TABLEUID where the object has a TABLEID attribute that is no whole number, or the one the registry names */
    public String getUniqueIDName()
    {
        if (uniqueId != null)
            return uniqueId;
        MboValueInfo a = attributes.get(getTable() + "ID");
        return a == null || a.isInteger() ? getTable() + "ID" : getTable() + "UID";
    }

    public boolean isAsUniqueId(String attribute)
    {
        return getUniqueIDName().equalsIgnoreCase(attribute);
    }

    public MboValueInfo getMboValueInfo(String attribute)
    {
        return attribute == null ? null : attributes.get(attribute.toUpperCase());
    }

    public MboValueInfo getAttribute(String attribute)
    {
        return getMboValueInfo(attribute);
    }

    public Iterator<MboValueInfo> getAttributes()
    {
        return attributes.values().iterator();
    }

    /** the attributes by their upper-case names */
    public Map<String, MboValueInfo> getAttributeDetails()
    {
        return new LinkedHashMap<>(attributes);
    }

    public RelationInfo getRelationInfo(String relationship)
    {
        return relationship == null ? null : relations.get(relationship.toUpperCase());
    }

    /** the object whose table this one is kept in (TICKET for SR), else this object itself */
    public MboSetInfo getBaseMboInfo()
    {
        MboSetInfo base = name.equals(getTable()) ? null : psdi.server.MXServer.server().getRegistry().objects.get(getTable());
        return base != null ? base : this;
    }

    public java.util.Enumeration<MboValueInfo> getMboValuesInfo()
    {
        return java.util.Collections.enumeration(attributes.values());
    }

    public String[] getKeyAttributes()
    {
        java.util.List<String> keys = new java.util.ArrayList<>();
        for (MboValueInfo a : attributes.values())
            if (a.isKey())
                keys.add(a.getName());
        return keys.toArray(new String[0]);
    }

    /** whether the object's records belong to a site, an organization or the whole system */
    public String getSiteOrgTypeAsString()
    {
        return attributes.containsKey("SITEID") ? "SITE" : attributes.containsKey("ORGID") ? "ORG" : "SYSTEM";
    }

    public boolean isBasedOn(String objectName)
    {
        return objectName != null && (objectName.equalsIgnoreCase(name) || objectName.equalsIgnoreCase(getTable()));
    }
}
