// Stand-in for the host's outside server or library (DummyModelGenerator): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.dispatcher.applet.test;

public class DummyModelGenerator
{

    public ilog.views.gantt.model.IlvDefaultGanttModel getSimpleModel1() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ilog.views.gantt.model.IlvDefaultGanttModel getSimpleModel2() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
