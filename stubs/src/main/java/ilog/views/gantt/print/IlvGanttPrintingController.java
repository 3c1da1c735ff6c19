// Stand-in for the host's diagram and Gantt renderer library (IlvGanttPrintingController): written from the callers in the program.
package ilog.views.gantt.print;

public class IlvGanttPrintingController
{

    public java.awt.Window createPrintPreviewWindow(java.awt.Window owner)
    {
        return null;
    }

    /**
     * Prints nothing here, unlike the library's controller, which prints the document.
     */
    public void print(boolean withDialog) throws java.awt.print.PrinterException
    {
    }

    public void setComponentOrientation(java.awt.ComponentOrientation orientation)
    {
    }

    public void setPreviewMode(int previewMode)
    {
    }

    public IlvGanttPrintingController(ilog.views.gantt.print.IlvGanttPrintableDocument document)
    {
    }

    public IlvGanttPrintingController(ilog.views.gantt.IlvHierarchyChart chart)
    {
    }

    public ilog.views.util.print.IlvDocumentSetupDialog createSetupDialog(java.awt.Frame owner, boolean flag1, boolean flag2)
    {
        return null;
    }

    public void setupDialog(java.awt.Frame owner, boolean flag1, boolean flag2)
    {
    }

    public void printPreview(java.awt.Frame owner)
    {
    }
}
