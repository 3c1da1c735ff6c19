// Stand-in for the host's diagram and Gantt renderer library (IlvActivityGraphicMoveInteractor): written from the callers in the part folders.
package ilog.views.gantt.graphic.interactor;

public class IlvActivityGraphicMoveInteractor extends ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor
{
}
