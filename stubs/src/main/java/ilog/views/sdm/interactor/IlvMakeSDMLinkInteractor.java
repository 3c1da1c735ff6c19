// Stand-in for the host's diagram and Gantt renderer library (IlvMakeSDMLinkInteractor): written from the callers in the program.
package ilog.views.sdm.interactor;

public class IlvMakeSDMLinkInteractor extends ilog.views.IlvManagerViewInteractor
{
}
