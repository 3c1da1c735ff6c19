/*
 * Company set whose getMboInstance builds each record as a TloamCompany, so every company this set
 * loads or adds gets the canDelete checks for linked licenses and templates.
 */
package psdi.tloam.app.company;

import java.rmi.RemoteException;

import psdi.app.company.CompanySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

@SuppressWarnings({"unchecked"})
public class TloamCompanySet extends CompanySet implements TloamCompanySetRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TloamCompany(ms);
	} /* getMboInstance */
	
	public TloamCompanySet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	} /*TloamCompanySet */
}
