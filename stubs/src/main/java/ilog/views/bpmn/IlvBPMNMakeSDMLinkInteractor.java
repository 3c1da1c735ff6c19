// Stand-in for the host's diagram and Gantt renderer library (IlvBPMNMakeSDMLinkInteractor): written from the callers in the program.
package ilog.views.bpmn;

public class IlvBPMNMakeSDMLinkInteractor extends ilog.views.sdm.interactor.IlvMakeSDMLinkInteractor
{

    protected boolean acceptDestination(ilog.views.IlvPoint point, ilog.views.IlvGraphic graphic)
    {
        return false;
    }

    protected boolean acceptOrigin(ilog.views.IlvPoint point, ilog.views.IlvGraphic graphic)
    {
        return false;
    }

    public java.lang.Object getPrototypeObject()
    {
        return null;
    }

    public void getTag()
    {
    }

    public IlvBPMNMakeSDMLinkInteractor(ilog.views.bpmn.IlvBPMNModeler modeler)
    {
    }
}
