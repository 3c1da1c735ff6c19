package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of license template Mbos.
 */

public class TAMITLicenseTemplateSet extends MboSet implements
		TAMITLicenseTemplateSetRemote {

	/**
	 * Builds the set that makes each of its rows a TAMITLicenseTemplate.
	 */
	static final String COPYRIGHT =  CopyRight.COPYRIGHT;
	
	/**
	 * constructor
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public TAMITLicenseTemplateSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

	/**
	 * overrides base method to return TAMITLicenseTemplate
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Makes each row in this set a TAMITLicenseTemplate, so the init logic of that class runs.
		return new TAMITLicenseTemplate(ms);
	}
}
