// Stand-in for the host's diagram and Gantt renderer library (InteractorListener): told when a view hands over from one
// interactor to another (IlvManagerView.addInteractorListener).
package ilog.views.event;

public interface InteractorListener extends java.util.EventListener
{
    void interactorChanged(InteractorChangedEvent event);
}
