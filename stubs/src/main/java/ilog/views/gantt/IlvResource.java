// Stand-in for the host's diagram and Gantt renderer library (IlvResource): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvResource
{

    public java.lang.String getID()
    {
        return null;
    }

    public java.lang.String getName()
    {
        return null;
    }
}
