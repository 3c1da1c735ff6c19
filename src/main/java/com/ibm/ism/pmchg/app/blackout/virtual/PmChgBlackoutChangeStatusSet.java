/*
 * Non-persistent set that ChangeStatusSet uses to change a blackout period's status; it finds the
 * blackout record a given mbo refers to and fills itself with PmChgBlackoutChangeStatus rows.
 */
package com.ibm.ism.pmchg.app.blackout.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Virtual MBO set for changing the status of a blackout period.
 *
 */
public class PmChgBlackoutChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
	private static final long serialVersionUID = -4401899308232037658L;
	 
	public PmChgBlackoutChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	 
	/**
	 * Returns the blackout period set matching the given mbo's blackoutnum.
	 */
	@Override
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException 
    { 
        // The set is opened with this set's user info, not the passed mbo's, so queries run with
        // the status-change user's access.
        MboSetRemote changeStatusSet = getMboServer().getMboSet("PMCHGBLACKOUT", getUserInfo());
        // The :blackoutnum bind is taken from the passed mbo, so that mbo must carry a blackoutnum
        // attribute; the result holds the blackout periods with that number.
        SqlFormat sqf = new SqlFormat(mbo, "blackoutnum = :blackoutnum");
        changeStatusSet.setWhere(sqf.format());
        return changeStatusSet;
    }
    
    /**
     * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
    	return new PmChgBlackoutChangeStatus(ms);
    }
}
