// Stand-in for the host's diagram and Gantt renderer library (IlvActivityRenderer): what draws an activity's bar.
package ilog.views.gantt.graphic.renderer;

public class IlvActivityRenderer
{
    public void draw(java.awt.Graphics g, ilog.views.gantt.graphic.IlvActivityGraphic graphic, ilog.views.IlvTransformer t)
    {
    }
}
