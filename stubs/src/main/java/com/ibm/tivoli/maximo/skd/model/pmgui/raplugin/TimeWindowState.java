// Stand-in for the host's outside server or library (TimeWindowState): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

public class TimeWindowState
{

    public void addExpandedNode(java.lang.String node) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDebugMode(boolean debugMode) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDescriptionTableColumnWidth(int width) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
