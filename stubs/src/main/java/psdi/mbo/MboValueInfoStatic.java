// Stand-in for the host framework's MboValueInfoStatic: the metadata of an attribute as callers may read it.
package psdi.mbo;

public class MboValueInfoStatic
{
    private final MboValueInfo info;

    public MboValueInfoStatic(MboValueInfo info)
    {
        this.info = info;
    }

    public String getTitle()
    {
        return info.getTitle();
    }

    public String getAttributeName()
    {
        return info.getName();
    }

    public String getEntityColumnName()
    {
        return info.getEntityColumnName();
    }

    public String getObjectName()
    {
        return info.getObjectName();
    }

    public String getEntityName()
    {
        return info.getObjectName();
    }

    public int getLength()
    {
        return info.getLength();
    }

    /** the stand-in keeps one length an attribute */
    public int getLength(boolean unused)
    {
        return info.getLength();
    }

    public int getTypeAsInt()
    {
        return info.getTypeAsInt();
    }

    public boolean isNumeric()
    {
        return info.isNumeric();
    }

    public boolean isPersistent()
    {
        return info.isPersistent();
    }
}
