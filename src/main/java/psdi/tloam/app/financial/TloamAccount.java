/*
 * Account business object that blocks deletion while license-related records still point at the
 * account. canDelete runs the inherited checks first. It then fetches four related sets by
 * relationship name and throws an application error from the TLOAMFINANCIAL message group, whose
 * constant is declared in TloamFinancialPeriods. TloamAccountSet creates instances of this class,
 * so the check applies to accounts loaded through that set.
 */
package psdi.tloam.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.Account;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/*****************************************************************************
 * TloamAccount.java
 *****************************************************************************/
public class TloamAccount extends Account implements TloamAccountRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	//Error message keys in the TLOAMFINANCIAL group
	static final String ERR_MSG_CANTDELACCOUNT_LICENSE = "cantDeleteAccountAssoLicense";
	/**
	 * Message keys are looked up in the TLOAMFINANCIAL group. The license-cost key covers both
	 * credit and debit transactions.
	 */
	static final String ERR_MSG_CANTDELACCOUNT_LICCOST = "cantDeleteAccountAssoLicCosts";
	
	static final String ERR_MSG_CANTDELACCOUNT_LICINTDIST = "cantDeleteAccountAssoLicDist";
	
	/**
	 * Relationship names resolved by getMboSet. Credit and debit transactions come from two
	 * separate relationships, but either one being non-empty gives the same cost error.
	 */
	static final String REL_ACCOUNT_LICTRANS_CREDIT = "TLOAMLICTRANSCREDIT";
	static final String REL_ACCOUNT_LICTRANS_DEBIT = "TLOAMLICTRANSDEBIT";
	
	static final String REL_ACCOUNT_LICENSE = "TLOAMLICENSE";
	static final String REL_ACCOUNT_LICINTDIST = "TLOAMLICINTDIST";
	/**constructor for TloamAccount
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public TloamAccount(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
		/** public void canDelete() throws MXException, RemoteException
		 * CanDelete method
		 * 
		 * Throws error if a LicenseDist, License or LicTrans is associated*/
		public void canDelete() throws MXException, RemoteException
		{
			// The inherited checks run first, so any error they raise takes precedence over the
			// license checks below.
			super.canDelete();
			
			MboSetRemote licint = getMboSet(REL_ACCOUNT_LICINTDIST);		
			MboSetRemote license = getMboSet(REL_ACCOUNT_LICENSE);
			MboSetRemote lictranscredit = getMboSet(REL_ACCOUNT_LICTRANS_CREDIT);		
			MboSetRemote lictransdebit = getMboSet(REL_ACCOUNT_LICTRANS_DEBIT);
			
			// The checks are tried in a fixed order: distributions, then licenses, then
			// transactions. For example, an account with both a license and a distribution reports
			// the distribution message. A null set is treated the same as an empty one and does
			// not block deletion.
			if (licint != null && !(licint.isEmpty()))
			{
				throw new MXApplicationException(TloamFinancialPeriods.TLOAMFINANCIAL_ERROR_GROUP, ERR_MSG_CANTDELACCOUNT_LICINTDIST);
			}
			else if (license != null && !(license.isEmpty()))
			{
				throw new MXApplicationException(TloamFinancialPeriods.TLOAMFINANCIAL_ERROR_GROUP, ERR_MSG_CANTDELACCOUNT_LICENSE);
			}
			else if (		(lictranscredit != null && !(lictranscredit.isEmpty()))
						||	(lictransdebit != null && !(lictransdebit.isEmpty()))
				)
			{
				throw new MXApplicationException(TloamFinancialPeriods.TLOAMFINANCIAL_ERROR_GROUP, ERR_MSG_CANTDELACCOUNT_LICCOST);				
			}	
	}

}
