// Stand-in for the host's diagram and Gantt renderer library (IlvGanttPrintingController): written from the callers in the part folders.
package ilog.views.gantt.print;

public class IlvGanttPrintingController
{

    public java.awt.Window createPrintPreviewWindow(java.awt.Window p0)
    {
        return null;
    }

    public void print(boolean p0) throws java.awt.print.PrinterException
    {
    }

    public void setComponentOrientation(java.awt.ComponentOrientation p0)
    {
    }

    public void setPreviewMode(int p0)
    {
    }

    public IlvGanttPrintingController(ilog.views.gantt.print.IlvGanttPrintableDocument p0)
    {
    }

    public IlvGanttPrintingController(ilog.views.gantt.IlvHierarchyChart p0)
    {
    }

    public ilog.views.util.print.IlvDocumentSetupDialog createSetupDialog(java.awt.Frame owner, boolean p1, boolean p2)
    {
        return null;
    }

    public void setupDialog(java.awt.Frame owner, boolean p1, boolean p2)
    {
    }

    public void printPreview(java.awt.Frame owner)
    {
    }
}
