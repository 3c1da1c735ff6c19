// Stand-in for the host's diagram and Gantt renderer library (InteractorChangedEvent): written from the callers in the part folders.
package ilog.views.event;

public class InteractorChangedEvent
{

    public ilog.views.sdm.IlvSDMView getManagerView()
    {
        return null;
    }

    public ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractor getOldValue()
    {
        return null;
    }

    public java.lang.String getSource()
    {
        return null;
    }
}
