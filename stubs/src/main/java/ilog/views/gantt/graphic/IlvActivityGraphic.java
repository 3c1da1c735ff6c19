// Stand-in for the host's diagram and Gantt renderer library (IlvActivityGraphic): written from the callers in the part folders.
package ilog.views.gantt.graphic;

public class IlvActivityGraphic
{

    public ilog.views.IlvRect boundingBox(ilog.views.IlvTransformer p0)
    {
        return null;
    }

    public ilog.views.gantt.IlvActivity getActivity()
    {
        return null;
    }

    public java.lang.Object getGanttRow()
    {
        return null;
    }
}
