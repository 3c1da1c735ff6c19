/*
 * Runs a copy of customer associations between assets and configuration items as a long operation
 * from a dialog. copyCustomers reads the PLUSPLINKASSETCI system variable to choose the direction,
 * and runLongOperation calls PlusPCustomerUtil.synchronizeAssetCICustomers, reports how many
 * records changed, and closes the dialog with dialogok once the long operation has completed.
 * getMboSet consults the results bean on the list tab, and applyValues executes the dialog's
 * MaxVarInputSetRemote set.
 */
package psdi.plusp.webclient.beans.plusporg;

import java.rmi.RemoteException;

import psdi.app.system.virtual.MaxVarInputSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusPSynchronizeCustomerBean extends DataBean
{

    public PlusPSynchronizeCustomerBean()
    {
    }

    public int copyCustomers() throws RemoteException, MXException
    {
        // Stays 1 when the variable is empty or matches neither direction, so nothing is copied.
        int maxVarValue = 1;
        MXServer mxserver = MXServer.getMXServer();
        MaxVarService maxvarser = (MaxVarService)mxserver.lookup("MAXVARS");
        String maxVar = maxvarser.getString("PLUSPLINKASSETCI", "");
        // For example, COPYASSET2CI copies from assets, passing "ASSET"; COPYCI2ASSET passes "CI".
        if("COPYASSET2CI".equals(maxVar))
            maxVarValue = runLongOperation("ASSET");
        else
            if("COPYCI2ASSET".equals(maxVar))
                maxVarValue = runLongOperation("CI");
        return maxVarValue;
    }

    public int runLongOperation(String oType) throws RemoteException, MXException
    {
        // runLongOp names copyCustomers as the method to re-run for the long operation; the copy
        // and its message run only when it returns true.
        if (clientSession.runLongOp(this, "copyCustomers"))
        {
            int noofcust = PlusPCustomerUtil.synchronizeAssetCICustomers(oType, getMbo().getUserInfo());
            // The count returned by the copy fills the single argument of the
            // copyCustomerRecordsUpdated message.
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pluspservprov", "copyCustomerRecordsUpdated", new String[] {
                Integer.toString(noofcust)
            });
        }
        if (clientSession.hasLongOpCompleted())
            WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
        return 1;
    }

    public MboSetRemote getMboSet()
        throws MXException, RemoteException
    {
        if(app.onListTab())
        {
            ResultsBean resultsBean = app.getResultsBean();
            resultsBean.hasRecordsForAction();
        }
        return super.getMboSet();
    }

    public void applyValues() throws RemoteException, MXException
    {
        MaxVarInputSetRemote mvSet = (MaxVarInputSetRemote)getMboSet();
        mvSet.execute();
    }
}
