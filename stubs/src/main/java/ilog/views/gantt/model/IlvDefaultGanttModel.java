// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultGanttModel): written from the callers in the part folders.
package ilog.views.gantt.model;

public class IlvDefaultGanttModel
{

    public void addActivity(ilog.views.gantt.model.general.IlvGeneralActivity p0, ilog.views.gantt.model.general.IlvGeneralActivity p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public ilog.views.gantt.model.general.IlvGeneralActivity getRootActivity() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ilog.views.gantt.model.general.IlvGeneralResource getRootResource() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setRootActivity(ilog.views.gantt.model.general.IlvGeneralActivity p0) throws java.rmi.RemoteException
    {
    }
}
