/*
 * Deletes, under the system user, every SR, TICKETSPEC and PMSCCRSPEC row whose ticketid matches
 * the record the action runs on. Each table gets its own set, the same ticketid clause, a reset
 * and a deleteAll followed by a save.
 */
package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmScDeleteOrphanSRs implements ActionCustomClass, MboConstants 
{
	
	public void applyCustomAction(MboRemote mbo, Object object[]) throws MXException, RemoteException 
	{
		final String METHOD = "applyCustomAction";
		MXServer mxserver = MXServer.getMXServer();
        UserInfo userinfo = mxserver.getSystemUserInfo();
        String ticketid = mbo.getString("ticketid");
        log.debugEntry(CLASSNAME, METHOD, "ticketid="+ticketid);

        // bind the ticketid into the where clause
        SqlFormat sqf = new SqlFormat("ticketid = :1");
        // The clause is bound against the SR ticketid attribute and then reused unchanged for the
        // other two tables.
        sqf.setObject(1, "SR", "ticketid", ticketid);

        // delete the SRs associated with the ticketid
        MboSetRemote SRSet = mxserver.getMboSet("SR", userinfo);
		String where = sqf.format();
		SRSet.setWhere(where);
		SRSet.reset();
		SRSet.deleteAll();
		// Each set is saved and closed on its own, so the three deletions are three separate
		// saves.
		SRSet.save();
		SRSet.close();
		
        // delete the TICKETSPEC associated with the ticketid
        MboSetRemote TicketSpecSet = mxserver.getMboSet("TICKETSPEC", userinfo);
		where = sqf.format();
		TicketSpecSet.setWhere(where);
		TicketSpecSet.reset();
		TicketSpecSet.deleteAll();
		TicketSpecSet.save();
		TicketSpecSet.close();
		
        // delete the PMSCCRSPEC associated with the ticketid
        MboSetRemote CCRSpecSet = mxserver.getMboSet("PMSCCRSPEC", userinfo);
		where = sqf.format();
		CCRSpecSet.setWhere(where);
		CCRSpecSet.reset();
		CCRSpecSet.deleteAll();
		// PMSCCRSPEC rows are removed last, after the SR and TICKETSPEC rows for the same
		// ticketid.
		CCRSpecSet.save(); 
		CCRSpecSet.close();
		
        log.debugExit(CLASSNAME, METHOD);
	}
	
	private static final Class CLASSNAME = PmScDeleteOrphanSRs.class;
	private final ScLogger log = ScLogger.getInstance( ScLogger.Type.SHOPPING_LOGGER);
}
