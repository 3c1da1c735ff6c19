// Stand-in for the host's host framework (Property): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class Property
{

    public boolean getFlag(int p0)
    {
        return false;
    }

    public java.lang.String getName()
    {
        return null;
    }

    public java.util.List<java.lang.String> getParameterList()
    {
        return null;
    }

    public java.lang.String getValue()
    {
        return null;
    }

    public java.lang.String getValue(java.util.List p0)
    {
        return null;
    }

    public boolean isParameterized()
    {
        return false;
    }

    public void setDetaultValue(java.lang.String p0)
    {
    }

    public void setFlagFromString(java.lang.String p0)
    {
    }

    public void setValue(java.lang.String p0)
    {
    }

    public Property(psdi.webclient.system.controller.Property p0)
    {
    }

    public Property(java.lang.String p0)
    {
    }
}
