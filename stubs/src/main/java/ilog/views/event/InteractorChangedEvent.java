// Stand-in for the host's diagram and Gantt renderer library (InteractorChangedEvent): a view has handed over from its
// old interactor to another.
package ilog.views.event;

public class InteractorChangedEvent extends java.util.EventObject
{
    private final ilog.views.IlvManagerViewInteractor oldValue;

    public InteractorChangedEvent(ilog.views.IlvManagerView view, ilog.views.IlvManagerViewInteractor oldValue)
    {
        super(view);
        this.oldValue = oldValue;
    }

    public ilog.views.IlvManagerView getManagerView()
    {
        return (ilog.views.IlvManagerView) getSource();
    }

    public ilog.views.IlvManagerViewInteractor getOldValue()
    {
        return oldValue;
    }
}
