// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerToolBar): written from the callers in the part folders.
package ilog.views.diagrammer.application;

public class IlvDiagrammerToolBar extends javax.swing.JToolBar
{

    public void addAction(javax.swing.Action p0)
    {
    }

    public void addSeparator()
    {
    }

    public javax.swing.Action[] getActions()
    {
        return null;
    }

    public void removeAll()
    {
    }

    public void repaint()
    {
    }

    public void revalidate()
    {
    }

    public void setVisible(boolean p0)
    {
    }
}
