// Stand-in for the host's host framework (Property): written from the callers in the program.
package psdi.webclient.system.controller;

public class Property
{

    public boolean getFlag(int flag)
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

    public java.lang.String getValue(java.util.List parameters)
    {
        return null;
    }

    public boolean isParameterized()
    {
        return false;
    }

    public void setDetaultValue(java.lang.String defaultValue)
    {
    }

    public void setFlagFromString(java.lang.String flagName)
    {
    }

    /**
     * The value is ignored here, so getValue still gives null; the host's property keeps it.
     */
    public void setValue(java.lang.String value)
    {
    }

    public Property(psdi.webclient.system.controller.Property property)
    {
    }

    public Property(java.lang.String name)
    {
    }
}
