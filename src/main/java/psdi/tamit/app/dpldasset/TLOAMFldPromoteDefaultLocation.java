/*
 * Location field on promotion defaults. When a service provider license is present and a customer
 * is set, it limits the location lookup and validation to locations that customer may use.
 * getCustomerLocationVerifyClause builds the shared clause. validate queries the location by site
 * and location plus that clause and throws when nothing matches. buildListCriteria appends the
 * same clause to the parent's list filter.
 */
package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.FldPromoteDefaultLocation;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.TLOAMCommonCondition;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TLOAMFldPromoteDefaultLocation extends FldPromoteDefaultLocation {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * Constructor
	 *
	 * @param mbv MboValue for which this listener applies
	 * @throws MXException
	 */
	public TLOAMFldPromoteDefaultLocation(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Perform validation on new value
	 * @throws RemoteException 
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		// make any basic validation first.
		super.validate();

		// An empty location has nothing to check against the customer.
		if (getMboValue().isNull())
			return;

		if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense()) {
			Mbo mbo = getMboValue().getMbo();

			if (!mbo.isNull("pluspcustomer")) {
				UserInfo userInfo = mbo.getUserInfo();

				StringBuilder sb = new StringBuilder();

				// Site and location are matched together, so a location with the same name in
				// another site is not accepted.
				String site = mbo.getString("siteid");
				String location = mbo.getString("location");

				String where = "(siteid = :1) and (location = :2)";

				SqlFormat sqf = new SqlFormat(userInfo, where);

				sqf.setObject(1, "LOCATIONS", "SITEID", site);
				sqf.setObject(2, "LOCATIONS", "LOCATION", location);

				appendClauseToSb(sb, sqf.format());

				String customerLocationVerifyClause = getCustomerLocationVerifyClause(mbo);
				appendClauseToSb(sb, customerLocationVerifyClause);

				MboSetRemote locationsSet = MXServer.getMXServer().getMboSet("LOCATIONS", userInfo);

				try {
					locationsSet.setWhere(sb.toString());

					// An empty result covers both a missing location and one the customer may not
					// use; both raise the same error.
					if (locationsSet.isEmpty()) {

						String[] params = { location };

						// When bidirectional text is on, the location is prepared for display in
						// the user's language before it goes into the message.
						if (BidiUtils.isBidiEnabled()) {
							params[0] = BidiUtils.buildAndPush(mbo.getName(), "location", params[0],
								mbo.getUserInfo().getLangCode());
						}

						throw new MXApplicationException("tloampromote", "locationCannotBeUsed", params);
					}
				}
				finally {
					// Closing in finally frees the temporary set even when the error is thrown.
					locationsSet.close();
				}
			}
		}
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

		String str = super.buildListCriteria();

		StringBuilder sb = new StringBuilder(str);

		MboRemote mbo = getMboValue().getMbo();

		// For a zombie record, the customer clause is never added and the parent's criteria stand
		// alone.
		if (!mbo.isZombie()) {
			if (TLOAMCommonCondition.hasSERVICEPROVIDERLicense() && !mbo.isNull("pluspcustomer")) {
				String customerLocationVerifyClause = getCustomerLocationVerifyClause(mbo);
				appendClauseToSb(sb, customerLocationVerifyClause);
			}
		}

		return sb.toString();
	}

	/**
	 * Constructs the location verification clause for customer
	 *
	 * @param mbo Mbo of the parent record
	 * @return String
	 * @throws MXException
	 */
	protected String getCustomerLocationVerifyClause(MboRemote mbo)
			throws MXException, RemoteException {
		// The clause keys on the location's own customer field, so a location with a null or empty
		// customer passes whatever its associations. Example: for a location with customer X,
		// promotion customer C with parent P passes only if C or P is associated with that
		// locationsid.
		StringBuilder sbCustCondition = new StringBuilder();

		// If the location has no customer then
		// do not filter the location based on customer
		sbCustCondition.append("(locations.pluspcustomer is null or locations.pluspcustomer = ''");
		sbCustCondition.append(" or exists (select 1 from pluspcustomer, pluspcustassoc where pluspcustomer.customer = :1");
		sbCustCondition.append(" and (pluspcustomer.customer = pluspcustassoc.customer or pluspcustomer.parent = pluspcustassoc.customer) ");
		sbCustCondition.append(
			"and pluspcustassoc.ownertable = 'LOCATIONS' and pluspcustassoc.ownerid = locations.locationsid )");
		sbCustCondition.append(")");

		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), sbCustCondition.toString());
		// The customer is bound as a typed PLUSPCUSTOMER.CUSTOMER value instead of being
		// concatenated into the text.
		sqf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", mbo.getString("pluspcustomer"));

		return sqf.format();
	}

}
