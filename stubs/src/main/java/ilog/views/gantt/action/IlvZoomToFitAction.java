// Stand-in for the host's diagram and Gantt renderer library (IlvZoomToFitAction): written from the callers in the part folders.
package ilog.views.gantt.action;

public class IlvZoomToFitAction
{

    public void actionPerformed(java.awt.event.ActionEvent p0)
    {
    }

    public double getMargin()
    {
        return 0;
    }

    public void setIntervalPolicy(com.ibm.tivoli.maximo.skd.dispatcher.applet.actions.FWMZoomFitPolicy p0)
    {
    }

    public IlvZoomToFitAction(ilog.views.gantt.IlvHierarchyChart p0, java.lang.String p1, javax.swing.Icon p2, javax.swing.KeyStroke p3, java.lang.String p4, java.lang.String p5)
    {
    }
}
