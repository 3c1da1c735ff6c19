/*
 * Builds the non-persistent status-change set for sales orders. Each row it makes is a
 * PlusPSOStatusV. The records whose status will change come from the owner's own set, or from a
 * PLUSPSALESORDER query when the caller's set has a selection.
 */
package psdi.plusp.app.pluspso.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusPSOStatusVSet extends ChangeStatusSet implements
		NonPersistentMboSetRemote {
	public PlusPSOStatusVSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPSOStatusV(ms);

	}

	protected MboSetRemote getMboIntoSet(MboRemote p) throws MXException, RemoteException 
	{
		MboSetRemote rs = null;                 
		Vector sel = p.getThisMboSet().getSelection();     
		// A null or empty selection counts as a single-record change, so the owner's current set
		// is reused.
		boolean mulSR = (sel != null) && (!sel.isEmpty());	  
		if (mulSR == false) {
			// getequivalent of get related Mbo
			rs = getOwner().getThisMboSet();
		} 
		else	        
		{
			MboSetRemote thisMboSetRemote = getMboServer().getMboSet("PLUSPSALESORDER", getUserInfo());
			// SqlFormat binds :salesordernum from p, so the new set matches only p's sales order
			// number.
			String srWhere = (new SqlFormat(p, "salesordernum = :salesordernum")).format(); 
			thisMboSetRemote.setWhere(srWhere); 
			rs=thisMboSetRemote;
		}
		return rs;
	} 
}
