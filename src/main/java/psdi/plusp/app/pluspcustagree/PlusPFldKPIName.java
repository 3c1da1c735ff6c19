/*
 * Checks the kpiname field against KPIMAIN and offers KPI names as its lookup list, mapping
 * kpiname onto kpiname.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldKPIName extends MAXTableDomain {

	public PlusPFldKPIName(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		setRelationship("KPIMAIN","kpiname = :kpiname");
		
		String fromFields[] = { "kpiname" };
		String toFields[] = { "kpiname" };
		
		setLookupKeyMapInOrder(fromFields, toFields);
	}
}
