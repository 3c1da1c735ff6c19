// Stand-in for the host's diagram and Gantt renderer library (IlvSDMCompositeSelectInteractor): written from the callers in the program.
package ilog.views.sdm.interactor;

public class IlvSDMCompositeSelectInteractor extends ilog.views.interactor.IlvSelectInteractor
{

    public void setOpaqueMove(boolean opaqueMove)
    {
    }

    public void setOpaqueResize(boolean opaqueResize)
    {
    }
}
