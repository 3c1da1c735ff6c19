// Stand-in for the host's host framework (LookupBean): written from the callers in the program.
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

    /** A lookup's selection takes the event's row as a table's does, without a remote exception; a lookup opened from a field
     *  (its creating event's component) hands the record picked to that field's bean (returnLookupValue, its return component
     *  and attribute the field's) and closes. */
    public int selectrecord() throws MXException
    {
        try
        {
            psdi.webclient.system.controller.ComponentInstance field = creatingEvent == null ? null : creatingEvent.getSourceComponentInstance();
            DataBean to = field == null ? null : field.getDataBean();
            int took = super.selectrecord();
            if (to == null || to == this || getMbo() == null)
                return took;
            to.setReturnComponent(field);
            to.setReturnAttribute(field.getProperty("dataattribute"));
            to.returnLookupValue(getMbo());
            psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new psdi.webclient.system.controller.WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            return took;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }
}
