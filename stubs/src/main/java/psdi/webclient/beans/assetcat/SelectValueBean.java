// Stand-in for the host's host framework (SelectValueBean): written from the callers in the program.
// The list of values of a search: under a search by classification (its parent) its records are the search's results,
// and execute gives the chosen one's attribute to the record the search was opened from.
package psdi.webclient.beans.assetcat;

public class SelectValueBean extends psdi.webclient.system.beans.DataBean
{

    public int execute(psdi.mbo.MboSetRemote mboset) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int multiSelectRecords() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    protected psdi.mbo.MboSetRemote getMboSetRemote() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(parent instanceof SearchClassificationBean))
            return super.getMboSetRemote();
        return ((SearchClassificationBean) parent).getResultSetForReturn();
    }

    /** under a search by classification, the record the search was opened from takes the chosen result's attribute
     * (getAttributeForReturn), and the dialog closes */
    public int execute() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(parent instanceof SearchClassificationBean))
            return super.execute();
        SearchClassificationBean search = (SearchClassificationBean) parent;
        String attribute = search.getAttributeForReturn();
        psdi.mbo.MboRemote chosen = getMbo();
        if (chosen != null)
            search.getOriginatingDataBean().setValue(attribute, chosen.getString(attribute));
        psdi.webclient.system.controller.Utility.sendEvent(new psdi.webclient.system.controller.WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        return EVENT_HANDLED;
    }
}
