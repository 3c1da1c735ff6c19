// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNSelectInteractor): written from the callers in the program.
package ilog.views.bpmn;

public class IlvBPMNSelectInteractor extends ilog.views.sdm.interactor.IlvSDMCompositeSelectInteractor
{
}
