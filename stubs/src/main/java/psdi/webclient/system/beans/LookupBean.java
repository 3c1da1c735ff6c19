// Stand-in for the host's host framework (LookupBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSystemException;

public class LookupBean extends psdi.webclient.system.beans.DataBean
{
    /** A lookup's cancel resets its list as a dialog's does; its callers take no remote exception from it. */
    public int cancelDialog() throws MXException
    {
        try
        {
            return super.cancelDialog();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** A lookup's selection takes the event's row as a table's does, without a remote exception. */
    public int selectrecord() throws MXException
    {
        try
        {
            return super.selectrecord();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }
}
