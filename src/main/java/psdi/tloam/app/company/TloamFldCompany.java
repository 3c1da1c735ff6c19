package psdi.tloam.app.company;

import psdi.app.company.FldCompany;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings({"rawtypes"})
public class TloamFldCompany extends FldCompany {

	public TloamFldCompany(MboValue mbv) throws MXException {
		super(mbv);
		// Zombie mbos get the base field behaviour only, with no custom message or list filter.
		Mbo mbo = getMboValue().getMbo();
		//Skip the error message and list criteria setup for zombie mbos
		if(!mbo.isZombie()) {
			setErrorMessage("company","companyDisabled");
			// The lookup lists only companies that are not disabled and belong to the same
			// organization as the record.
			setListCriteria("disabled = :NO and orgid=:orgid");
		}
	} //TloamFldCompany
	     
}
