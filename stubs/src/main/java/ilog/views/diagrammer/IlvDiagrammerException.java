// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerException): written from the callers in the program.
package ilog.views.diagrammer;

public class IlvDiagrammerException extends java.lang.Exception
{
}
