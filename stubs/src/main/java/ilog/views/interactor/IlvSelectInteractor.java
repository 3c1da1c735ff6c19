// Stand-in for the host's diagram and Gantt renderer library (IlvSelectInteractor): written from the callers in the program.
package ilog.views.interactor;

public class IlvSelectInteractor
{
}
