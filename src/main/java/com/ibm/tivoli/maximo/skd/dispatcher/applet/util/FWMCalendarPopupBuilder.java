/*
 * Builds an undecorated popup dialog holding a calendar with localized weekday headers and a
 * confirm button. The constructor assembles the panel once, and the fluent setters change the
 * button label, the listener and the shown date. create wraps that panel in a new dialog that
 * closes when it loses focus. When the button is pressed with a listener set, the dialog closes
 * and passes the calendar's current value to the listener.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.util;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;

import ilog.views.util.swing.IlvAbstractCellRenderer;
import ilog.views.util.swing.calendar.IlvCalendarHeaderRenderer;
import ilog.views.util.swing.calendar.IlvJCalendar;
import ilog.views.util.swing.calendar.IlvJCalendarPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FWMCalendarPopupBuilder {

    private JPanel panel = new JPanel();
    private IlvJCalendar calender;
    private JButton button;
    private CalendarListener listener;
    private JDialog dialog;
    private WindowFocusListener focusListener;

    /**
     * Inner class so its formatter can use the FWMUtility user locale. Pattern "E" renders each
     * header as the short day-of-week name of the date the calendar panel passes in.
     */
    private class LocalizedHeaderRenderer extends IlvAbstractCellRenderer implements IlvCalendarHeaderRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * Created once per renderer and reused for every header cell.
         */
        DateFormat dowFormat = new SimpleDateFormat("E", FWMUtility.getUtility().getUserLocale());

        /**
         * Called for each header column; it copies the panel's header font and colours so that
         * only the text differs from the default look.
         */
        public Component getCalendarHeaderRendererComponent(IlvJCalendarPanel panel, Calendar calendar, int column) {
            setText(dowFormat.format(calendar.getTime()));
            setFont(panel.getHeaderFont());
            setBackground(panel.getHeaderBackground());
            setForeground(panel.getHeaderForeground());
            return this;
        }
    }

    public interface CalendarListener {
        void onDateSelected(Calendar selectedDate);
    }

    public FWMCalendarPopupBuilder() {
        panel.setLayout(new BorderLayout());
        calender = new IlvJCalendar();
        // Replaces the library's default header renderer, so weekday names follow the user locale
        // rather than the JVM default.
        calender.getCalendarPanel().setHeaderRenderer(new LocalizedHeaderRenderer());
        FWMUtility.getUtility().enforceOrientation(calender);
        panel.add(calender, BorderLayout.CENTER);
        //Note that this will translate the button label 
        button = new JButton(FWMUtility.getUtility().getMessage("ganttviewer_widget_calendar_ok_button"));
        panel.add(button, BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
    }
    
    /**
     * Overrides the translated label set in the constructor; returns this so calls can be chained.
     */
    public FWMCalendarPopupBuilder setButtonText(String text){
        button.setText(text);
        return this;
    }

    public FWMCalendarPopupBuilder setCalendarListener(CalendarListener listener) {
        this.listener = listener;
        return this;
    }

    public FWMCalendarPopupBuilder setCalendar(Calendar cal) {
        calender.setCalendar(cal);
        return this;
    }

    /**
     * Wraps the Date in a calendar that uses the user locale and the server time zone, so the day
     * shown is the server's day for that instant. It then delegates to the Calendar overload.
     */
    public FWMCalendarPopupBuilder setCalendar(Date date) {
        Calendar cal = Calendar.getInstance(FWMUtility.getUtility().getUserLocale());
        cal.setTimeZone(FWMUtility.getUtility().getServerTimeZone());
        cal.setTime(date);
        return setCalendar(cal);
    }

    /**
     * The button's action listener reads the listener field when pressed, so setCalendarListener
     * still takes effect if it is called after create.
     */
    public JDialog create() {
        dialog = new JDialog();
        dialog.setContentPane(panel);
        dialog.setUndecorated(true);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no listener set, pressing the button does nothing and the popup stays open.
                if (listener != null) {
                    // The dialog is disposed before the callback runs, so the listener sees the
                    // popup already closed.
                    dialog.dispose();
                    listener.onDateSelected(calender.getCalendar());
                }
            }
        });
        focusListener = new WindowFocusListener() {

            // Clicking anywhere outside the popup closes it without reporting a date.
            public void windowLostFocus(WindowEvent e) {
                dialog.dispose();
            }

            public void windowGainedFocus(WindowEvent e) {
            }
        };
        dialog.addWindowFocusListener(focusListener);
        // pack sizes the dialog to the panel's preferred size before it is returned.
        dialog.pack();
        return dialog;
    }

    /**
     * The location is set before the dialog is shown, so it never appears at the default position
     * first. The dialog has no owner, so x and y are screen coordinates.
     */
    public void createAndShowAt(int x, int y) {
        JDialog d = create();
        d.setLocation(x, y);
        d.setVisible(true);

    }
    
  
}
