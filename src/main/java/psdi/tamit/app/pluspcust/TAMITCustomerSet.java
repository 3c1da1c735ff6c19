/*
 * Inherits the service provider's customer set unchanged. The only difference is the record class,
 * so customer behaviour specific to this module sits in TAMITCustomer.
 */
package psdi.tamit.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspcust.PlusPCustomerSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of licence-aware customers; each member is created as TAMITCustomer.
 */
public class TAMITCustomerSet extends PlusPCustomerSet implements TAMITCustomerSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITCustomerSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Overrides the factory of PlusPCustomerSet, which the base set calls for each record
		// object it creates.
		return new TAMITCustomer(ms);
	}
}
