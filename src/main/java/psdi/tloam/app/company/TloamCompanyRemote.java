package psdi.tloam.app.company;

import psdi.app.company.CompanyRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for TloamCompany; it adds no methods beyond CompanyRemote.
 */
public interface TloamCompanyRemote extends CompanyRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
