// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerPropertySheet): written from the callers in the program.
package ilog.views.diagrammer.application;

public class IlvDiagrammerPropertySheet
{

    public static void allowUserDefinedType(boolean allow)
    {
    }
}
