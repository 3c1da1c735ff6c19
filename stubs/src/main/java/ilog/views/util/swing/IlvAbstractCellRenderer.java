// Stand-in for the host's diagram and Gantt renderer library (IlvAbstractCellRenderer): written from the callers in the part folders.
package ilog.views.util.swing;

public class IlvAbstractCellRenderer extends javax.swing.JLabel
{

}
