// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerMenuBar): written from the callers in the part folders.
package ilog.views.diagrammer.application;

public class IlvDiagrammerMenuBar extends javax.swing.JMenuBar
{

    public void setVisible(boolean p0)
    {
    }
}
