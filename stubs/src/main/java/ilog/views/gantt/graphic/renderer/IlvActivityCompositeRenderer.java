// Stand-in for the host's diagram and Gantt renderer library (IlvActivityCompositeRenderer): draws an activity by each
// of its renderers in turn.
package ilog.views.gantt.graphic.renderer;

public class IlvActivityCompositeRenderer extends ilog.views.gantt.graphic.renderer.IlvActivityRenderer
{
    private final java.util.List<IlvActivityRenderer> renderers = new java.util.ArrayList<>();

    public void addRenderer(ilog.views.gantt.graphic.renderer.IlvActivityBar renderer)
    {
        renderers.add(renderer);
    }

    public void draw(java.awt.Graphics g, ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvTransformer t)
    {
        for (IlvActivityRenderer r : renderers)
            r.draw(g, graphic, t);
    }
}
