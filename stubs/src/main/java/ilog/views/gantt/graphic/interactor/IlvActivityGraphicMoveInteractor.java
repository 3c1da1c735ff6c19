// Stand-in for the host's diagram and Gantt renderer library (IlvActivityGraphicMoveInteractor): a Gantt sheet's
// interactor while a bar is dragged; where it is dropped the activity takes its new time and row.
package ilog.views.gantt.graphic.interactor;

public class IlvActivityGraphicMoveInteractor extends ilog.views.IlvManagerViewInteractor
{
}
