// Stand-in for the host's diagram and Gantt renderer library (IlvAbstractCellRenderer): written from the callers in the program.
package ilog.views.util.swing;

public class IlvAbstractCellRenderer extends javax.swing.JLabel
{

}
