// Stand-in for the host's diagram and Gantt renderer library (IlvZoomToFitAction): written from the callers in the program.
package ilog.views.gantt.action;

public class IlvZoomToFitAction extends ilog.views.gantt.action.IlvAction
{

    public IlvZoomToFitAction(ilog.views.gantt.IlvHierarchyChart chart, java.lang.String name, javax.swing.Icon icon, javax.swing.KeyStroke key, java.lang.String shortDescription, java.lang.String longDescription)
    {
        super(name, icon, key, shortDescription, longDescription);
    }

    public void actionPerformed(java.awt.event.ActionEvent event)
    {
    }

    public double getMargin()
    {
        return 0;
    }

    public void setIntervalPolicy(com.ibm.tivoli.maximo.skd.dispatcher.applet.actions.FWMZoomFitPolicy intervalPolicy)
    {
    }

}
