// Stand-in for the host's diagram and Gantt renderer library (IlvMonthView): written from the callers in the program.
package ilog.views.gantt.swing.calendarview;

public class IlvMonthView extends javax.swing.JPanel
{

    public ilog.views.gantt.swing.calendarview.IlvMonthPanel getMonthPanel()
    {
        return null;
    }

    public void setDate(java.util.Date date)
    {
    }

    public void setGanttModel(ilog.views.gantt.model.IlvDefaultGanttModel model) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
