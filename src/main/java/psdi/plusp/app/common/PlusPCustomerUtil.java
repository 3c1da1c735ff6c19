/*
 * Wraps one business object to keep its customer, agreement, charge account and cost center in
 * line with its CI, asset or location, and to name the field that holds its customer. Static
 * helpers filter record sets by customer association, compare and copy the PLUSPCUSTASSOC lists of
 * two objects, and count only the associations that really exist. A lazily built, shared list of
 * object names marks objects whose associations have no primary customer. A batch routine walks
 * every CI linked to an asset and saves the CI or its asset so that each one copies its customers,
 * but only when the PLUSPSYNCASSETCI variable is "1".
 */
package psdi.plusp.app.common;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import psdi.configure.Util;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.plusp.app.asset.PlusPAssetRemote;
import psdi.plusp.app.asset.PlusPAssetSetRemote;
import psdi.plusp.app.ci.PlusPCIRemote;
import psdi.plusp.app.ci.PlusPCISetRemote;
import psdi.plusp.app.pluspcust.PlusPCustomerServiceRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.util.logging.PlusPLog;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPCustomerUtil {
	/**
	 * One logger shared by all instances; the static helpers set its user before logging.
	 */
	private static PlusPLog logger = PlusPLog.getInstance();

	/**
	 * The record that the instance methods read and change; every instance method works on this
	 * object only.
	 */
	MboRemote currentMbo = null;

	public PlusPCustomerUtil(MboRemote mboremote) {
		currentMbo = mboremote;
	}

	/**
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void changeAssetLocCi() throws RemoteException, MXException {
		// The customer field name depends on the object type, so the prefix is looked up once and
		// reused for the customer and agreement fields.
		String fldPrefix = PlusPAgreementFinder.getFieldPrefix(currentMbo);
		// first customer
		String firstCustomer = currentMbo.getString(fldPrefix + "customer");
		// final customer
		MboRemote primaryCust = null;

		// Stays empty when no active primary customer is found, and is then compared with the
		// first customer and maybe written back.
		String finalCustomer = "";
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The source is chosen in the order CI, then ASSET, then location: each step is taken only
		// when the one before has no record, no primary customer, or a primary customer whose
		// internal status is not ACTIVE.
		MboRemote nextMbo = currentMbo.getMboSet("CI").getMbo(0);
		if (nextMbo == null || nextMbo.getMboSet("PLUSPPRIMARYCUST").isEmpty()
				|| !"ACTIVE".equals(translate.toInternalString("PLUSPCUSTSTATUS",
						nextMbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0).getString("status"),
						nextMbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0)))) {
			nextMbo = currentMbo.getMboSet("ASSET").getMbo(0);
			// Work orders reach their location through WO_LOCATION, other objects through
			// LOCATION; the location is picked without a status check here, because the check at
			// the end covers it.
			if (nextMbo == null || nextMbo.getMboSet("PLUSPPRIMARYCUST").isEmpty()
					|| !"ACTIVE".equals(translate.toInternalString("PLUSPCUSTSTATUS",
							nextMbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0).getString("status"),
							nextMbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0)))) {
				if (!currentMbo.isBasedOn("WORKORDER")) {
					nextMbo = currentMbo.getMboSet("LOCATION").getMbo(0);
				} else {
					nextMbo = currentMbo.getMboSet("WO_LOCATION").getMbo(0);
				}
			}
		}
		if (nextMbo != null) {
			primaryCust = nextMbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0);
		}

		// The status is translated to its internal value, so a customer with any other status
		// leaves finalCustomer empty.
		if (primaryCust != null
				&& "ACTIVE".equals(
						translate.toInternalString("PLUSPCUSTSTATUS", primaryCust.getString("status"), primaryCust))) {
			finalCustomer = primaryCust.getString("customer");
		}

		// checking if the agreement exists
		if (!currentMbo.isNull(fldPrefix + "agreement") && !firstCustomer.equals(finalCustomer)) {
			// A set agreement belongs to one customer, so a change of customer is refused while
			// the agreement is there; for example an agreement with customer A and an active
			// primary customer B on the CI stops here.
			throw new MXApplicationException("pluspcust", "changeCustomerAgreementExists");
		}
		// Check Asset or Location for default Charge Acct, Cost Center
		String chargeAcct = null;
		String costCenter = null;
		// The asset gives the default charge account and cost center unless both of its fields are
		// empty; then the location of the record is used instead.
		MboRemote chargeCostMbo = currentMbo.getMboSet("ASSET").getMbo(0);
		if (chargeCostMbo == null
				|| (chargeCostMbo.isNull("plusPCustChAcct") && chargeCostMbo.isNull("plusPCostCenter"))) {
			if (!currentMbo.isBasedOn("WORKORDER")) {
				chargeCostMbo = currentMbo.getMboSet("LOCATION").getMbo(0);
			} else {
				chargeCostMbo = currentMbo.getMboSet("WO_LOCATION").getMbo(0);
			}
		}
		// With no asset and no location both values stay null, so the fields below are set to
		// null.
		if (chargeCostMbo != null) {
			chargeAcct = chargeCostMbo.getString("plusPCustChAcct");
			costCenter = chargeCostMbo.getString("plusPCostCenter");
		}
		// setting final customer
		if (currentMbo.isNull(fldPrefix + "agreement") && finalCustomer.isEmpty()) {
			// do nothing
		} else {
			// Skipped only when there is neither an agreement nor a customer found, so a record
			// with no source keeps the customer it has.
			currentMbo.setValue(fldPrefix + "customer", finalCustomer, 3L);
		}

		// Both fields are always written, even when the chosen record left them empty.
		currentMbo.setValue("plusPCustChAcct", chargeAcct, 11L);
		currentMbo.setValue("plusPCostCenter", costCenter, 11L);

	}

	/**
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void setCustomerFieldFlag() throws RemoteException, MXException {
		// The customer field gets READONLY exactly while an agreement is set, since the
		// customer is then fixed by the agreement.
		currentMbo.setFieldFlag("pluspcustomer", MboConstants.READONLY, !currentMbo.isNull("pluspagreement"));	
	}

	/**
	 * Built once by buildPrimaryHashSingleton and only replaced as a whole, so readers see either
	 * null or the full list.
	 */
	private static volatile ArrayList<String> notPrimaryAssociations = null;

	/**
	 * The method is synchronized and checks for null again, so threads that race past the first
	 * null check build the list only once.
	 */
	private synchronized static void buildPrimaryHashSingleton() {
		if (notPrimaryAssociations == null) {
			// The list is filled under a local name and published at the end, so no reader sees it
			// half filled.
			ArrayList<String> notPrimaryAssociations = new ArrayList<String>();
			notPrimaryAssociations.add("CLASSSTRUCTURE");
			notPrimaryAssociations.add("CLASSSPEC");
			notPrimaryAssociations.add("SERVICEITEMS");
			notPrimaryAssociations.add("ITEM");
			notPrimaryAssociations.add("SOLUTION");
			notPrimaryAssociations.add("BULLETINBOARD");
			try {
				// The customer service can add more object names; if its lookup fails, the error
				// is printed and the six built-in names are still published.
				PlusPCustomerServiceRemote customerService = (PlusPCustomerServiceRemote) MXServer.getMXServer()
						.lookup("PLUSPCUST");
				if (customerService != null) {
					notPrimaryAssociations.addAll(customerService.getExtraNotPrimaryCustomerAssociationObjects());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
			PlusPCustomerUtil.notPrimaryAssociations = notPrimaryAssociations;
		}
	}

	/**
	 * Returns false for a null name; other names are upper-cased before the lookup, so "item"
	 * matches "ITEM".
	 */
	public static boolean isNotPrimaryAssociation(String objectName) {
		if (notPrimaryAssociations == null) {
			buildPrimaryHashSingleton();
		}
		if (objectName == null) {
			return false;
		}
		return notPrimaryAssociations.contains(objectName.toUpperCase());
	}

	/**
	 * @throws RemoteException
	 */
	public boolean isNotPrimaryAssociation() throws RemoteException {
		// The base object name is used when the set has one, so a view or derived object counts as
		// its base object; with no current record the answer is false.
		if (currentMbo != null) {
			MboSetInfo info = currentMbo.getThisMboSet().getMboSetInfo().getBaseMboInfo();
			if (info == null) {
				info = currentMbo.getThisMboSet().getMboSetInfo();
			}
			return isNotPrimaryAssociation(info.getName());
		}
		return false;
	}

	/**
	 * The pluspcustomer attribute wins over customer when both exist; null means the object has
	 * neither.
	 */
	public String getCustomerField() throws MXException, RemoteException {
		if (currentMbo != null) {
			MboSetInfo mboSetInfo = currentMbo.getThisMboSet().getMboSetInfo();
			if (mboSetInfo.getAttribute("pluspcustomer") != null) {
				return "pluspcustomer";
			} else {
				if (mboSetInfo.getAttribute("customer") != null) {
					return "customer";
				}
			}
		}
		return null;
	}

	/**
	 * @return String or null
	 * @throws MXException
	 */

	public String getCustomer() throws MXException {
		// A RemoteException is printed and gives null, just like an object without a customer
		// field.
		try {
			String customerField = getCustomerField();
			if (customerField == null) {
				return null;
			}
			return currentMbo.getString(customerField);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * set qbe for mboset.
	 * 
	 * @param customerList
	 * @param mboSet
	 * @param relationTableOwnerIdFld
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void setQbe(String customerList, MboSetRemote mboSet, String relationTableOwnerIdFld)
			throws RemoteException, MXException {
		// Uses include set to true.
		setQbe(customerList, mboSet, relationTableOwnerIdFld, true);
	}

	/**
	 * set qbe for mboset.
	 * 
	 * @param customerList
	 * @param mboSet
	 * @param relationTableOwnerIdFld
	 * @param include
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void setQbe(String customerList, MboSetRemote mboSet, String relationTableOwnerIdFld, boolean include)
			throws RemoteException, MXException {
		// An empty or blank list clears the where clause, so the set is not filtered by customer
		// at all.
		if (customerList == null || customerList.trim().length() == 0) {
			mboSet.setWhere("");
			return;
		}
		// The customer list is applied as a QBE expression on DUMMY_YORN of DUMMY_TABLE, and only
		// whether that query finds any row is used.
		MboSetRemote dummyTableMboSet = MXServer.getMXServer().getMboSet("DUMMY_TABLE", mboSet.getUserInfo());
		dummyTableMboSet.setQbe("DUMMY_YORN", customerList);
		// The clause finds the rows that have at least one PLUSPCUSTASSOC record whose ownerid
		// equals the given field and whose ownertable is this set's name.
		StringBuilder where = new StringBuilder();
		where.append("exists (select 1 from pluspcustassoc where ");
		where.append(relationTableOwnerIdFld.toLowerCase());
		where.append(" = ownerid and ownertable='");
		where.append(SqlFormat.getSQLString(mboSet.getName()));
		where.append("')");
		boolean dummyEmpty = dummyTableMboSet.isEmpty();
		// The temporary set is closed and cleaned up before the where clause is set, so it is not
		// left open.
		dummyTableMboSet.close();
		dummyTableMboSet.cleanup();
		// With include true, an empty dummy result gives "not exists", that is rows with no
		// association; a match gives "exists". With include false the two cases swap.
		if (dummyEmpty == include) {
			mboSet.setWhere("not " + where.toString());
		} else {
			mboSet.setWhere(where.toString());
		}
	}

	/**
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getCustomerFieldForDomainFilter() throws RemoteException, MXException {
		// Objects without a primary customer give null, so no domain filter by customer is applied
		// to them.
		if (isNotPrimaryAssociation()) {
			return null;
		}
		return getCustomerField();
	}

	/**
	 * getCustomerForDomainFilter
	 * 
	 * @return String or null
	 * @throws MXException
	 */

	public String getCustomerForDomainFilter() throws MXException {
		try {
			String customerFieldForDomainFilter = getCustomerFieldForDomainFilter();
			if (customerFieldForDomainFilter == null) {
				return null;
			}
			return currentMbo.getString(customerFieldForDomainFilter);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The warning is added only for objects with a primary customer, and only when the field
	 * changed from a value that was not null during an interactive session.
	 */
	public void showCustomerChangeWarning(String fieldName) throws RemoteException, MXException {
		if (!isNotPrimaryAssociation() && ((Mbo) currentMbo).getMboValue(fieldName).isModified()
				&& !((Mbo) currentMbo).getMboValue(fieldName).getPreviousValue().isNull()
				&& currentMbo.getUserInfo().isInteractive()) {
			boolean warningExists = false;
			// The set's warnings are searched for pluspcust/customerChangeWarning, so the warning
			// is added once per set however many fields or records change.
			if (((MboSet) currentMbo.getThisMboSet()).hasWarnings()) {
				for (MXException warning : ((MboSet) currentMbo.getThisMboSet()).getWarnings()) {
					if (warning.getErrorKey().equalsIgnoreCase("customerChangeWarning")
							&& warning.getErrorGroup().equalsIgnoreCase("pluspcust")) {
						warningExists = true;
						break;
					}
				}
			}
			if (!warningExists) {
				((MboSet) currentMbo.getThisMboSet())
						.addWarning(new MXApplicationException("pluspcust", "customerChangeWarning"));
			}

		}
	}

	/**
	 * @param mboSet
	 * @return count of the set without new customers that are to be saved or deleted
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static int getRealCustAssocCount(MboSetRemote mboSet) throws RemoteException, MXException {
		// New records marked to be saved or deleted are taken off the count; for example 5 records
		// of which 2 are new gives 3.
		int count = mboSet.count();
		int i = 0;
		MboRemote assoc = null;
		// The loop runs until getMbo returns null, so each loaded record is checked.
		while ((assoc = mboSet.getMbo(i++)) != null) {
			if ((assoc.toBeSaved() && assoc.isNew()) || (assoc.toBeDeleted() && assoc.isNew())) {
				count--;
			}
		}
		return count;
	}

	/**
	 * 
	 * @param src
	 * @param dest
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static boolean hasSameCustomer(MboRemote src, MboRemote dest) throws RemoteException, MXException {
		// The main customer fields are compared first, each with the prefix of its own object, so
		// objects of different types can be compared.
		String srcCustomerFld = PlusPAgreementFinder.getFieldPrefix(src) + "customer";
		String destCustomerFld = PlusPAgreementFinder.getFieldPrefix(dest) + "customer";
		if (!src.getString(srcCustomerFld).equals(dest.getString(destCustomerFld))) {
			logger.debug("found customer mismatch");
			return false;
		}
		MboSetRemote srcCustMset = src.getMboSet("PLUSPCUSTASSOC");
		// Both lists are ordered by customer, so the records can be compared in pairs by position
		// below.
		srcCustMset.setOrderBy("customer");
		MboSetRemote dstCustMset = dest.getMboSet("PLUSPCUSTASSOC");
		dstCustMset.setOrderBy("customer");
		// A quick exit when only one list is empty; records marked for deletion are left out only
		// in the loops below.
		if (srcCustMset.isEmpty() != dstCustMset.isEmpty()) {
			return false;
		}
		ArrayList<MboRemote> srcCustomers = new ArrayList<MboRemote>();
		ArrayList<MboRemote> dstCustomers = new ArrayList<MboRemote>();
		int i = 0;
		MboRemote mbo = null;
		while ((mbo = srcCustMset.getMbo(i++)) != null) {
			if (!mbo.toBeDeleted()) {
				srcCustomers.add(mbo);
			}
		}
		i = 0;
		mbo = null;
		while ((mbo = dstCustMset.getMbo(i++)) != null) {
			if (!mbo.toBeDeleted()) {
				dstCustomers.add(mbo);
			}
		}
		// compare sizes
		if (srcCustomers.size() != dstCustomers.size()) {
			return false;
		}
		// Each pair must match in customer and in the isprimary flag; for example A primary and B
		// on one side against A and B primary on the other gives false.
		for (i = 0; i < srcCustomers.size(); i++) {
			MboRemote mbo1 = srcCustomers.get(i);
			MboRemote mbo2 = dstCustomers.get(i);
			if (!mbo1.getString("customer").equals(mbo2.getString("customer"))) {
				logger.debug("found customer mismatch (different names)");
				return false;
			} else {
				if (mbo1.getBoolean("isprimary") != mbo2.getBoolean("isprimary")) {
					logger.debug("found customer mismatch (customer are equal but not primary on both mbos)");
					return false;
				}
			}
		}
		// all customers are equal
		logger.debug("customers are equal");
		return true;
	}

	/**
	 * @param src
	 * @param dst
	 * @return 1 if customers were copied, 0 otherwise
	 * @throws RemoteException
	 */
	public static int copyCustomers(MboRemote src, MboRemote dst) throws RemoteException {
		// The destination list is cleared and the source list copied into it; errors are logged
		// and give 0 instead of being thrown.
		logger.setUserInfo(src.getUserInfo());
		try {
			logger.debug("Copying customers from " + src.getName() + " to " + dst.getName());
			String srcFld = PlusPAgreementFinder.getFieldPrefix(src) + "customer";
			String dstFld = PlusPAgreementFinder.getFieldPrefix(dst) + "customer";
			MboSetRemote custAssocDstSet = dst.getMboSet("PLUSPCUSTASSOC");
			// The where clause is cleared and the set reset, so deleteAll reaches every
			// association of the destination and not only a filtered part.
			custAssocDstSet.setWhere("");
			custAssocDstSet.reset();
			custAssocDstSet.deleteAll();
			// The main customer field is copied too, each with the prefix of its own object.
			dst.setValue(dstFld, src.getString(srcFld), 11L);
			MboSetRemote custAssocSrcMset = src.getMboSet("PLUSPCUSTASSOC");
			// A source that is about to be saved keeps its loaded set, so unsaved changes are
			// copied; otherwise the set is reset and read again from the database.
			if (!src.toBeSaved()) {
				custAssocSrcMset.reset();
			}
			custAssocSrcMset.copy(custAssocDstSet);
			return 1;
		} catch (RemoteException e) {
			logger.error(e);
		} catch (MXException e) {
			logger.error(e);
		}
		return 0;
	}

	/**
	 * @param objectType
	 * @param userInfo
	 * @return number of objects whose customers were copied
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static int synchronizeAssetCICustomers(String objectType, UserInfo userInfo)
			throws MXException, RemoteException {
		// Returns 0 unless the PLUSPSYNCASSETCI variable is exactly "1".
		logger.setUserInfo(userInfo);
		MaxVarService service = (MaxVarService) MXServer.getMXServer().lookup("MAXVARS");
		String maxvar = service.getString("PLUSPSYNCASSETCI", "");
		if (!maxvar.equals("1")) {
			logger.debug("maxvar: PLUSPSYNCASSETCI = " + maxvar);
			return 0;
		}

		// Having no linked CI at all is raised as an error and not returned as 0.
		ArrayList<String> linkedCis = getCiLinkedWithAssets(userInfo);

		if (linkedCis.isEmpty()) {
			throw new MXApplicationException("pluspservprov", "billLinesNotFound");
		}

		int copied = 0;
		// synchronize
		PlusPCISetRemote ciSet = (PlusPCISetRemote) MXServer.getMXServer().getMboSet("CI", userInfo);
		// One CI set is queried again for each cinum with a bound parameter, and it is closed
		// after the loop.
		SqlFormat sqf = new SqlFormat("cinum = :1");
		int i = 0;
		for (String cinum : linkedCis) {
			sqf.setObject(1, "CI", "cinum", cinum);
			ciSet.setWhere(sqf.format());
			ciSet.reset();
			PlusPCIRemote ci = (PlusPCIRemote) ciSet.getMbo(0);
			logger.debug("copying: " + (++i) + "/" + linkedCis.size());
			if (ci != null) {
				// With objectType CI the CI itself is marked as a sync action, made modified and
				// saved; for any other value the first asset of the CI is handled that way.
				if (objectType.equals("CI")) {
					((PlusPCopyCustomers) ci).setSyncAction(true);
					ci.setModified(true);
					ciSet.save();
					// The count goes up only when the saved object reports that it copied
					// customers, so saves that copied nothing are left out.
					if (((PlusPCopyCustomers) ci).hasCopiedCustomers()) {
						copied++;
					}
				} else {
					PlusPAssetSetRemote assetSet = (PlusPAssetSetRemote) ci.getMboSet("ASSET");
					PlusPAssetRemote asset = (PlusPAssetRemote) assetSet.getMbo(0);
					if (asset != null) {
						((PlusPCopyCustomers) asset).setSyncAction(true);
						asset.setModified(true);
						assetSet.save();
						if (((PlusPCopyCustomers) asset).hasCopiedCustomers()) {
							copied++;
						}
					}
				}
			}
		}
		ciSet.close();
		ciSet.cleanup();
		return copied;
	}

	/**
	 * @return cinums of all CIs that are linked with an asset
	 * @throws RemoteException
	 */
	private static ArrayList<String> getCiLinkedWithAssets(UserInfo userInfo) throws RemoteException {
		// Returns the cinum of every CI whose assetnum is set; any error is logged and raised
		// again as a RemoteException.
		ArrayList<String> result = new ArrayList<String>();
		Statement statement = null;
		ResultSet rs = null;
		try {
			// The connection is always freed in finally; query errors are logged and rethrown.
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
			statement = new Util(connection, null, userInfo.getSchemaOwner()).createStatement();
			rs = statement.executeQuery("select cinum from ci where assetnum is not null");
			while (rs.next()) {
				result.add(rs.getString("cinum"));
			}
		} catch (Exception e) {
			logger.error(e);
			throw new RemoteException(e.getMessage(), e);
		} finally {
			MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				logger.error(e);
			}
		}
		return result;
	}
}
