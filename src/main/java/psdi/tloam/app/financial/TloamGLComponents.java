/*
 * GL component business object that refuses deletion while any chart-of-accounts record carrying
 * this component value has license-related records. canDelete runs the inherited checks, then
 * calls getCOASet. getCOASet builds a bound where clause from the component's value, its GL order
 * and its organization, and fetches the matching CHARTOFACCOUNTS records. Each account is then
 * checked through the same four relationships, in the same order as TloamAccount, and the first
 * match throws a TLOAMFINANCIAL error. Entry and exit of both methods are logged through
 * tamitLogHelper.
 */
package psdi.tloam.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.AccountRemote;
import psdi.app.financial.AccountSetRemote;
import psdi.app.financial.GLComponents;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/*****************************************************************************
 * TloamGLComponents.java
 *****************************************************************************/
public class TloamGLComponents extends GLComponents implements
	TloamGLComponentsRemote
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/** Logging Standard */
	private static final Class CLASS = TloamGLComponents.class;

	//Error message keys in the TLOAMFINANCIAL group
	static final String ERR_MSG_CANTDELACCOUNT_LICENSE = "cantDeleteAccountAssoLicense";
	/**
	 * These keys and relationship names repeat those in TloamAccount as separate copies. Editing
	 * one copy does not change the other.
	 */
	static final String ERR_MSG_CANTDELACCOUNT_LICCOST = "cantDeleteAccountAssoLicCosts";

	static final String ERR_MSG_CANTDELACCOUNT_LICINTDIST = "cantDeleteAccountAssoLicDist";

	static final String REL_ACCOUNT_LICTRANS_CREDIT = "TLOAMLICTRANSCREDIT";

	static final String REL_ACCOUNT_LICTRANS_DEBIT = "TLOAMLICTRANSDEBIT";
	
	static final String REL_ACCOUNT_LICENSE = "TLOAMLICENSE";

	static final String REL_ACCOUNT_LICINTDIST = "TLOAMLICINTDIST";

	/**
	 * constructor for TloamGLComponents
	 * 
	 * @param ms
	 * @throws java.rmi.RemoteException
	 */
	public TloamGLComponents(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * CanDelete method
	 * 
	 * Throws error if a LicenseDist, License, LicTransCredit or LicTransDebit
	 * is associated to any Chart of Accounts records associated to the
	 * Component
	 */
	public void canDelete() throws MXException, RemoteException
	{
		String METHOD = "canDelete";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		super.canDelete();

		// The cast relies on the CHARTOFACCOUNTS set implementing AccountSetRemote, although
		// getCOASet declares only MboSetRemote.
		AccountSetRemote COASet = (AccountSetRemote) getCOASet();
		if (!(COASet.isEmpty()))
		{
			AccountRemote currMbo;
			// The loop stops when getMbo returns null past the last record. The first account with
			// any reference throws, so later accounts are not examined.
			for (int i = 0; (currMbo = (AccountRemote) COASet.getMbo(i)) != null; i++)
			{
				MboSetRemote licint = currMbo
						.getMboSet(REL_ACCOUNT_LICINTDIST);
				MboSetRemote license = currMbo.getMboSet(REL_ACCOUNT_LICENSE);
				MboSetRemote lictranscredit = currMbo.getMboSet(REL_ACCOUNT_LICTRANS_CREDIT);
				MboSetRemote lictransdebit = currMbo.getMboSet(REL_ACCOUNT_LICTRANS_DEBIT);

				// For each account the order is distributions, then licenses, then credit or debit
				// transactions. Null sets count as empty.
				if (licint != null && !(licint.isEmpty()))
				{
					throw new MXApplicationException(
							TloamFinancialPeriods.TLOAMFINANCIAL_ERROR_GROUP,
							ERR_MSG_CANTDELACCOUNT_LICINTDIST);
				}
				else if (license != null && !(license.isEmpty()))
				{
					throw new MXApplicationException(
							TloamFinancialPeriods.TLOAMFINANCIAL_ERROR_GROUP,
							ERR_MSG_CANTDELACCOUNT_LICENSE);
				}
				else if ((lictranscredit != null && !(lictranscredit.isEmpty())) || 
						(lictransdebit != null && !(lictransdebit.isEmpty())))
				{
					throw new MXApplicationException(
						TloamFinancialPeriods.TLOAMFINANCIAL_ERROR_GROUP,
						ERR_MSG_CANTDELACCOUNT_LICCOST);
				}
			}
		}

		// Reached only when no account has references. When an error is thrown, the exit is not
		// logged.
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * the COASet method
	 * 
	 * @return MboSet
	 */
	private MboSetRemote getCOASet() throws MXException, RemoteException
	{
		String METHOD = "getCOASet";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		
		// glorder selects which chart-of-accounts column holds this component. The value and orgid
		// restrict the match to accounts using this exact value in this organization.
		String currCompValue = this.getString("compvalue");
		int currglOrder = this.getInt("glorder");
		String orgID = this.getString("orgid");

		// The column name from the inherited generateGLCompColumn is inserted into the query text
		// directly. Only the two values are bound as :1 and :2.
		String glComp = generateGLCompColumn(currglOrder);
		
		String query = "" + glComp + " = :1 and orgid = :2"; //chart of accounts records in this org that carry this component value

	
		// SqlFormat formats each bound value by the type of the named CHARTOFACCOUNTS attribute,
		// so the values are not concatenated into the clause.
		SqlFormat sqf = new SqlFormat(this.getUserInfo(), query);
		sqf.setObject(1, "CHARTOFACCOUNTS", glComp, currCompValue);
		sqf.setObject(2,  "CHARTOFACCOUNTS", "orgid", orgID);
	
		// The exit log runs before the fetch. The set is then obtained under the name
		// $getchartofaccounts with the formatted clause.
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		//return the result of the query
		return getMboSet("$getchartofaccounts", "CHARTOFACCOUNTS", sqf.format());
	}
}
