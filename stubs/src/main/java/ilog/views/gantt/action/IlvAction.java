// Stand-in for the host's diagram and Gantt renderer library (IlvAction): written from the callers in the program.
package ilog.views.gantt.action;

public class IlvAction extends javax.swing.AbstractAction
{

    public void actionPerformed(java.awt.event.ActionEvent event)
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

    public IlvAction(java.lang.String name, javax.swing.Icon icon, javax.swing.KeyStroke key, java.lang.String shortDescription, java.lang.String longDescription)
    {
        super(name, icon);
    }

    public void showErrorMessage(java.lang.String message)
    {
    }
}
