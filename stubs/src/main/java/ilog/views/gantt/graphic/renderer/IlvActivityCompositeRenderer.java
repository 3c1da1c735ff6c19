// Stand-in for the host's diagram and Gantt renderer library (IlvActivityCompositeRenderer): written from the callers in the part folders.
package ilog.views.gantt.graphic.renderer;

public class IlvActivityCompositeRenderer extends ilog.views.gantt.graphic.renderer.IlvActivityRenderer
{

    public void addRenderer(ilog.views.gantt.graphic.renderer.IlvActivityBar p0)
    {
    }
}
