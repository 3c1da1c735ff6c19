package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean working on the parent's mbo that rolls back the changes made
 * when the cancel button is clicked.
 */
public class PmPriCatDialogBean extends DataBean {

	private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private final Class<PmPriCatDialogBean> CLASS =  PmPriCatDialogBean.class ; 
			
	/**
	 * Modified flag of the parent's record as it was when the dialog opened. Cancel writes it
	 * back, so cancelling leaves the flag as it was before the dialog.
	 */
	private boolean mboModified;
	
	/*
	 * @see psdi.webclient.system.beans.DataBean#initialize()
	 */
	protected void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize" ; 
		comLogger.debugEntry(CLASS,METHOD);
		// grab our mbo
		MboRemote mbo = getMbo();
		
		// The record was taken before this call, but getMbo always returns the parent's current
		// record, so the flag and the checkpoint below apply to that record.
		super.initialize();
		// store the state of the mbo after our parent has initialized
		
		comLogger.debugNote(CLASS,METHOD,"setting check point; saving in case of cancel clicked");
		mboModified = mbo.isModified();
		// we set this in case the cancel button gets hit, we know which mbo to rollback on
		mbo.startCheckpoint();
		comLogger.debugExit(CLASS,METHOD);
	}
	
	
	/*
	 * @see psdi.webclient.system.beans.DataBean#getMbo()
	 */
	public synchronized MboRemote getMbo() throws MXException, RemoteException {
		final String METHOD = "getMbo" ; 
		comLogger.debugEntry(CLASS,METHOD);
		// This bean has no record of its own: every edit in the dialog goes straight to the
		// parent's record. ret must not be null, because the log line dereferences it.
		MboRemote ret = parent.getMbo();
		comLogger.debugNote(CLASS,METHOD,"obtained mbo " + ret.getName() + " " + ret.getUniqueIDName() + " " +ret.getUniqueIDValue());
		comLogger.debugExit(CLASS,METHOD,ret);
		return ret;
	}
	/*
	 * @see psdi.webclient.system.beans.DataBean#getMboSet()
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String METHOD = "getMboSetRemote" ; 
		comLogger.debugEntry(CLASS,METHOD);
		// The set is the parent's set too, so rollbackToCheckpoint reads attribute metadata from
		// it.
		MboSetRemote ret = parent.getMboSet();
		comLogger.debugNote(CLASS,METHOD,"obtained mbo set " + ret.getName());
		comLogger.debugExit(CLASS,METHOD,ret);
		return ret;
	}
	/*
	 * @see psdi.webclient.system.beans.DataBean#close()
	 */
	public void close() {
		final String METHOD = "close" ; 
		comLogger.debugEntry(CLASS,METHOD);
		// we have to perform the number of close requests with a corresponding number of reopen requests, 
		// in order to close the dialog
		if ( dialogReferences > 0 )
		{
			// While references remain, only the counter drops; cleanup and the exit log are
			// skipped.
			dialogReferences--;
			return;
		}
		cleanup();
		comLogger.debugExit(CLASS,METHOD);
	}			
	/**
	 * rolls back the changes made in the dialog and closes it
	 * @return 1
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int cancelClicked() throws RemoteException, MXException
	{
		final String METHOD = "cancelClicked" ; 
		comLogger.debugEntry(CLASS,METHOD);
		MboRemote mbo = getMbo();
		comLogger.debugNote(CLASS,METHOD,"cancel clicked, rolling back changes");
		// The rollback comes first, because restoring the modified flag afterwards has to
		// overwrite whatever state the rollback leaves.
		rollbackToCheckpoint( );
		mbo.setModified(mboModified);
		clientSession.queueEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), "", clientSession));
		comLogger.debugExit(CLASS,METHOD,1);
		return 1;
	}						
	/**
	 * reverts all values of the mbo values to the last snapshot that was taken
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void rollbackToCheckpoint () throws MXException,  RemoteException {
    	final String METHOD = "rollbackToCheckpoint" ; 
		comLogger.debugEntry(CLASS,METHOD);
        MboRemote mbo = getMbo();
        // The attribute list comes from the set's metadata, so every attribute defined there is
        // reverted, not only those shown in the dialog.
        Enumeration e = getMboSet().getMboSetInfo().getMboValuesInfo();
        comLogger.debugNote(CLASS,METHOD,"initiating rollback on the mbo");
        // The record-level rollback runs first; each value is then rolled back on its own.
        mbo.rollbackToCheckpoint();
        comLogger.debugNote(CLASS,METHOD,"initiating rollback on the mbovalues");
        while (e.hasMoreElements()) {
            MboValueInfo mvi = (MboValueInfo) e.nextElement();
            MboValue mv = ((Mbo) mbo).getMboValue(mvi.getName());
            comLogger.debugNote(CLASS,METHOD,"reverting value for " + mvi.getName());
            mv.rollbackToCheckpoint();
        }
	    comLogger.debugExit(CLASS,METHOD);
    	
    }
	
}
