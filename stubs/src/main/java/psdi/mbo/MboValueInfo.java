// Stand-in for the host framework's MboValueInfo: the metadata of one attribute of a business object,
// read from the registry (see psdi.server.HostRegistry).
package psdi.mbo;

public class MboValueInfo
{
    static final String[] TYPES = {"ALN", "UPPER", "LOWER", "INTEGER", "SMALLINT", "BIGINT", "DECIMAL", "FLOAT",
        "AMOUNT", "DURATION", "YORN", "DATE", "DATETIME", "TIME", "LONGALN", "CLOB", "BLOB", "GL"};

    public final String objectName;
    public final String name;
    public final String type;
    public int length;
    public int scale = -1;
    public boolean required;
    public boolean key;
    public boolean persistent = true;
    public String className;
    public String defaultValue;
    public String domainId;
    public String title;
    String sameAsObject;
    String sameAsAttribute;

    public MboValueInfo(String objectName, String name, String type)
    {
        this.objectName = objectName;
        this.name = name;
        this.type = type;
        if (typeIndex(type) < 0)
            throw new IllegalArgumentException("unknown type " + type + " of " + objectName + "." + name);
        // Text attributes get a length of 30 here and other types 0, whereas the host takes each
        // attribute's length from its data dictionary.
        this.length = isNumeric() || isDate() || type.equals("YORN") ? 0 : 30;
    }

    static int typeIndex(String type)
    {
        for (int i = 0; i < TYPES.length; i++)
            if (TYPES[i].equals(type))
                return i;
        return -1;
    }

    public String getName()
    {
        return name;
    }

    public String getAttributeName()
    {
        return name;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public String getEntityColumnName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    /** the host's type code, as the callers read it: ALN 0, UPPER 1, LOWER 2, DATE 3, DATETIME 4, TIME 5, INTEGER 6,
     *  SMALLINT 7, FLOAT 8, DECIMAL 9, AMOUNT 10, DURATION 11, YORN 12, GL 13, LONGALN 14, CLOB 17, BLOB 18, BIGINT 19 */
    public int getTypeAsInt()
    {
        return new int[] {0, 1, 2, 6, 7, 19, 9, 8, 10, 11, 12, 3, 4, 5, 14, 17, 18, 13}[typeIndex(type)];
    }

    public int getLength()
    {
        return length;
    }

    public int getScale()
    {
        return scale >= 0 ? scale : (type.equals("DECIMAL") || type.equals("AMOUNT") || type.equals("DURATION") ? 2 : 0);
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isKey()
    {
        return key;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    public String getClassName()
    {
        return className;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    /** the registry's domains are lists of values, each standing for an internal value: a synonym domain */
    public DomainInfo getDomainInfo()
    {
        // Every domain comes back as a synonym domain here, whereas the host gives the DomainInfo
        // of the domain's own kind: ALN, numeric, table, crossover or synonym.
        return domainId == null ? null : new SYNONYMDomainInfo(domainId);
    }

    public String getDomainId()
    {
        return domainId;
    }

    public String getTitle()
    {
        return title != null ? title : name;
    }

    public String getSameAsObject()
    {
        return sameAsObject;
    }

    public String getSameAsAttribute()
    {
        return sameAsAttribute;
    }

    public void setSameAsObject(String object)
    {
        sameAsObject = object;
    }

    public void setSameAsAttribute(String attribute)
    {
        sameAsAttribute = attribute;
    }

    public boolean isNumeric()
    {
        int i = typeIndex(type);
        return i >= 3 && i <= 9;
    }

    public boolean isInteger()
    {
        return type.equals("INTEGER") || type.equals("SMALLINT") || type.equals("BIGINT");
    }

    public boolean isDate()
    {
        return type.equals("DATE") || type.equals("DATETIME") || type.equals("TIME");
    }

    public boolean isBoolean()
    {
        return type.equals("YORN");
    }
}
