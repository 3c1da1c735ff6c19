/*
 * A row in a sales order's ownership history. When the row is added, it is stamped with the
 * order's number, owner and owner group, the server date, and the person making the change.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPSOOwnerHist extends Mbo
	implements PlusPSOOwnerHistRemote
{

    public PlusPSOOwnerHist(MboSet mboset)
        throws MXException, RemoteException
    {
        super(mboset);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
        MboRemote mboremote = getOwner();
        // Order fields are copied only when the parent is a sales order. The date and the changer
        // are filled in for every new row.
        if(mboremote != null && mboremote.isBasedOn("PLUSPSALESORDER"))
        {
            setValue("salesordernum", mboremote.getString("salesordernum"), 3L);
            setValue("owner", mboremote.getString("owner"), 3L);
            setValue("ownergroup", mboremote.getString("ownergroup"), 3L);
        }
        setValue("owndate", MXServer.getMXServer().getDate(), 3L);
        setValue("ownerchangeby", getUserInfo().getPersonId(), 3L);
    }

}
