package psdi.tloam.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.contract.software.TLOAMSFWViewLineRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.common.ProcurementConstants;
import psdi.util.MXException;

/**
 * A purchase order line that carries software licenses: its receipts are complete once the license number of a
 * software receipt is known, and the licenses received are associated with the software contract line it references.
 */
public class POLine extends psdi.app.po.POLine implements POLineRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public POLine(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Marks the line's receipts complete (RECEIPTSCOMPLETE), from which the purchase order's receipt status is
	 * determined.
	 */
	public void receiptComplete() throws MXException, RemoteException
	{
		setValue("receiptscomplete", true, MboConstants.NOACCESSCHECK);
	}

	/**
	 * Associates the received licenses with the contract line the PO line references (CONTRACTREFLINE); a line
	 * that references none is left as it is.
	 */
	public void associateContractLicense(MboSetRemote licenseSet) throws MXException, RemoteException
	{
		TLOAMSFWViewLineRemote contractLine = (TLOAMSFWViewLineRemote) getMboSet(ProcurementConstants.CONTRACTREFLINE).getMbo(0);
		if (contractLine == null)
			return;
		// the contract line associates the licenses selected: all those received
		licenseSet.selectAll();
		contractLine.associateLicenses(licenseSet);
	}
}
