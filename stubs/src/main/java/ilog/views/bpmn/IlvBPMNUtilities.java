// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNUtilities): written from the callers in the program.
package ilog.views.bpmn;

public class IlvBPMNUtilities
{
}
