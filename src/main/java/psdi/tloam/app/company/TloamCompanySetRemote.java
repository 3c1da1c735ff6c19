package psdi.tloam.app.company;

import psdi.app.company.CompanySetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for TloamCompanySet; it declares no methods of its own.
 */
public interface TloamCompanySetRemote extends CompanySetRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
