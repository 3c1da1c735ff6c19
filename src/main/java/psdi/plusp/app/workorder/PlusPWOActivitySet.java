package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivitySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Override the basic WOActivitySet to use the PlusPWOActivity object as
 * single mbo.
 * 
 *
 */
public class PlusPWOActivitySet extends WOActivitySet
		implements PlusPWOSetRemote {


	/**
	 * The set creates PlusPWOActivity rows.
	 */
	public PlusPWOActivitySet( MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms );
	}

	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException {

		return new PlusPWOActivity( ms);

	}


	/**
	 * Clears the agreement, price schedule and revision number on
	 * modified activities that are not tasks.
	 */
	public void reportModifiedMbo(MboRemote mar) throws MXException, RemoteException
	{
		super.reportModifiedMbo(mar);
		// Only non-task activities lose their agreement, price schedule and revision; tasks keep
		// them.
		if (!mar.getBoolean("istask"))
		{
			// Flag 11 clears the values without access checks or field actions.
			mar.setValueNull("PLUSPAGREEMENT", 11L);
			mar.setValueNull("PLUSPPRICESCHED", 11L);
			mar.setValueNull("PLUSPREVNUM", 11L);
		}

	}



}
