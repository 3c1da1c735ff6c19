// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerViewBar): written from the callers in the program.
package ilog.views.diagrammer.application;

public class IlvDiagrammerViewBar extends javax.swing.JToolBar
{

    public void applyComponentOrientation(java.awt.ComponentOrientation orientation)
    {
    }
}
