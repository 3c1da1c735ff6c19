// Stand-in for the host's diagram and Gantt renderer library (IlvJCalendarPanel): the month of its calendar, with
// buttons to the month before and after, a header of the days of the week (each drawn by its header renderer, where
// one is set) and a button a day; the day pressed becomes the calendar's.
package ilog.views.util.swing.calendar;

import java.util.Calendar;

public class IlvJCalendarPanel extends javax.swing.JPanel
{
    private final IlvJCalendar owner;
    private IlvCalendarHeaderRenderer headerRenderer;

    IlvJCalendarPanel(IlvJCalendar owner)
    {
        super(new java.awt.BorderLayout());
        this.owner = owner;
    }

    public void setHeaderRenderer(ilog.views.util.swing.calendar.IlvCalendarHeaderRenderer renderer)
    {
        headerRenderer = renderer;
        refresh();
    }

    public java.awt.Color getHeaderBackground()
    {
        return getBackground();
    }

    public java.awt.Font getHeaderFont()
    {
        return getFont().deriveFont(java.awt.Font.BOLD);
    }

    public java.awt.Color getHeaderForeground()
    {
        return getForeground();
    }

    /** shows the month of the calendar's day */
    void refresh()
    {
        removeAll();
        Calendar calendar = owner.getCalendar();
        javax.swing.JPanel top = new javax.swing.JPanel(new java.awt.BorderLayout());
        top.add(monthButton("<", -1), java.awt.BorderLayout.WEST);
        top.add(new javax.swing.JLabel(new java.text.SimpleDateFormat("MMMM yyyy", getLocale()).format(calendar.getTime()), javax.swing.SwingConstants.CENTER));
        top.add(monthButton(">", 1), java.awt.BorderLayout.EAST);
        add(top, java.awt.BorderLayout.NORTH);
        javax.swing.JPanel days = new javax.swing.JPanel(new java.awt.GridLayout(0, 7));
        for (int column = 0; column < 7; column++)
        {
            Calendar weekday = (Calendar) calendar.clone();
            weekday.set(Calendar.DAY_OF_WEEK, (calendar.getFirstDayOfWeek() - 1 + column) % 7 + 1);
            days.add(header(weekday, column));
        }
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        for (int blank = (first.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7; blank > 0; blank--)
            days.add(new javax.swing.JLabel());
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++)
        {
            javax.swing.JToggleButton button = new javax.swing.JToggleButton(String.valueOf(day), day == calendar.get(Calendar.DAY_OF_MONTH));
            int picked = day;
            button.addActionListener(e ->
            {
                Calendar c = owner.getCalendar();
                c.set(Calendar.DAY_OF_MONTH, picked);
                owner.setCalendar(c);
            });
            days.add(button);
        }
        add(days, java.awt.BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    private javax.swing.JButton monthButton(String label, int months)
    {
        javax.swing.JButton button = new javax.swing.JButton(label);
        button.addActionListener(e ->
        {
            Calendar c = owner.getCalendar();
            c.add(Calendar.MONTH, months);
            owner.setCalendar(c);
        });
        return button;
    }

    /** the column's day of the week, as the header renderer draws it (its short name where none is set) */
    private java.awt.Component header(Calendar weekday, int column)
    {
        if (headerRenderer == null)
            return new javax.swing.JLabel(new java.text.SimpleDateFormat("E", getLocale()).format(weekday.getTime()), javax.swing.SwingConstants.CENTER);
        javax.swing.JComponent header = new javax.swing.JComponent()
        {
            protected void paintComponent(java.awt.Graphics g)
            {
                javax.swing.SwingUtilities.paintComponent(g, headerRenderer.getCalendarHeaderRendererComponent(IlvJCalendarPanel.this, weekday, column), this, 0, 0, getWidth(), getHeight());
            }

            public java.awt.Dimension getPreferredSize()
            {
                return headerRenderer.getCalendarHeaderRendererComponent(IlvJCalendarPanel.this, weekday, column).getPreferredSize();
            }
        };
        return header;
    }
}
