// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNSelectInteractor): written from the callers in the part folders.
package ilog.views.bpmn;

public class IlvBPMNSelectInteractor extends ilog.views.sdm.interactor.IlvSDMCompositeSelectInteractor
{
}
