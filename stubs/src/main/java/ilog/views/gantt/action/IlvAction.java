// Stand-in for the host's diagram and Gantt renderer library (IlvAction): written from the callers in the part folders.
package ilog.views.gantt.action;

public class IlvAction extends javax.swing.AbstractAction
{

    public void actionPerformed(java.awt.event.ActionEvent p0)
    {
    }

    public javax.swing.KeyStroke getAccelerator()
    {
        return null;
    }

    public java.lang.String getAcceleratorText()
    {
        return null;
    }

    public java.lang.String getShortDescription()
    {
        return null;
    }

    public IlvAction(java.lang.String p0, javax.swing.Icon p1, javax.swing.KeyStroke p2, java.lang.String p3, java.lang.String p4)
    {
        super(p0, p1);
    }

    public void showErrorMessage(java.lang.String p0)
    {
    }
}
