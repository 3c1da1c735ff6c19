// Stand-in for the host's diagram and Gantt renderer library (IlvGanttSelectInteractor): a Gantt sheet's interactor
// while nothing is being dragged: a bar pressed is selected.
package ilog.views.gantt.graphic.interactor;

public class IlvGanttSelectInteractor extends ilog.views.IlvManagerViewInteractor
{
}
