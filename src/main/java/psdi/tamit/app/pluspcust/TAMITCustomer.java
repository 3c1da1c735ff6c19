package psdi.tamit.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspcust.PlusPCustomer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Customer that cannot be deleted while any TLOAMLICENSE record points at it through
 * pluspcustomer.
 */
public class TAMITCustomer extends PlusPCustomer implements
		TAMITCustomerRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TAMITCustomer.class;

	public TAMITCustomer(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	public void canDelete()
	throws MXException, RemoteException	{
		
		final String METHOD = "canDelete";
		tamitLogHelper.debugEntry(CLASS, "canDelete", "");
		
		// Parent checks run first, so their errors take precedence over the license check.
		super.canDelete();

		// A customer that is not yet saved cannot be referenced by licenses.
		if (toBeAdded())
		{		
			return;
		}
		
		// ---------------------------------------------------------------
		// check to make sure if this customer is associated with any license
		// records where the pluspcustomer field is populated 
		// ---------------------------------------------------------------
		String msgGrp = "license";
		String msgKey = "license2";		

		MboSetRemote associatedLicensesSet = getMboSet("$TAMITCustomer_canDelete_custAssoc", "TLOAMLICENSE", "pluspcustomer=:customer");
		
		try {
			// Reset forces a fresh query, so licenses added since the set was last used are
			// counted.
			associatedLicensesSet.reset();
			
			if (!associatedLicensesSet.isEmpty()) {
				
				// retrieve the appropriate message text
				String message = this.getMessage(msgGrp, msgKey);
				Object params[] = new String[] { message };

				// With bidi enabled, the message text is wrapped with direction marks for the
				// user's language before being inserted into the error.
				if (BidiUtils.isBidiEnabled()) {
					// get the current user's language
					String lang = this.getUserInfo().getLangCode();
					
					// append the unicode character(s)
					params[0] = BidiUtils.buildAndPush("", "", (String)params[0], lang);
				}
				
				throw new MXApplicationException("pluspcust", "custISAssociatedWith", params);
			} 
			
		} finally {
			// make sure we close the nonPersistent MboSet
			associatedLicensesSet.close();
			tamitLogHelper.debugExit(CLASS, "canDelete", "");
		}
	}
}
