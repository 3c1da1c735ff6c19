// Stand-in for the host's diagram and Gantt renderer library (IlvGanttSheet): the right side of a Gantt or schedule
// chart. Beside each row of the chart's table it draws the bars of the row's activities (of a Gantt row its activity,
// of a schedule row the activities its resource takes) over the chart's visible interval, each by the renderer that
// its renderer factory gives (a plain bar where none is set), with the activity's name after it; above them the
// interval's start and end.
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;

public class IlvGanttSheet extends javax.swing.JComponent
{
    private final ilog.views.gantt.IlvHierarchyChart chart;
    private IlvActivityRendererFactory factory;

    public IlvGanttSheet(ilog.views.gantt.IlvHierarchyChart chart)
    {
        this.chart = chart;
        setOpaque(true);
        setBackground(java.awt.Color.white);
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
        for (int row = 0; row < chart.getRowCount(); row++)
        {
            java.lang.Object node = chart.getVisibleRow(row);
            java.util.List<IlvActivity> activities = new java.util.ArrayList<>();
            if (node instanceof IlvActivity)
                activities.add((IlvActivity) node);
            else
                for (java.util.Iterator<ilog.views.gantt.IlvReservation> i = chart.getGanttModel().reservationIterator((ilog.views.gantt.IlvResource) node, visible); i.hasNext();)
                    activities.add(i.next().getActivity());
            for (IlvActivity activity : activities)
            {
                float x = (float) ((activity.getStartTime().getTime() - start) * scale);
                float w = (float) ((activity.getEndTime().getTime() - activity.getStartTime().getTime()) * scale);
                ilog.views.IlvRect r = new ilog.views.IlvRect(x, top + row * rowHeight + 3, w, rowHeight - 6);
                (factory != null ? factory.createActivityRenderer(activity) : new ilog.views.gantt.graphic.renderer.IlvActivityBar()).draw(g, new IlvActivityGraphic(activity, r, node), null);
                g.setColor(java.awt.Color.black);
                g.drawString(java.lang.String.valueOf(activity.getName()), (int) (x + w) + 6, top + (row + 1) * rowHeight - 4);
            }
        }
    }

    /** the sheet can't be edited here: it has no interactor */
    public ilog.views.IlvManagerViewInteractor popInteractor()
    {
        return null;
    }

    public void addTimeIndicator(ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator p0)
    {
    }

    public void addTimeScrollListener(ilog.views.gantt.event.TimeScrollListener p0)
    {
    }

    public ilog.views.gantt.IlvTimeInterval getVisibleInterval()
    {
        return chart.getVisibleInterval();
    }

    public void removeTimeIndicator(ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator p0)
    {
    }

    public void setActivityLayout(ilog.views.gantt.graphic.IlvActivitySimpleLayout p0)
    {
    }

    public void setActivityRendererFactory(ilog.views.gantt.graphic.IlvActivityRendererFactory factory)
    {
        this.factory = factory;
        repaint();
    }

    public void setVerticalGrid(ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid p0)
    {
    }
}
