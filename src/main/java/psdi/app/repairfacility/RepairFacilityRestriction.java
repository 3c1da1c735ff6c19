/*
 * Builds SQL where-clause fragments that limit which records a user may see by repair facility.
 * The main builder joins a clause for the profile's combinable sites and up to three clauses for
 * discretely authorized sites with "or", then puts the lower-cased table name in place of {0}.
 * Both public builders return null, meaning no restriction, for the system user or when no org the
 * user can reach has repair facility enabled. Site ids are wrapped in doubled single quotes
 * because MessageFormat turns each '' into one quote.
 */
package psdi.app.repairfacility;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import psdi.app.site.SiteServiceRemote;
import psdi.security.ProfileRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class RepairFacilityRestriction {

	public static String getRepairFacilityRestrictionWhere(String tableName, UserInfo userInfo)
			throws MXException, RemoteException {
		SecurityService secService = (SecurityService) MXServer.getMXServer().lookup("SECURITY");

		if (secService.isSystemUserInfo(userInfo)) {
			return null;
		}

		ProfileRemote profile = secService.getProfile(userInfo);

		if (!isRepairFacilityEnabledForAnyOrg(profile, userInfo)) {
			return null;
		}

		StringBuilder whereClause = new StringBuilder();

		// The combinable all-facilities and null-facilities flags are paired with the combinable
		// site list; with no combinable sites this gives null and nothing is appended.
		String subWhere = getSubWhere(profile.hasCombinableAllRepairFacilities(),
				profile.hasCombinableNullRepairFacilities(), getCombinableSites(profile));

		if (subWhere != null) {
			whereClause.append(subWhere);
		}

		String[] discreteRepFacAuths = getDiscreteRepFacAuthSites(profile);

		// Bucket 0 holds sites with all non-null facilities, bucket 1 null facilities plus
		// authorized ones, and bucket 2 authorized facilities only; an empty bucket makes
		// getSubWhere return null, so no dangling "or" is added.
		for (int j = 0; j < 3; j++) {

			if (discreteRepFacAuths[j] != null) {

				if (j == 0) {
					subWhere = getSubWhere(true, false, discreteRepFacAuths[j]);
				} else if (j == 1) {
					subWhere = getSubWhere(false, true, discreteRepFacAuths[j]);
				} else if (j == 2) {
					subWhere = getSubWhere(false, false, discreteRepFacAuths[j]);
				}

				if (whereClause.length() > 0 && subWhere != null) {
					whereClause.append(" or ");
				}

				if (subWhere != null) {
					whereClause.append(subWhere);
				}
			}
		}

		// With table "WORKORDER", each {0} becomes workorder and ''S1'' becomes 'S1'; if no part
		// was appended the result is an empty string, not null.
		return MessageFormat.format(whereClause.toString(), tableName.toLowerCase());
	}

	/**
	 * Returns null for an empty site list; all-facilities together with null-facilities writes no
	 * condition, so it returns an empty string with no site filter.
	 */
	private static String getSubWhere(boolean allRepFac, boolean nullRepFac, String siteIds) {

		if (siteIds == null || siteIds.length() == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer();

		if (allRepFac) {

			if (!nullRepFac) {
				// all non-null within org
				sb.append("(");
				sb.append("({0}.repairfacility is not null and {0}.repfacsiteid is not null)");
			}

		} else {

			if (nullRepFac) {
				// all null within org
				if (sb.length() == 0) {
					sb.append("(");
				}

				// The trailing "or" joins the null-facility case to the authorization test added
				// next.
				sb.append("({0}.repairfacility is null and {0}.repfacsiteid is null) or ");
			}

			// repair facility authorization codes
			if (sb.length() == 0) {
				sb.append("(");
			}

			// Matches the record when a group the user belongs to has a repfacauth row for the
			// record's facility and facility site.
			sb.append("(exists (select 1 from repfacauth a where exists (select 1 from groupuser b");
			sb.append(" where userid = :&USERNAME&  and b.groupname = a.groupname)");
			sb.append(" and a.repairfacility = {0}.repairfacility");
			sb.append(" and a.siteid = {0}.repfacsiteid))");
		}

		if (sb.length() != 0) {
			// closing paren
			sb.append(")");
		}

		// site restriction
		if (siteIds != null && siteIds.length() > 0 && !siteIds.equals("''&ALL&''") && sb.length() > 0) {
			sb.append(" and siteid in (" + siteIds + ")");
		}

		if (sb.length() > 0) {
			// For all facilities at site A this yields "((({0}.repairfacility is not null and
			// {0}.repfacsiteid is not null)) and siteid in (''A'')))".
			return "(" + sb.toString() + ")";
		} else {
			return sb.toString();
		}

	}

	/**
	 * add where clause for dependent object
	 */
	public static String getRepairFacilityLookupWhere(UserInfo userInfo)
			throws MXException, RemoteException {

		SecurityService secService = (SecurityService) MXServer.getMXServer()
				.lookup("SECURITY");

		// system user gets visibility to all
		if (secService.isSystemUserInfo(userInfo)) {
			return null;
		}

		ProfileRemote profile = secService.getProfile(userInfo);

		if (!isRepairFacilityEnabledForAnyOrg(profile, userInfo)) {
			return null;
		}

		// Unlike the main builder, this clause is not per site and names the locations table
		// directly instead of using {0}.
		if (profile.hasCombinableAllRepairFacilities()) {
			// user has right to see all
			// no restriction
			return null;
		}

		// no all or combinable of all, need explicit restriction
		return "(exists (select 1 from repfacauth a where exists (select 1 from groupuser b "
				+ "where userid = :&USERNAME& and b.groupname = a.groupname) "
				+ "and a.repairfacility = locations.location "
				+ "and a.siteid = locations.siteid))";
	}

	// Returns true if the repairfacility capability is enabled for atleast one of the orgs associated with this user 
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean isRepairFacilityEnabledForAnyOrg(ProfileRemote profile, UserInfo userInfo) throws RemoteException, MXException {
		Iterator orgIterator = null;
		Set authorizedOrgs = profile.getOrgs();
		// &ALL& stands for every org, so each value of the site service's map is read as an org
		// id; the copy to a HashSet iterates a separate collection.
		if (authorizedOrgs.contains("&ALL&")) {
			SiteServiceRemote siteService = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
			// Copy the collection to a HashSet before iterating through it
			orgIterator = new HashSet((siteService.getAllSites()).values()).iterator();
		} else {
			orgIterator = authorizedOrgs.iterator();
		}
		if (orgIterator != null) {
			while (orgIterator.hasNext()) {
				String anOrg = (String) orgIterator.next();
				// Stops at the first enabled org; an empty org set returns false.
				if (anOrg != null && CommonUtil.isRepairFacilityEnabled(anOrg, null)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Accumulates Repfacauth Site IDs into three comma-separated strings (appends quotes to each site ID)
	 * 
	 * @param profile
	 * @return array of three comma-separated strings containing site IDs based on selected Repfacauth options
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static String[] getDiscreteRepFacAuthSites(ProfileRemote profile) throws MXException, RemoteException {

		// One buffer per bucket, filled in the map's key order.
		StringBuffer strbuf0 = new StringBuffer();
		StringBuffer strbuf1 = new StringBuffer();
		StringBuffer strbuf2 = new StringBuffer();

		HashMap<String, Boolean[]> discreteRepFacAuth = profile.getDiscreteRepFacAuthSites();
		Iterator i = discreteRepFacAuth.keySet().iterator();
		String siteid;

		while (i.hasNext()) {
			siteid = (String) i.next();
			Boolean[] repFacAuth = discreteRepFacAuth.get(siteid);

			// Index 0 is the all-facilities flag and index 1 the null-facilities flag; a site with
			// both set matches no branch and is left out of all three lists.
			if (repFacAuth[0] && !repFacAuth[1]) { // all repair facilities, no nulls
				if (strbuf0.length() > 0) {
					strbuf0.append(", ");
				}

				strbuf0.append("''" + siteid + "''");

			} else if (!repFacAuth[0] && repFacAuth[1]) { // nulls plus authorized facilities
				if (strbuf1.length() > 0) {
					strbuf1.append(", ");
				}

				strbuf1.append("''" + siteid + "''");

			} else if (!repFacAuth[0] && !repFacAuth[1]) { // authorized facilities only
				if (strbuf2.length() > 0) {
					strbuf2.append(", ");
				}

				strbuf2.append("''" + siteid + "''");

			}
		}

		return new String[] { strbuf0.toString(), strbuf1.toString(), strbuf2.toString() };
	}

	/**
	 * Retrieves combinable site IDs
	 */
	private static String getCombinableSites(ProfileRemote profile) throws MXException, RemoteException {

		StringBuffer strbuf = new StringBuffer();

		// Every combinable site is listed in the set's iteration order; an empty set gives an
		// empty string.
		Iterator i = profile.getCombinableSites().iterator();
		String siteid;

		while (i.hasNext()) {
			siteid = (String) i.next();
			if (strbuf.length() > 0) {
				strbuf.append(", ");
			}

			strbuf.append("''" + siteid + "''");
		}
		return strbuf.toString();
	}
}
