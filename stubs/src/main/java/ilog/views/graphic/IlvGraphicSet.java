// Stand-in for the host's diagram and Gantt renderer library (IlvGraphicSet): written from the callers in the program.
package ilog.views.graphic;

public class IlvGraphicSet extends ilog.views.IlvGraphic
{

    public void addObject(ilog.views.sdm.graphic.IlvURLGraphic graphic, boolean redraw)
    {
    }
}
