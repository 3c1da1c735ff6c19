package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.FldActualTaskID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Task lookup for license records, with different criteria for distributions and transfers.
 */
public class FldLicTaskID extends FldActualTaskID {

	public FldLicTaskID(MboValue mbv)
			throws MXException {
		super(mbv);
		String criteria = getListCriteria();
		
		// Distributions and transfers list the open tasks of the work order,
		// everything else is limited to approved or waiting statuses
			try {
				if (getMboValue().getMbo().isBasedOn("TLOAMLICINTDIST") || getMboValue().getMbo().isBasedOn("TLOAMLICTRANS"))	{
					// For these objects the inherited criteria are replaced, not combined.
					criteria = "historyflag = :no and parent = :WONUM and istask = :yes";
				}
				else {
					String extraCri = "status in (select value from synonymdomain where domainid='WOSTATUS' and "  +
				       "maxvalue in ('APPR', 'WSCH', 'WMATL'))";
					
					// The status rule is joined to any inherited criteria with AND, and the
					// inherited part is put in parentheses to keep its meaning.
					if ( criteria == null || criteria.length() == 0 )
						criteria = extraCri;
					else
					    criteria = "(" + criteria + ") and " + extraCri;
				} 
			} catch (RemoteException re) {
			}
		 
		 setListCriteria(criteria);
	}

}
