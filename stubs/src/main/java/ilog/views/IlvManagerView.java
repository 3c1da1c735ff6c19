// Stand-in for the host's diagram and Gantt renderer library (IlvManagerView): a view of the graphics its manager holds;
// its interactor listeners are told when it hands over from one interactor to another.
package ilog.views;

public class IlvManagerView extends javax.swing.JComponent
{
    private final IlvManager manager = new IlvManager();
    private final java.util.List<ilog.views.event.InteractorListener> interactorListeners = new java.util.ArrayList<>();

    public IlvManager getManager()
    {
        return manager;
    }

    public void addInteractorListener(ilog.views.event.InteractorListener listener)
    {
        interactorListeners.add(listener);
    }

    /** the view hands over from the old interactor to another */
    protected void interactorChanged(IlvManagerViewInteractor oldValue)
    {
        ilog.views.event.InteractorChangedEvent event = new ilog.views.event.InteractorChangedEvent(this, oldValue);
        for (ilog.views.event.InteractorListener listener : interactorListeners)
            listener.interactorChanged(event);
    }
}
