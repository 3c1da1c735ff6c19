/*
 * Dialog bean that, when the application is on its list tab, calls the results bean's
 * hasRecordsForAction before returning the inherited mbo set.
 */
package psdi.plusp.webclient.beans.plusporg;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;

public class PlusPServiceAddressOptionBean extends DataBean
{

    public PlusPServiceAddressOptionBean()
    {
    }

    public MboSetRemote getMboSet()
        throws MXException, RemoteException
    {
        if(app.onListTab())
        {
            ResultsBean resultsBean = app.getResultsBean();
            // The boolean result is not used; only the call itself is made here.
            resultsBean.hasRecordsForAction();
        }
        return super.getMboSet();
    }
}
