// Stand-in for the host's diagram and Gantt renderer library (IlvSDMView): the view of a diagram. It draws the graphics
// that its engine made (IlvSDMEngine) through its transformer, on its background, and snaps points to its grid.
package ilog.views.sdm;

public class IlvSDMView extends ilog.views.IlvManagerView
{
    IlvSDMEngine engine;
    private ilog.views.IlvTransformer transformer = new ilog.views.IlvTransformer();
    private ilog.views.IlvGrid grid;
    private final java.util.List<ilog.views.event.TransformerListener> transformerListeners = new java.util.ArrayList<>();

    public IlvSDMView()
    {
        setOpaque(true);
        setBackground(java.awt.Color.white);
        setForeground(java.awt.Color.black);
    }

    protected void paintComponent(java.awt.Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        for (java.util.Enumeration<ilog.views.IlvGraphic> e = getManager().getObjects(); e.hasMoreElements();)
            e.nextElement().draw(g, transformer);
    }

    public void addTransformerListener(ilog.views.event.TransformerListener listener)
    {
        transformerListeners.add(listener);
    }

    public ilog.views.IlvTransformer getTransformer()
    {
        return transformer;
    }

    public void setTransformer(ilog.views.IlvTransformer t)
    {
        ilog.views.IlvTransformer old = transformer;
        transformer = t == null ? new ilog.views.IlvTransformer() : t;
        for (ilog.views.event.TransformerListener l : transformerListeners)
            l.transformerChanged(new ilog.views.event.TransformerChangedEvent(this, old, transformer));
        repaint();
    }

    public void setUtilitiesFactory(ilog.views.bpmn.IlvBPMNSDMUtilitiesFactory factory)
    {
    }

    public void snapToGrid(ilog.views.IlvPoint p)
    {
        if (grid != null)
            grid.snap(p);
    }

    public void setGrid(ilog.views.IlvGrid grid)
    {
        this.grid = grid;
    }
}
