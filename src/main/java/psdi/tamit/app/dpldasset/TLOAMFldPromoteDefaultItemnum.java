/*
 * Item number field on promotion defaults. When a service provider license is present and a
 * customer is set, it narrows both the item lookup and validation to items that customer may use.
 * buildListCriteria and validate share one clause from getCustomerItemVerifyClause. Validation
 * filters the item by its own key, adds that clause, and fails when no item matches.
 */
package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.FldPromoteDefaultItemnum;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.TLOAMCommonCondition;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TLOAMFldPromoteDefaultItemnum extends FldPromoteDefaultItemnum {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TLOAMFldPromoteDefaultItemnum.class;

	/**
	 * Constructor.
	 * 
	 * @param mbv MboValue for which this listener applies
	 */
	public TLOAMFldPromoteDefaultItemnum(MboValue mbv) {
		super(mbv);
	}

	/**
	 * Builds the list criteria for the Field Domain
	 * 
	 * @return listCriteria
	 * @exception MXException
	 * @throws RemoteException
	 */
	@Override
	protected String buildListCriteria() throws MXException, RemoteException {

		// The parent's criteria is kept and the customer clause is joined to it, so the clause can
		// only narrow the list.
		String str = super.buildListCriteria();
		StringBuilder sb = new StringBuilder(str);

		Mbo mbo = getMboValue().getMbo();

		if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense() && !mbo.isNull("pluspcustomer")) {
			String sql = getCustomerItemVerifyClause(mbo);
			appendClauseToSb(sb, sql);
		}

		return sb.toString();
	}

	/**
	 * The unqualified itemid refers to the ITEM row of the outer query, so this fragment works
	 * only inside a query on ITEM. Example: for customer C with parent P, an item passes if it is
	 * associated with C or with P, or if it has no associations at all. An item associated only
	 * with other customers fails.
	 */
	protected String getCustomerItemVerifyClause(Mbo mbo)
			throws MXException, RemoteException {
		StringBuilder sbCustCondition = new StringBuilder();
		sbCustCondition.append("(");
		sbCustCondition.append(
			"(exists (select 1 from pluspcustomer ppc2, pluspcustassoc ppca2 where ppc2.customer = :1 and (ppc2.customer = ppca2.customer or ppc2.parent = ppca2.customer) and ppca2.ownertable = 'ITEM' and ppca2.ownerid = itemid))");

		sbCustCondition.append(" or ");
		sbCustCondition.append(
			"(not exists (select 1 from pluspcustassoc ppca3 where ppca3.ownertable = 'ITEM' and ppca3.ownerid = itemid))");
		sbCustCondition.append(")");

		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), sbCustCondition.toString());
		// The customer is bound as a typed PLUSPCUSTOMER.CUSTOMER value instead of being
		// concatenated into the text.
		sqf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", mbo.getString("pluspcustomer"));
		
		String ret = sqf.format();
		
		return ret;
	}

	/**
	 * Perform validation on new value
	 * 
	 * @throws RemoteException
	 */
	@Override
	public void validate() throws RemoteException, MXException {

		// Make any basic validation first.
		final String METHOD = "validate";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
		super.validate();

		Mbo mbo = getMboValue().getMbo();

		// Validation is skipped without the license, without a customer, or when itemnum is empty.
		if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense() && !mbo.isNull("pluspcustomer") &&
				!mbo.isNull("itemnum")) {
			UserInfo userInfo = mbo.getUserInfo();

			StringBuilder sb = new StringBuilder();

			String itemnum = mbo.getString("itemnum");
			// Item number and item set are matched together, so an item with the same number in
			// another set does not count.
			String itemsetid = mbo.getString("itemsetid");

			String where = "(itemnum = :1) and (itemsetid = :2)";

			SqlFormat sqf = new SqlFormat(userInfo, where);

			sqf.setObject(1, "ITEM", "ITEMNUM", itemnum);
			sqf.setObject(2, "ITEM", "ITEMSETID", itemsetid);

			appendClauseToSb(sb, sqf.format());

			String customerItemVerifyClause = getCustomerItemVerifyClause(mbo);
			appendClauseToSb(sb, customerItemVerifyClause);

			MboSetRemote itemSet = MXServer.getMXServer().getMboSet("ITEM", userInfo);

			try {
				itemSet.setWhere(sb.toString());

				// No match means the item either does not exist in this set or fails the customer
				// clause; both cases give the same error.
				if (itemSet.isEmpty()) {

					String[] params = { itemnum };

					// When bidirectional text is on, the item number is prepared for display in
					// the user's language before it goes into the message.
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(mbo.getName(), "itemnum", params[0],
							mbo.getUserInfo().getLangCode());
					}

					throw new MXApplicationException("tloampromote", "itemCannotBeUsed", params);
				}
			}
			finally {
				// Closing in finally frees the temporary set even when the error is thrown; the
				// exit log is written only on this branch.
				itemSet.close();
				tamitCronLogHelper.debugExit(CLASS, METHOD, "");
			}
		}
	}

}
