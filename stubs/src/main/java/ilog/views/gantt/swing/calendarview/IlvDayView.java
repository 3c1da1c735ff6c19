// Stand-in for the host's diagram and Gantt renderer library (IlvDayView): written from the callers in the program.
package ilog.views.gantt.swing.calendarview;

public class IlvDayView extends javax.swing.JPanel
{

    public void setDate(java.util.Date date)
    {
    }

    public void setGanttModel(ilog.views.gantt.model.IlvDefaultGanttModel model) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
