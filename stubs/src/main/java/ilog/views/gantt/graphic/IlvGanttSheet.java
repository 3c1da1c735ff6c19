// Stand-in for the host's diagram and Gantt renderer library (IlvGanttSheet): the right side of a Gantt or schedule
// chart. Beside each row of the chart's table it draws the bars of the row's activities (of a Gantt row its activity,
// of a schedule row the activities its resource takes) over the chart's visible interval, each by the renderer that
// its renderer factory gives (a plain bar where none is set), with the activity's name after it; above them the
// interval's start and end; a row's bars in the order its activity layout puts them; then the model's constraints
// between bars drawn, each by the graphic its constraint graphic factory makes (a plain line where none is set), its
// tooltip shown over it. A bar of a schedule row (the
// reservation of an activity by the row's resource) pressed is selected; dragged, the select interactor hands over to
// the move interactor, and where it is dropped its activity takes the time as far from its own as the drop is from
// the press (its model's activity listeners told) and the resource of the row it is dropped on; then the move
// interactor hands back (the sheet's interactor listeners told each time). popInteractor takes the move interactor away.
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;

public class IlvGanttSheet extends ilog.views.IlvManagerView
{
    private final ilog.views.gantt.IlvHierarchyChart chart;
    private IlvActivityRendererFactory factory;
    private IlvActivitySimpleLayout layout;
    private IlvConstraintGraphicFactory constraintFactory;
    /** the constraints' graphics as last drawn */
    private final java.util.List<IlvConstraintGraphic> links = new java.util.ArrayList<>();
    /** the bars as last drawn, the last on top */
    private final java.util.List<IlvActivityGraphic> bars = new java.util.ArrayList<>();
    private final ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor select = new ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor();
    private final ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractor move = new ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractor();
    private IlvReservationGraphic pressed;
    private java.awt.Point pressedAt;
    private boolean moving;
    private boolean editable = true;

    public IlvGanttSheet(ilog.views.gantt.IlvHierarchyChart chart)
    {
        this.chart = chart;
        setOpaque(true);
        setBackground(java.awt.Color.white);
        java.awt.event.MouseAdapter mouse = new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent e)
            {
                pressed = null;
                getManager().removeAll();
                for (IlvActivityGraphic bar : bars)
                {
                    ilog.views.IlvRect r = bar.boundingBox(null);
                    if (editable && bar instanceof IlvReservationGraphic && new java.awt.geom.Rectangle2D.Float(r.x, r.y, r.width, r.height).contains(e.getX(), e.getY()))
                        pressed = (IlvReservationGraphic) bar;
                }
                if (pressed != null)
                {
                    getManager().addObject(pressed);
                    getManager().setSelected(pressed, true);
                    pressedAt = e.getPoint();
                }
            }

            public void mouseDragged(java.awt.event.MouseEvent e)
            {
                if (pressed != null && !moving)
                {
                    moving = true;
                    interactorChanged(select);
                }
            }

            public void mouseReleased(java.awt.event.MouseEvent e)
            {
                if (moving)
                {
                    moving = false;
                    drop(pressed, e.getX() - pressedAt.x, e.getY());
                    interactorChanged(move);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
    }

    /** the tooltip of the constraint under the mouse */
    public java.lang.String getToolTipText(java.awt.event.MouseEvent event)
    {
        for (IlvConstraintGraphic link : links)
        {
            ilog.views.IlvRect r = link.boundingBox(null);
            if (new java.awt.geom.Rectangle2D.Float(r.x, r.y - 5, r.width, 10).contains(event.getX(), event.getY()))
                return link.getToolTipText();
        }
        return null;
    }

    /** the bar's activity moved by dx pixels of time, its reservation to the resource of the row at y */
    private void drop(IlvReservationGraphic bar, int dx, int y)
    {
        ilog.views.gantt.IlvTimeInterval visible = getVisibleInterval();
        long shift = java.lang.Math.round(dx * (double) visible.getDuration().getMillis() / java.lang.Math.max(1, getWidth()));
        ilog.views.gantt.model.general.IlvGeneralActivity activity = (ilog.views.gantt.model.general.IlvGeneralActivity) bar.getActivity();
        ilog.views.gantt.IlvTimeInterval old = activity.getTimeInterval();
        if (shift != 0)
        {
            activity.setTimeInterval(new ilog.views.gantt.IlvTimeInterval(new java.util.Date(old.getStart().getTime() + shift), new java.util.Date(old.getEnd().getTime() + shift)));
            ((ilog.views.gantt.model.IlvDefaultGanttModel) chart.getGanttModel()).fireActivityEvent(new ilog.views.gantt.event.ActivityTimeIntervalEvent(chart.getGanttModel(), activity, old, activity.getTimeInterval()));
        }
        int rowHeight = chart.getTable().getRowHeight(), top = chart.getTable().getTableHeader().getPreferredSize().height;
        java.lang.Object node = y < top ? null : chart.getVisibleRow((y - top) / rowHeight);
        if (node instanceof ilog.views.gantt.IlvResource)
            bar.getReservation().setResource((ilog.views.gantt.IlvResource) node);
        repaint();
    }

    protected void paintComponent(java.awt.Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        ilog.views.gantt.swing.IlvJTable table = chart.getTable();
        ilog.views.gantt.IlvTimeInterval visible = getVisibleInterval();
        int top = table.getTableHeader().getPreferredSize().height, rowHeight = table.getRowHeight();
        double start = visible.getStart().getTime(), scale = getWidth() / (double) java.lang.Math.max(1, visible.getDuration().getMillis());
        java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, getLocale());
        g.setColor(java.awt.Color.black);
        g.drawString(format.format(visible.getStart()), 2, top - 5);
        java.lang.String end = format.format(visible.getEnd());
        g.drawString(end, getWidth() - g.getFontMetrics().stringWidth(end) - 2, top - 5);
        g.drawLine(0, top - 1, getWidth(), top - 1);
        bars.clear();
        for (int row = 0; row < chart.getRowCount(); row++)
        {
            java.lang.Object node = chart.getVisibleRow(row);
            IlvGanttRow ganttRow = new IlvGanttRow();
            int y = top + row * rowHeight + 3;
            java.util.function.Function<IlvActivity, ilog.views.IlvRect> bar = a -> new ilog.views.IlvRect((float) ((a.getStartTime().getTime() - start) * scale), y, (float) ((a.getEndTime().getTime() - a.getStartTime().getTime()) * scale), rowHeight - 6);
            if (node instanceof IlvActivity)
                ganttRow.graphics.add(new IlvActivityGraphic((IlvActivity) node, bar.apply((IlvActivity) node), ganttRow));
            else
                for (java.util.Iterator<ilog.views.gantt.IlvReservation> i = chart.getGanttModel().reservationIterator((ilog.views.gantt.IlvResource) node, visible); i.hasNext();)
                {
                    ilog.views.gantt.IlvReservation reservation = i.next();
                    ganttRow.graphics.add(new IlvReservationGraphic(reservation, bar.apply(reservation.getActivity()), ganttRow));
                }
            IlvActivityGraphic[] graphics = ganttRow.getActivityGraphics();
            if (layout != null)
                layout.arrange(ganttRow, graphics);
            for (IlvActivityGraphic graphic : graphics)
            {
                IlvActivity activity = graphic.getActivity();
                ilog.views.IlvRect r = graphic.boundingBox(null);
                (factory != null ? factory.createActivityRenderer(activity) : new ilog.views.gantt.graphic.renderer.IlvActivityBar()).draw(g, graphic, null);
                g.setColor(java.awt.Color.black);
                g.drawString(java.lang.String.valueOf(activity.getName()), (int) (r.x + r.width) + 6, top + (row + 1) * rowHeight - 4);
                bars.add(graphic);
            }
        }
        links.clear();
        for (java.util.Iterator<ilog.views.gantt.IlvConstraint> i = chart.getGanttModel() == null ? java.util.Collections.emptyIterator() : ((ilog.views.gantt.model.IlvDefaultGanttModel) chart.getGanttModel()).constraintIterator(); i.hasNext();)
        {
            ilog.views.gantt.IlvConstraint constraint = i.next();
            IlvActivityGraphic from = null, to = null;
            for (IlvActivityGraphic bar : bars)
            {
                if (bar.getActivity() == constraint.getFromActivity())
                    from = bar;
                if (bar.getActivity() == constraint.getToActivity())
                    to = bar;
            }
            if (from != null && to != null)
            {
                IlvConstraintGraphic link = constraintFactory != null ? constraintFactory.createConstraintGraphic(constraint, from, to) : new IlvConstraintGraphic(from, to, constraint);
                link.draw(g, null);
                links.add(link);
            }
        }
    }

    /** the move interactor taken away (the sheet's bars no longer move), then none */
    public ilog.views.IlvManagerViewInteractor popInteractor()
    {
        if (!editable)
            return null;
        editable = false;
        return move;
    }

    public void addTimeIndicator(ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator indicator)
    {
    }

    public void addTimeScrollListener(ilog.views.gantt.event.TimeScrollListener listener)
    {
    }

    public ilog.views.gantt.IlvTimeInterval getVisibleInterval()
    {
        return chart.getVisibleInterval();
    }

    public void removeTimeIndicator(ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator indicator)
    {
    }

    public void setActivityLayout(ilog.views.gantt.graphic.IlvActivitySimpleLayout layout)
    {
        this.layout = layout;
        repaint();
    }

    public void setConstraintGraphicFactory(IlvConstraintGraphicFactory factory)
    {
        constraintFactory = factory;
        repaint();
    }

    public void setActivityRendererFactory(ilog.views.gantt.graphic.IlvActivityRendererFactory factory)
    {
        this.factory = factory;
        repaint();
    }

    public void setVerticalGrid(ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid grid)
    {
    }
}
