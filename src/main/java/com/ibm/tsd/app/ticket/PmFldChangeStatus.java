/*
 * Supplies the list of statuses a ticket may move to. It takes the list from the stateful owner of
 * the record holding this field, not from that record itself. Starting from the owner's status
 * list (the full list for a zombie owner, otherwise the valid one), it removes each entry the
 * owner rejects. It also drops the SLAHOLD entry when the owner has no SLA hold records.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.common.FldChangeStatus;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

@SuppressWarnings({ "serial","rawtypes" })
public class PmFldChangeStatus extends FldChangeStatus 
{

    TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    // Class handle passed to the logger for entry, exit and info notes.
    private static final Class CLASS = PmFldChangeStatus.class;

    public PmFldChangeStatus(MboValue mbv) throws MXException, RemoteException 
    {
        super(mbv);
        
        slaholdLogger.infoNote(CLASS, "PmFldChangeStatus", "In PmFldChangeStatus ctor");
    }

    /**
     * We reimplement this method, using the statefulOwner instead of the
     * valueOwner
     */
    @Override
    public MboSetRemote getList() throws MXException, RemoteException 
    {
        final String METHOD = "getList";
        
        slaholdLogger.debugEntry(CLASS, METHOD);
        
        // The cast requires the record holding this field to be owned by a StatefulMbo; another
        // owner type fails with a ClassCastException.
        StatefulMbo statefulOwner = (StatefulMbo) getMboValue().getMbo().getOwner();
        MboSetRemote statusList = null;
        if (statefulOwner.isZombie())
            statusList = statefulOwner.getStatusList();
        else
            statusList = statefulOwner.getValidStatusList();

        // scroll thru the list, removing the records that we can't change to
        int numStatus;
		// Counts the loaded statuses by reading records until getMbo returns null.
		for (numStatus = 0; statusList.getMbo(numStatus) != null; numStatus++) 
		{
		}
		// Builds the value-list name from the ticket class's internal value plus "STATUS", so each
		// ticket class translates its statuses through its own list.
		String statuslistname = getTranslator().toInternalString("TKCLASS", statefulOwner.getString("class")) + "STATUS";
		// Walks backwards, so removing a record does not shift the positions of records not yet
		// visited.
		for (int i = numStatus-1;i >= 0;i--)
        {
			MboRemote statum = statusList.getMbo(i);
			String mxStatus = statum.getString("value");
			String status = getTranslator().toInternalString(statuslistname, mxStatus);
			// SLAHOLD is offered only when the ticket already has SLA hold records; statuses with
			// no internal translation skip this test.
			if (statefulOwner.getMboSet("SLAHOLDFORTICKET").isEmpty() && ((status != null) && (status.equals("SLAHOLD")))) 
			{
				statusList.remove(statum);
            }
			else 
			{
                // A status that canChangeStatus rejects with an MXException is removed; no other
                // exception is caught.
                try {
                    statefulOwner.canChangeStatus(statum.getString("value"));
                    } catch (MXException me) {
                    statusList.remove(statum);
                }
            }
        }
		
        slaholdLogger.debugExit(CLASS, METHOD);
        
        return statusList;
    }

}
