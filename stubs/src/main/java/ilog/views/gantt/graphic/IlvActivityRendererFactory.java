// Stand-in for the host's diagram and Gantt renderer library (IlvActivityRendererFactory): which renderer draws an
// activity's bar.
package ilog.views.gantt.graphic;

public interface IlvActivityRendererFactory
{
    ilog.views.gantt.graphic.renderer.IlvActivityRenderer createActivityRenderer(ilog.views.gantt.IlvActivity activity);
}
