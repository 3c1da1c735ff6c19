// Stand-in for the host's outside server or library (ChartFacade): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.dispatcher.applet;

public class ChartFacade
{

    public static void filterResourcesBasedOnSelectedActivities(boolean p0)
    {
    }

    public static ilog.views.gantt.IlvScheduleChart getChart()
    {
        return null;
    }

    public static FWMToolbar getToolbar()
    {
        return null;
    }

    public void replaceModel(ilog.views.gantt.IlvGanttModel p0, boolean p1)
    {
    }

    public void setResourceWidth() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public static void setStartTime()
    {
    }

    public void updateResources(ilog.views.gantt.IlvGanttModel p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public ChartFacade(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
