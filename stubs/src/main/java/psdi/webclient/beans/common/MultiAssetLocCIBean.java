// Stand-in for the host's host framework (MultiAssetLocCIBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class MultiAssetLocCIBean extends psdi.webclient.system.beans.DataBean
{

    /** the table's clear all: asked first (workorder#clearallmulti); on yes its rows are deleted, gone at the save */
    public int clearall() throws psdi.util.MXException, java.rmi.RemoteException
    {
        int answer = clientSession.getCurrentEvent().getMessageReturn();
        if (answer < 0)
            throw new psdi.util.MXApplicationException("workorder", "clearallmulti");
        if (answer == 8) // yes
            getMboSet().deleteAll();
        return EVENT_HANDLED;
    }

    public boolean isNewRowUnedited() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
