// Stand-in for the host's diagram and Gantt renderer library (IlvDocumentSetupDialog): written from the callers in the program.
package ilog.views.util.print;

public class IlvDocumentSetupDialog
{
}
