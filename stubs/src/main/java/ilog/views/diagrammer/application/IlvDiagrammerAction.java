// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerAction): written from the callers in the program.
package ilog.views.diagrammer.application;

public class IlvDiagrammerAction extends javax.swing.AbstractAction
{
    public static final ilog.views.diagrammer.application.IlvDiagrammerPaletteAction about = new IlvDiagrammerPaletteAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction delete = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction fitToContents = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction layoutAllNodes = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction pan = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction printWithDialog = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction zoom = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction zoomIn = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction zoomOut = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction select = new IlvDiagrammerAction();
    public static final ilog.views.diagrammer.application.IlvDiagrammerAction viewTable = new IlvDiagrammerAction();

    /** what an action does */
    public static class Handler
    {
        /** the library's own part of the action: the renderer is not here, so nothing */
        public void perform(IlvDiagrammerAction action, ilog.views.diagrammer.IlvDiagrammer diagrammer, java.awt.event.ActionEvent e) throws Exception
        {
        }
    }

    private Handler handler;

    public void setHandler(ilog.views.diagrammer.application.IlvDiagrammerAction.Handler newHandler)
    {
        handler = newHandler;
    }

    /** the renderer is not here: the action runs its handler without a diagrammer */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        try
        {
            if (handler != null)
                handler.perform(this, null, e);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
