// Stand-in for the host's outside server or library (TimeWindowModel): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

public class TimeWindowModel
{

    public TimeWindowModel(java.lang.String p0, com.ibm.tivoli.maximo.skd.model.pmgui.rav.CalculatedTimeWindowSet p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
