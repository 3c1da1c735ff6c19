// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerStatusBar): written from the callers in the program.
package ilog.views.diagrammer.application;

public class IlvDiagrammerStatusBar extends javax.swing.JPanel
{

    public IlvDiagrammerStatusBar(boolean flag)
    {
    }
}
