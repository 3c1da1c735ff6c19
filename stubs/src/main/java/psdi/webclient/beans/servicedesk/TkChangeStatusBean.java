// Stand-in for the host's ticket change status dialog (TkChangeStatusBean): the change status dialog whose
// status list is its status field class's list, else the values of the ticket's status domain (SYNONYMDOMAIN rows).
package psdi.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class TkChangeStatusBean extends psdi.webclient.beans.common.ChangeStatusBean
{
    @Override
    public MboSetRemote getList(int row, String attribute) throws MXException, RemoteException
    {
        MboRemote change = getMbo(row);
        if (change == null)
            return null;
        MboSetRemote fromField = change.getList(attribute); // a field class of the status gives the list
        if (fromField != null)
            return fromField;
        String[] domains = change.getOwner().getDomainIDs(attribute);
        SqlFormat sqf = new SqlFormat(change, "domainid = :1");
        sqf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", domains.length == 0 ? "" : domains[0]);
        MboSetRemote list = change.getMboSet("$STATUSLIST", "SYNONYMDOMAIN", sqf.format());
        return list;
    }
}
