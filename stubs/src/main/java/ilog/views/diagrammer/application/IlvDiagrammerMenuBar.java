// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerMenuBar): a diagrammer's menu bar.
package ilog.views.diagrammer.application;

public class IlvDiagrammerMenuBar extends javax.swing.JMenuBar
{
}
