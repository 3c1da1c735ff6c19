package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOChangeSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Override the basic WOChangeSet to use the PlusPWOChange object as
 * single mbo.
 * 
 *
 */
public class PlusPWOChangeSet extends WOChangeSet
		implements PlusPWOSetRemote{


	/**
	 * The set creates PlusPWOChange rows.
	 */
	public PlusPWOChangeSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException {

		return new PlusPWOChange( ms);

	}


}
