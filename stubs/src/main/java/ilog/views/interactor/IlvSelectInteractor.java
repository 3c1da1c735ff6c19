// Stand-in for the host's diagram and Gantt renderer library (IlvSelectInteractor): written from the callers in the part folders.
package ilog.views.interactor;

public class IlvSelectInteractor
{
}
