// Stand-in for the host's host framework (MultiAssetLocCI): written from the callers in the program.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.util.MXException;

public class MultiAssetLocCI extends psdi.mbo.Mbo implements psdi.app.workorder.MultiAssetLocCIRemote
{

    public MultiAssetLocCI(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a target added under a work order or a ticket is that record's: its key, class, site and organization */
    public void add() throws MXException, RemoteException
    {
        super.add();
        setOwnersValues(true);
    }

    /** a target copied in takes the key, class, work site and organization of the record it is copied under, and keeps its
     *  asset's, location's or CI's site (the owner's where it has none) */
    public void setCopyDefaults() throws MXException, RemoteException
    {
        setOwnersValues(isNull("SITEID"));
    }

    private void setOwnersValues(boolean site) throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        if (owner == null)
            return;
        MboSetInfo info = ((MboSet) owner.getThisMboSet()).getMboSetInfo();
        boolean wo = info.getMboValueInfo("WONUM") != null;
        String[][] from = {{"RECORDKEY", wo ? "WONUM" : "TICKETID"}, {"RECORDCLASS", wo ? "WOCLASS" : "CLASS"},
            {"SITEID", "SITEID"}, {"WORKSITEID", "SITEID"}, {"ORGID", "ORGID"}};
        for (String[] f : from)
            if ((site || !f[0].equals("SITEID")) && info.getMboValueInfo(f[1]) != null && ((MboSet) getThisMboSet()).getMboSetInfo().getMboValueInfo(f[0]) != null)
                setValue(f[0], owner.getString(f[1]), 11L);
    }
}
