// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerAction): written from the callers in the part folders.
package ilog.views.diagrammer.application;

public class IlvDiagrammerAction
{
    public static final ilog.views.diagrammer.application.IlvDiagrammerPaletteAction about = null;
    public static final java.lang.Object delete = null;
    public static final java.lang.Object fitToContents = null;
    public static final java.lang.Object layoutAllNodes = null;
    public static final java.lang.Object pan = null;
    public static final java.lang.Object printWithDialog = null;
    public static final java.lang.Object zoom = null;
    public static final java.lang.Object zoomIn = null;
    public static final java.lang.Object zoomOut = null;

    public static class Handler
    {
    }

    public void setHandler(ilog.views.diagrammer.application.IlvDiagrammerAction.Handler p0)
    {
    }
}
