// Stand-in for the host's diagram and Gantt renderer library (IlvGeneralResource): written from the callers in the part folders.
package ilog.views.gantt.model.general;

public class IlvGeneralResource implements ilog.views.gantt.IlvResource, java.io.Serializable
{

    public java.lang.String getID()
    {
        return null;
    }

    public java.lang.Object getProperty(java.lang.String p0)
    {
        return null;
    }
}
