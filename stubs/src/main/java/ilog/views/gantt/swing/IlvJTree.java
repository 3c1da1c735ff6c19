// Stand-in for the host's diagram and Gantt renderer library (IlvJTree): written from the callers in the program.
package ilog.views.gantt.swing;

public class IlvJTree extends javax.swing.JTree
{
}
