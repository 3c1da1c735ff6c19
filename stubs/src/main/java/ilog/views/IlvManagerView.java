// Stand-in for the host's diagram and Gantt renderer library (IlvManagerView): written from the callers in the part folders.
package ilog.views;

public class IlvManagerView extends javax.swing.JComponent
{
}
