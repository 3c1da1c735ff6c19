// Stand-in for the host's diagram and Gantt renderer library (IlvActivityUserDefinedProperty): written from the callers in the part folders.
package ilog.views.gantt.property;

public class IlvActivityUserDefinedProperty
{

    public java.text.Format getFormat()
    {
        return null;
    }

    public java.lang.String getValue(java.lang.Object p0)
    {
        return null;
    }

    protected java.lang.Object getValueImpl(java.lang.Object p0)
    {
        return null;
    }

    public void setFormat(java.text.Format p0)
    {
    }

    public IlvActivityUserDefinedProperty(java.lang.String p0, java.lang.Class p1)
    {
    }

    public IlvActivityUserDefinedProperty(java.lang.String p0)
    {
    }
}
