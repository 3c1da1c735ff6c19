// Stand-in for the host's diagram and Gantt renderer library (IlvPopupMenuContext): where a popup menu was shown, the
// graphic under the mouse (IlvPopupMenuManager); written from the callers in the program.
package ilog.views.swing;

public class IlvPopupMenuContext
{
    private final ilog.views.IlvGraphic graphic;

    IlvPopupMenuContext(ilog.views.IlvGraphic graphic)
    {
        this.graphic = graphic;
    }

    public ilog.views.IlvGraphic getGraphic()
    {
        return graphic;
    }
}
