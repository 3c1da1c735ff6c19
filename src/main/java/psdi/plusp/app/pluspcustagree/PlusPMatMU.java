/*
 * Agreement line type built on PlusPPriceSchedRevDup. It locks or unlocks commodity,
 * commoditygroup and calcmaterials by status, and re-validates CALCMU whenever a row is added,
 * deleted or undeleted.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPMatMU extends PlusPPriceSchedRevDup implements PlusPMatMURemote {
	public PlusPMatMU(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void fieldAccessForStatus(String statusVal) throws RemoteException {
		String fields[] = { "commodity", "commoditygroup", "calcmaterials" };
		// Comparison ignores case, and statusVal must not be null. A status in neither list leaves
		// the current flags unchanged.
		if (statusVal.equalsIgnoreCase("APPR") || statusVal.equalsIgnoreCase("EXPIRE") || statusVal.equalsIgnoreCase("SUSPND") || statusVal.equalsIgnoreCase("CANCEL") || statusVal.equalsIgnoreCase("CLOSE") || statusVal.equalsIgnoreCase("WSTART") || statusVal.equalsIgnoreCase("REVISED")) {
			this.setFieldFlag(fields, MboConstants.READONLY, true);
		} else if (statusVal.equalsIgnoreCase("DRAFT") || statusVal.equalsIgnoreCase("WAPPR") || statusVal.equalsIgnoreCase("PNDREV")) {
			this.setFieldFlag(fields, MboConstants.READONLY, false);
		}
	}

	public void add() throws MXException, RemoteException {
		super.add();
		// Validation of CALCMU runs after the superclass step, so it sees the row set as changed.
		// The same holds for delete and undelete below.
		getMboValue("CALCMU").validate();
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		getMboValue("CALCMU").validate();
	}

	public void undelete() throws MXException, RemoteException {
		super.undelete();
		getMboValue("CALCMU").validate();
	}
}
