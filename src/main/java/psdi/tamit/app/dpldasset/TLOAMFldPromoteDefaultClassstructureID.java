package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.FldPromoteDefaultClassstructureID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.TLOAMCommonCondition;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Promotion classification field that, under the service provider license, restricts
 * classifications to the selected customer.
 */
public class TLOAMFldPromoteDefaultClassstructureID extends FldPromoteDefaultClassstructureID {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TLOAMFldPromoteDefaultClassstructureID.class;

	/**
	 * Constructor
	 *
	 * @param mbv MboValue for which this listener applies
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public TLOAMFldPromoteDefaultClassstructureID(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	/**
	 * Basic validation
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();

		if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense()) {
			Mbo mbo = getMboValue().getMbo();

			// Without a customer any classification is allowed.
			if (!mbo.isNull("pluspcustomer"))
				validateCustomer(mbo);
		}

	}

	/**
	 * Validate customer associated classification
	 *
	 * @param mbo Mbo of the parent record
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public static void validateCustomer(MboRemote mbo)
			throws RemoteException, MXException, MXApplicationException {
		final String METHOD = "validateCustomer";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		if (!mbo.isNull("classstructureid")) {
			UserInfo userInfo = mbo.getUserInfo();

			StringBuilder sb = new StringBuilder();

			String classstructureid = mbo.getString("classstructureid");
			String where = "(classstructureid = :1)";
			SqlFormat sqf = new SqlFormat(userInfo, where);

			sqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classstructureid);

			// The id is bound through SqlFormat rather than concatenated, so it is quoted for the
			// column type.
			appendClauseToSb(sb, sqf.format());

			String customerClassificationVerifyClause = getCustomerClassificationVerifyClause(mbo);
			appendClauseToSb(sb, customerClassificationVerifyClause);

			// A separate set is used so the record's own relationships are untouched; finally
			// closes it on every path.
			MboSetRemote classstructureSet = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);

			try {
				classstructureSet.setWhere(sb.toString());

				// No row means the classification exists only outside the customer's allowed
				// scope, or not at all.
				if (classstructureSet.isEmpty()) {
					String[] params = { mbo.getString("classstructureid") };
					throw new MXApplicationException("tloampromote", "classificationCannotBeUsed", params);
				}
			}
			finally {
				classstructureSet.close();
				tamitCronLogHelper.debugExit(CLASS, METHOD, "");
			}
		}

	}

	/**
	 * Fill in the customer from the classification's insert customer when no customer is set
	 */
	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		super.action();
		if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense()) {
			Mbo mbo = getMboValue().getMbo();
			// A customer is filled in only when the user has not already set one, so an explicit
			// choice is never overwritten.
			if (!getMboValue().isNull() && mbo.isNull("pluspcustomer")) {
				MboSetRemote classstructureSet = mbo.getMboSet("CLASSSTRUCTURE");
				// only one classification can be available for promotion.
				MboRemote classstructure = classstructureSet.getMbo(0);
				// The current field access is combined with 2L so the default is written under the
				// same access as this field.
				long fieldAccess = getMboValue().getCurrentFieldAccess();
				// The related set may be empty, in which case getMbo(0) yields null and no
				// customer is set.
				if (classstructure != null && !classstructure.isNull("pluspinsertcustomer")) {
					mbo.setValue("pluspcustomer", classstructure.getString("pluspinsertcustomer"),
						2L | fieldAccess);
				}
			}
		}
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Constructs the classstructure verification clause for customer
	 *
	 * @param mbo Mbo of the parent record
	 * @return String
	 * @throws MXException 
	 * @throws RemoteException
	 */
	protected static String getCustomerClassificationVerifyClause(MboRemote mbo)
			throws MXException, RemoteException {
		final String METHOD = "getCustomerClassificationVerifyClause";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		StringBuilder sbCustCondition = new StringBuilder();
		sbCustCondition.append("(");
		// for global customer there is no need to check any association
		// with the class structure (it can be applied to any classstructure)
		sbCustCondition.append("pluspisglobal=:yes");
		sbCustCondition.append(" or ");
		sbCustCondition.append("exists (select 1 from pluspcustomer, pluspcustassoc "
				+ "where pluspcustomer.customer = :1"
				+ " and (pluspcustomer.customer = pluspcustassoc.customer or pluspcustomer.parent = pluspcustassoc.customer) "
				+ "and pluspcustassoc.ownertable = 'CLASSSTRUCTURE' " + "and pluspcustassoc.ownerid = classstructure.classstructureuid)");

		sbCustCondition.append(")");

		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), sbCustCondition.toString());
		sqf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", mbo.getString("pluspcustomer"));

		tamitCronLogHelper.debugExit(CLASS, METHOD, "");

		return sqf.format();
	}

	/**
	 * Append a clause to existing string builder object
	 *
	 * @param sb  StringBuilder object
	 * @param str String representing the clause
	 */
	protected static void appendClauseToSb(StringBuilder sb, String str) {
		// The separator is added only between clauses, so the first clause gets no leading "and".
		if (sb.length() > 0) {
			sb.append(" and ");
		}

		sb.append(str);
	}

}
