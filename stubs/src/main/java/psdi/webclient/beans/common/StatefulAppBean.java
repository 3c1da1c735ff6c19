// Stand-in for the host's host framework (StatefulAppBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class StatefulAppBean extends psdi.webclient.system.beans.AppBean
{

    /** the change status menu: the event goes on, so that the status dialog of its name opens (as the beans that override it
     *  return, LicenseAppBean: "Returning 2 lets the status dialog open through default handling") */
    public int STATUS() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return EVENT_CONTINUE;
    }

    public psdi.mbo.MboSetRemote smartFill(java.lang.String p0, java.lang.String p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    protected java.lang.Object smartFillValue;
}
