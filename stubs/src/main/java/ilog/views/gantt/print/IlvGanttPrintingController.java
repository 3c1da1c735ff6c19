// Stand-in for the host's diagram and Gantt renderer library (IlvGanttPrintingController): written from the callers in the part folders.
package ilog.views.gantt.print;

public class IlvGanttPrintingController
{

    public java.awt.Window createPrintPreviewWindow(java.awt.Window p0)
    {
        return null;
    }

    public void print(boolean p0)
    {
    }

    public void setComponentOrientation(java.awt.ComponentOrientation p0)
    {
    }

    public void setPreviewMode(int p0)
    {
    }

    public IlvGanttPrintingController(java.lang.Object p0)
    {
    }
}
