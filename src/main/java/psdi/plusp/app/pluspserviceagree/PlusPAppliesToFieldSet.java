/*
 * Set whose rows are created as PlusPAppliesToField objects. Apart from this factory method it
 * keeps all behaviour of the base MboSet, adding no checks or state of its own.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPAppliesToFieldSet extends MboSet implements PlusPAppliesToFieldSetRemote {

	/**
	 * Constructor
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	
	public PlusPAppliesToFieldSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/** Creates a new PlusPAppliesToField */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPAppliesToField(ms);
	}
}
