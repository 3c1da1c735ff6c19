// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerOverview): written from the callers in the program.
package ilog.views.diagrammer.application;

public class IlvDiagrammerOverview extends javax.swing.JPanel
{
}
