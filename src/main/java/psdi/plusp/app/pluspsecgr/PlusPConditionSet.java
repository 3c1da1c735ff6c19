/*
 * Builds and filters customer-restriction conditions. buildAllConditions first calls
 * deleteRecords, then adds one PLUSPCUSTOBJECT row for each object named in six tables. Through
 * that row's CONDITION relation it adds one condition for each restrict option and level pair, up
 * to ten per object. Each expression is spliced from template fragments with the object name and
 * key column, and for several tables it is extended by addExtraWhereClause from the object's own
 * customer fields. getCustomerObjects lists the same names for the delete filter, and
 * appendToWhere hides the generated conditions from some condition lists.
 */
package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.system.ConditionSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Condition set whose rows are built as PlusPCondition objects. Besides the inherited set
 * behavior, it holds the object-name tables that buildAllConditions and getCustomerObjects both
 * read. A name added to one table is therefore both generated and later deleted, as long as both
 * methods cover that table.
 */
public class PlusPConditionSet extends ConditionSet implements psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote {
	/**
	 * Rows are {object name, key column}. buildAllConditions puts the key into classifConditions
	 * as a :key placeholder and the name as the ownertable value. CLASSSPEC receives only its five
	 * HIDDEN conditions, because its QUALIFIED rows are skipped. Every row needs both columns,
	 * since addArrays sizes merged rows from the first row's length.
	 */
	String[][] custClassifObjects = { { "CLASSSTRUCTURE", "classstructureuid" }, { "CLASSSPEC", "classspecid" } };

	/**
	 * Same {object name, key column} shape, used with assocNPPluspCustConditions. Unlike the
	 * classification templates, these have no pluspisglobal test. Their NONCUST QUALIFIED
	 * condition matches records that have no pluspcustassoc row at all for their key.
	 */
	String[][] custAssocNPPluspCustObjects = { { "ITEM", "itemid" }, { "SERVICEITEMS", "itemid" },
			{ "BULLETINBOARD", "bulletinboarduid" }, { "SOLUTION", "solutionid" } };

	/**
	 * {object name, key column} rows for assocConditions. Their ALLCUST and NONCUST conditions
	 * test the record's own :pluspcustomer placeholder. The other options also look the record up
	 * in pluspcustassoc, with the object name spliced into a join as well as into ownertable.
	 */
	String[][] custAssocObjects = { { "ASSET", "assetuid" }, { "CI", "ciid" }, { "LOCATIONS", "locationsid" } };

	/**
	 * Object names only. Each gets the plusPConditions expressions unchanged, which test the
	 * record's :customer placeholder. No getAdditional hook extends this list, and
	 * addExtraWhereClause is not applied to these objects.
	 */
	String[] plusPObjects = { "PLUSPAGREEMENT", "PLUSPBILLBATCH", "PLUSPPREBILLB", "PLUSPCUSTOMER",
			"PLUSPSALESORDER" };

	/**
	 * Object names only, extended by getAdditionalNonPlusPObjects before use in
	 * buildAllConditions. Each gets the nonPlusPConditions expressions unchanged, which test the
	 * record's :pluspcustomer placeholder.
	 */
	String[] nonPlusPObjects = { "COMPUTERSYSTEM", "NETDEVICE", "NETPRINTER", "RECONCOMPRULE", "RECONLINKRULE",
			"RECONTASK", "RECONTASKFILTER", "WOACTIVITY", "WOCHANGE", "WORELEASE", "WORKORDER", "SR", "INCIDENT",
			"PROBLEM", "TICKET" };

	/**
	 * Read only by getCustomerObjects, so that these names are part of the delete filter. The
	 * conditions for these objects come from exceptionConditions in buildAllConditions, which
	 * names the same eight objects in a different order. Adding an exception object therefore
	 * means changing both places.
	 */
	String[] exceptionsObjects = { "PLUSPRESPPLAN", "PERSON", "RECONASSETLINK", "RECONASSETRESULT", "RECONCILINK",
			"RECONCIRESULT", "SLA", "WORKVIEW" };

	public PlusPConditionSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Each row this set creates is built as a PlusPCondition, so that class's field rules apply to
	 * rows added or loaded through this set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPCondition(ms);
	}

	/**
	 * Returns the inherited result unchanged.
	 */
	public boolean isMarkedToDelete(String key) throws RemoteException {
		return super.isMarkedToDelete(key);
	}

	/**
	 * Returns the inherited where clause, extended with a filter that keeps only conditions whose
	 * pluspcustobject, plusprestroption and plusprestrtype are all null. That filter excludes
	 * every condition buildAllConditions creates. It is added only in the cases chosen below;
	 * otherwise the inherited clause comes back as it is.
	 */
	public String appendToWhere() throws MXException, RemoteException {
		boolean addCond = false;
		StringBuilder whereClause = new StringBuilder(super.appendToWhere());

		if (this.getOwner() != null) {
			// The decision looks at the top of the owner chain as PlusPAgreementFinder.getTopOwner
			// returns it, not at the direct owner.
			MboRemote topOwner = PlusPAgreementFinder.getTopOwner(this.getOwner());

			// With an owner, the filter is added in two cases: the top owner is based on MaxGroup
			// and this set has no relation name (null or empty), or an app name is set at all. For
			// example, an owned set with any app adds the filter whatever the top owner is. A
			// MaxGroup top owner reached through a named relation with no app does not add it.
			if ((topOwner.isBasedOn("MaxGroup")
					&& (this.getRelationName() == null || "".equals(this.getRelationName()))) || this.getApp() != null) {
				addCond = true;
			}
		} else if ("CONDEXPMGR".equalsIgnoreCase(this.getApp())) {
			addCond = true;
		}

		if (addCond) {
			// The joining "and" is written only when the inherited clause has text after trimming.
			// For example, an empty inherited clause gives " pluspcustobject is null and ...". An
			// inherited "siteid='X'" gives "siteid='X' and  pluspcustobject is null and ...".
			if (whereClause.toString().trim().length() != 0) {
				whereClause.append(" and ");
			}

			// These three columns are the ones buildAllConditions fills on each generated
			// condition, so a condition with any of them set is left out.
			whereClause.append(" pluspcustobject is null and plusprestroption is null and plusprestrtype is null");
		}

		return whereClause.toString();
	}

	/**
	 * Hook for extra {object name, key column} rows added after custClassifObjects. Returning
	 * null, as here, adds nothing: addArrays passes the default table through, and
	 * getCustomerObjects skips the hook. Rows must have two columns, to match the default table
	 * that addArrays takes its column count from.
	 */
	protected String[][] getAdditionalCustClassifObjects() throws RemoteException, MXException {
		return null;
	}

	/**
	 * Hook for extra rows after custAssocNPPluspCustObjects, with the same null handling and
	 * two-column shape as the classification hook.
	 */
	protected String[][] getAdditionalCustAssocNPPluspCustObjects() throws RemoteException, MXException {
		return null;
	}

	/**
	 * Hook for extra object names appended after nonPlusPObjects; null adds nothing, and the extra
	 * names also join the delete filter through getCustomerObjects.
	 */
	protected String[] getAdditionalNonPlusPObjects() throws RemoteException, MXException {
		return null;
	}

	/**
	 * Hook for extra {object name, key column} rows after custAssocObjects; null adds nothing.
	 */
	protected String[][] getAdditionalCustAssocObjects() throws RemoteException, MXException {
		return null;
	}

	/**
	 * Joins two tables row by row into a new table. If either table is null, the other one is
	 * returned as it is, and no copy is made. The column count comes from first's first row, so
	 * first must not be empty when second is non-null.
	 */
	protected static String[][] addArrays(String[][] first, String[][] second) throws MXException {
		String[][] retStrArray = null;

		if (first == null) {
			retStrArray = second;
		} else if (second == null) {
			retStrArray = first;
		} else {
			int firstNumCols = first[0].length;

			if (second[0].length != firstNumCols) {
				System.err.println("***************** PUT IN PROPER EXCEPTION ******************");
			}

			// New rows get first's column count. Each source row is copied up to its own length, so
			// a longer row in second would throw.
			retStrArray = new String[first.length + second.length][firstNumCols];

			for (int i = 0; i < first.length; i++) {
				System.arraycopy(first[i], 0, retStrArray[i], 0, first[i].length);
			}

			// Second's rows start right after first's. With three rows in first, second[0] lands
			// at index 3 and second[1] at index 4.
			for (int i = 0; i < second.length; i++) {
				System.arraycopy(second[i], 0, retStrArray[i + first.length], 0, second[i].length);
			}
		}

		return retStrArray;
	}

	/**
	 * Same joining for one-dimensional arrays. The result is first's elements followed by second's.
	 * For example, {"A","B"} + {"C"} gives {"A","B","C"}.
	 */
	protected static String[] addArrays(String[] first, String[] second) {
		String numCols = null;
		String[] retStrArray = null;

		// With both arguments null the result is null. A new array is built only when both are
		// non-null, so a null hook result leaves the caller holding the very array it passed in.
		if (first == null) {
			retStrArray = second;
		} else if (second == null) {
			retStrArray = first;
		} else {
			retStrArray = new String[first.length + second.length];

			for (int i = 0; i < first.length; i++) {
				retStrArray[i] = first[i];
			}

			for (int i = 0; i < second.length; i++) {
				retStrArray[i + first.length] = second[i];
			}
		}

		return retStrArray;
	}

	/**
	 * Rebuilds the generated customer conditions. deleteRecords runs first and saves its
	 * deletions; then PLUSPCUSTOBJECT rows and their conditions are added to a separately fetched
	 * set and saved together at the end. Objects are handled table by table, classification first
	 * and exceptions last, and each object's conditions are added in template order.
	 * deleteAllFirst is only passed on, where it decides whether the delete is filtered by object
	 * name.
	 */
	public void buildAllConditions(boolean deleteAllFirst) throws RemoteException, MXException {
		// deleteRecords saves its own set before anything is added here, so the deletions stay
		// committed even if building the new rows fails later.
		this.deleteRecords(deleteAllFirst);

		// A new PLUSPCUSTOBJECT set under this set's user info, not the one deleteRecords used.
		// Every row added below stays in it until the save at the end of this method.
		MboSetRemote custObjectSetRemote = MXServer.getMXServer().getMboSet("PLUSPCUSTOBJECT", this.getUserInfo());

		custObjectSetRemote.reset();

		MboRemote custObjectRemote = null;
		MboSetRemote custObjectConditionSetRemote = null;
		MboRemote custObjectConditionRemote = null;
		// Flag value passed to every addAtEnd call, to setValueNull, and to all but one setValue
		// call below. The conditionnum update is the one setValue that omits it.
		int enterExpressionInt = 11;

		// Obtain Class Classifications in proper format
		String classifObjects[][] = custClassifObjects;

		String[][] addlClassifObjects = this.getAdditionalCustClassifObjects();

		// Hook rows, if any, are appended after the two default rows. With one extra row the
		// merged table has three, and the extra object is processed last in this loop.
		classifObjects = PlusPConditionSet.addArrays(classifObjects, addlClassifObjects);

		// Initialize conditions array
		String classifConditions[][] = { { "ALLCUST", "QUALIFIED", "1=1" },

				{ "NONCUST", "QUALIFIED", ":pluspisglobal=:yes or :",
						" in (select ownerid from pluspcustassoc where ownertable ='", "' and ( customer is null or customer=''))" },

				{ "CUSTVND", "QUALIFIED",
						":pluspisglobal=:yes or  ((select pluspcustomer from person where personid = :&personid&) in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :",
						") or (select pluspcustomer from person where personid = :&personid&) in (select parent from pluspcustomer where customer in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :", ")))  or :", " in (select ownerid from pluspcustassoc where ownertable ='",
						"'  and (customer in (select pluspcustomer from person where personid = :&personid&) or customer in (select customer from  pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&))))" },

				{ "PERSCUST", "QUALIFIED", " or :", " in (select ownerid from pluspcustassoc where ownertable ='", "' "
						+ "and (customer in (select customer  from plusppersoncust where personid = :&personid&) "
						+ "or customer in (select customer from pluspcustomer where parent in  (select customer from plusppersoncust where personid = :&personid&))))" },

				{ "GRPCUST", "QUALIFIED", " or :", " in (select ownerid from pluspcustassoc where ownertable ='", "' "
						+ "and (customer in  (select customer from pluspcustauth where groupname in (select gr.groupname "
						+ "from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname "
						+ "and mx.pluspauthgrplst=:yes)) or customer in (select customer from pluspcustomer where "
						+ "parent in (select customer  from pluspcustauth where groupname in (select gr.groupname "
						+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
						+ "and mx.pluspauthgrplst=:yes)))))" },

				{ "ALLCUST", "HIDDEN", "1=2" },

				{ "NONCUST", "HIDDEN", ":pluspisglobal=:no and :",
						" not in (select ownerid from pluspcustassoc where ownertable ='",
						"' and ( customer is null or customer=''))" },

				{ "CUSTVND", "HIDDEN",
						":pluspisglobal=:no and   ((select pluspcustomer from person where personid = :&personid&) not in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :",
						") or (select pluspcustomer from person where personid = :&personid&) not in (select parent from pluspcustomer where customer in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :", ")))  and :", " not in (select ownerid from pluspcustassoc where ownertable ='",
						"'  and (customer in (select pluspcustomer from person where personid = :&personid&) or customer in (select customer from  pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&))))" },

				{ "PERSCUST", "HIDDEN", " and :", " not in (select ownerid from pluspcustassoc where ownertable ='",
						"' and (customer in (select customer  from plusppersoncust where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where"
								+ " parent in  (select customer from plusppersoncust where personid = :&personid&))))" },

				{ "GRPCUST", "HIDDEN", " and :",
						" not in (select ownerid from pluspcustassoc where ownertable ='", "' "
								+ "and (customer in  (select customer from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
								+ "and mx.pluspauthgrplst=:yes)) or customer in (select customer from pluspcustomer where "
								+ "parent in (select customer  from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
								+ "and mx.pluspauthgrplst=:yes)))))" } };

		// Obtain Non-Class Associated Customer Classifications in proper format
		String assocNPPluspCustObjects[][] = custAssocNPPluspCustObjects;

		String[][] addlAssocNPPluspCustObjects = this.getAdditionalCustAssocNPPluspCustObjects();

		// Same merge for the associated objects: the four default rows come first, then any hook
		// rows.
		assocNPPluspCustObjects = PlusPConditionSet.addArrays(assocNPPluspCustObjects, addlAssocNPPluspCustObjects);

		// Initialize conditions array
		String assocNPPluspCustConditions[][] = { { "ALLCUST", "QUALIFIED", "1=1" },

				{ "NONCUST", "QUALIFIED", ":",
						" not in (select ownerid from pluspcustassoc where ownertable ='", "')" },

				{ "CUSTVND", "QUALIFIED",
						" ((select pluspcustomer from person where personid = :&personid&) in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :",
						") or (select pluspcustomer from person where personid = :&personid&) in (select parent from pluspcustomer where customer in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :", ")))  or :", " in (select ownerid from pluspcustassoc where ownertable ='",
						"'  and (customer in (select pluspcustomer from person where personid = :&personid&) or customer in (select customer from  pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&))))" },

				{ "PERSCUST", "QUALIFIED", " or :", " in (select ownerid from pluspcustassoc where ownertable ='", "' "
						+ "and (customer in (select customer  from plusppersoncust where personid = :&personid&) "
						+ "or customer in (select customer from pluspcustomer where parent in  (select customer from plusppersoncust where personid = :&personid&))))" },

				{ "GRPCUST", "QUALIFIED", " or :", " in (select ownerid from pluspcustassoc where ownertable ='", "' "
						+ "and (customer in  (select customer from pluspcustauth where groupname in (select gr.groupname "
						+ "from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname "
						+ "and mx.pluspauthgrplst=:yes)) or customer in (select customer from pluspcustomer where "
						+ "parent in (select customer  from pluspcustauth where groupname in (select gr.groupname "
						+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
						+ "and mx.pluspauthgrplst=:yes)))))" },

				{ "ALLCUST", "HIDDEN", "1=2" },

				{ "NONCUST", "HIDDEN", ":",
						" in (select ownerid from pluspcustassoc where ownertable ='", "' )" },

				{ "CUSTVND", "HIDDEN",
						" ((select pluspcustomer from person where personid = :&personid&) not in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :",
						") or (select pluspcustomer from person where personid = :&personid&) not in (select parent from pluspcustomer where customer in (select customer from pluspcustassoc where ownertable = '",
						"' and ownerid = :", ")))  and :", " not in (select ownerid from pluspcustassoc where ownertable ='",
						"'  and (customer in (select pluspcustomer from person where personid = :&personid&) or customer in (select customer from  pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&))))" },

				{ "PERSCUST", "HIDDEN", " and :", " not in (select ownerid from pluspcustassoc where ownertable ='",
						"' and (customer in (select customer  from plusppersoncust where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where"
								+ " parent in  (select customer from plusppersoncust where personid = :&personid&))))" },

				{ "GRPCUST", "HIDDEN", " and :",
						" not in (select ownerid from pluspcustassoc where ownertable ='", "' "
								+ "and (customer in  (select customer from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
								+ "and mx.pluspauthgrplst=:yes)) or customer in (select customer from pluspcustomer where "
								+ "parent in (select customer  from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
								+ "and mx.pluspauthgrplst=:yes)))))" } };

		// Obtain Customer Association objects in proper format
		String assocObjects[][] = custAssocObjects;

		String[][] addlAssocObjects = this.getAdditionalCustAssocObjects();

		// Same merge for the customer-association objects: ASSET, CI and LOCATIONS first, then any
		// hook rows.
		assocObjects = PlusPConditionSet.addArrays(assocObjects, addlAssocObjects);

		// Initialize conditions array
		String assocConditions[][] = { { "ALLCUST", "QUALIFIED", "1=1" },

				{ "NONCUST", "QUALIFIED", "(:pluspcustomer is null or :pluspcustomer='')" },

				{ "CUSTVND", "QUALIFIED", ":pluspcustomer is not null and ( ((select :pluspcustomer from dummy_table left outer join ",
						" b on 1=2) in (select pluspcustomer from person where personid = :&personid&) or (select :pluspcustomer from dummy_table left outer join ",
						" b on 1=2) in (select customer from pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&)))  or exists (select 1 from pluspcustassoc where ownertable ='",
						"' and ownerid=:",
						" and (customer in (select pluspcustomer from person where personid = :&personid&) or customer in (select customer from  pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&)))))" },

				{ "PERSCUST", "QUALIFIED",
						" or exists (select 1 from pluspcustassoc where ownertable ='",
				    	"' and ownerid=:",
				    	" and (customer in (select customer  from plusppersoncust where personid = :&personid&) "
				    			+ "or customer in (select customer from pluspcustomer where parent in  (select customer from plusppersoncust where personid = :&personid&))))" },

				{ "GRPCUST", "QUALIFIED",
						" or  exists (select 1 from pluspcustassoc where ownertable ='",
				    	"' and ownerid=:",
				    	" and (customer in  (select customer from pluspcustauth where groupname in (select gr.groupname "
				    			+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
				    			+ "and mx.pluspauthgrplst=:yes)) or customer in (select customer from pluspcustomer where "
				    			+ "parent in (select customer  from pluspcustauth where groupname in (select gr.groupname "
				    			+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
				    			+ "and mx.pluspauthgrplst=:yes)))))" },

				{ "ALLCUST", "HIDDEN", "1=2" },

				{ "NONCUST", "HIDDEN", "(('' is null and :pluspcustomer is not null) or :pluspcustomer <> '')" },

				{ "CUSTVND", "HIDDEN", ":pluspcustomer is null or (((select :pluspcustomer from dummy_table left outer join ",
						" b on 1=2) not in (select pluspcustomer from person where personid = :&personid&) and (select :pluspcustomer from dummy_table left outer join ",
						" b on 1=2) not in (select customer from pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&))) and not exists (select 1 from pluspcustassoc where ownertable ='",
						"' and ownerid=:",
						" and (customer in (select pluspcustomer from person where personid = :&personid&) or customer in (select customer from  pluspcustomer where parent = (select pluspcustomer from person where personid = :&personid&)))))" },

				{ "PERSCUST", "HIDDEN", " and not exists (select 1 from pluspcustassoc where ownertable ='",
						"' and ownerid=:",
						" and (customer in (select customer  from plusppersoncust where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in  (select customer from plusppersoncust where personid = :&personid&))))" },

				{ "GRPCUST", "HIDDEN", " and not exists (select 1 from pluspcustassoc where ownertable ='",
						"' and ownerid=:",
						" and (customer in  (select customer from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
								+ "and mx.pluspauthgrplst=:yes)) or customer in (select customer from pluspcustomer where "
								+ "parent in (select customer  from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname "
								+ "and mx.pluspauthgrplst=:yes)))))" } };

		// Initialize conditions array
		String plusPConditions[][] = { { "ALLCUST", "QUALIFIED", "1=1" },

				{ "NONCUST", "QUALIFIED", "(:customer is null or :customer='')" },

				{ "CUSTVND", "QUALIFIED", ":customer is not null and (:customer in (select pluspcustomer from person where personid=:&personid&) or  :customer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid=:&personid&)))" },

				{ "PERSCUST", "QUALIFIED", " or (:customer is not null and (:customer in (select customer from plusppersoncust where personid=:&personid&) or :customer in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid=:&personid&))))" },

				{ "GRPCUST", "QUALIFIED", " or (:customer is not null and (:customer in "
						+ "(select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
						+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) or :customer in "
						+ "(select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname " + " in "
						+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid "
						+ "= :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))" },

				{ "ALLCUST", "HIDDEN", "1=2" },

				{ "NONCUST", "HIDDEN", "(('' is null and :customer is not null) or :customer <> '')" },

				{ "CUSTVND", "HIDDEN", ":customer is null or (:customer not in (select pluspcustomer from person where personid=:&personid&) and  :customer not in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid=:&personid&)))" },

				{ "PERSCUST", "HIDDEN", " and (:customer not in (select customer from plusppersoncust where personid=:&personid&) "
						+ "and  :customer not in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid=:&personid&)))" },

				{ "GRPCUST", "HIDDEN", " and (:customer not in (select customer from pluspcustauth where groupname in "
						+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
						+ " and :customer not in (select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
						+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname "
						+ "and mx.pluspauthgrplst=:yes))))" } };

		// Initialize conditions array
		String nonPlusPConditions[][] = { { "ALLCUST", "QUALIFIED", "1=1" },

				{ "NONCUST", "QUALIFIED", "(:pluspcustomer is null or :pluspcustomer='') " },

				{ "CUSTVND", "QUALIFIED", ":pluspcustomer is not null and (:pluspcustomer in (select pluspcustomer from person where personid=:&personid&) or  :pluspcustomer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid=:&personid&)))" },

				{ "PERSCUST", "QUALIFIED", " or (:pluspcustomer is not null and (:pluspcustomer in (select customer from plusppersoncust where personid=:&personid&) or :pluspcustomer in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid=:&personid&))))" },

				{ "GRPCUST", "QUALIFIED", " or (:pluspcustomer is not null and (:pluspcustomer in "
						+ "(select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
						+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) or :pluspcustomer in "
						+ "(select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname " + " in "
						+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid "
						+ "= :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))" },

				{ "ALLCUST", "HIDDEN", "1=2" },

				{ "NONCUST", "HIDDEN", "(('' is null and :pluspcustomer is not null) or :pluspcustomer <> '')" },

				{ "CUSTVND", "HIDDEN", ":pluspcustomer is null or (:pluspcustomer not in (select pluspcustomer from person where personid=:&personid&) and  :pluspcustomer not in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid=:&personid&)))" },

				{ "PERSCUST", "HIDDEN", " and (:pluspcustomer not in (select customer from plusppersoncust where personid=:&personid&) "
						+ "and  :pluspcustomer not in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid=:&personid&)))" },

				{ "GRPCUST", "HIDDEN", " and (:pluspcustomer not in (select customer from pluspcustauth where groupname in "
						+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
						+ " and :pluspcustomer not in (select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
						+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname "
						+ "and mx.pluspauthgrplst=:yes))))" } };

		// Obtain additional non-PLUSP objects to use for conditions
		// NEED TO MAINTAIN ORDER OF THE CONDITIONS AND THE CORRESPONDING ADDITIONAL
		// OBJECTS ************************* IMPORTANT
		String nonPlusPObjectNames[] = PlusPConditionSet.addArrays(nonPlusPObjects, this.getAdditionalNonPlusPObjects());

		// Initialize exception conditions array: object name followed by
		// (restrict option, restrict level, expression) triples
		String exceptionConditions[][] = {
				{ "PLUSPRESPPLAN", "ALLCUST", "QUALIFIED", "1=1", "NONCUST", "QUALIFIED",
						" :sanum not in (select responseplan from pluspcustrp where responseplan = :sanum)", "CUSTVND",
						"QUALIFIED",
						" :sanum in (select responseplan from pluspcustrp where responseplan = :sanum "
								+ "and (customer in (select pluspcustomer from person where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid = :&personid&))))",
						"PERSCUST", "QUALIFIED",
						" or :sanum in (select responseplan from pluspcustrp where responseplan = :sanum "
								+ "and (customer in (select customer from plusppersoncust where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "QUALIFIED",
						" or :sanum in (select responseplan from pluspcustrp where responseplan = :sanum "
								+ "and (customer in (select customer from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " or customer in (select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and "
								+ "gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						"exists (select customer from pluspcustrp where responseplan = :sanum)", "CUSTVND", "HIDDEN",
						" :sanum not in (select responseplan from pluspcustrp where responseplan = :sanum "
								+ "and (customer in (select pluspcustomer from person where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid = :&personid&))))",
						"PERSCUST", "HIDDEN",
						" and :sanum not in (select responseplan from pluspcustrp where responseplan = :sanum "
								+ "and (customer in (select customer from plusppersoncust where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "HIDDEN",
						" and not exists (select customer from pluspcustrp where responseplan = :sanum and "
								+ "(customer in (select customer from pluspcustauth where groupname in (select gr.groupname "
								+ "from groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " or customer in (select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and "
								+ "gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))" },
				{ "SLA", "ALLCUST", "QUALIFIED", "1=1", "NONCUST", "QUALIFIED",
						"not exists (select customer from pluspcustsla where slanum = :sanum)", "CUSTVND", "QUALIFIED",
						" :sanum in (select slanum from pluspcustsla where slanum = :sanum "
								+ "and (customer in (select pluspcustomer from person where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid = :&personid&))))",
						"PERSCUST", "QUALIFIED",
						" or :sanum in (select slanum from pluspcustsla where slanum = :sanum"
								+ " and (customer in (select customer from plusppersoncust where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "QUALIFIED",
						" or exists (select customer from pluspcustsla where slanum = :sanum and (customer in "
								+ " (select customer from pluspcustauth where groupname in ( select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " or customer in (select customer"
								+ " from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and "
								+ "gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						"exists (select customer from pluspcustsla where slanum=:sanum)", "CUSTVND", "HIDDEN",
						" :sanum not in (select slanum from pluspcustsla where slanum = :sanum and (customer in "
								+ "(select pluspcustomer from person where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid = :&personid&))))",
						"PERSCUST", "HIDDEN",
						" and :sanum not in (select slanum from pluspcustsla where slanum = :sanum and (customer in (select customer from plusppersoncust where personid = :&personid&) "
								+ "or customer in (select customer from pluspcustomer where parent in (select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "HIDDEN",
						" and not exists (select customer from pluspcustsla where slanum = :sanum and (customer in "
								+ " (select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " or customer in (select customer"
								+ " from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user and "
								+ "gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))" },
				{ "PERSON", "ALLCUST", "QUALIFIED", "1=1", "NONCUST", "QUALIFIED",
						" (:pluspcustomer is null or :pluspcustomer='')", "CUSTVND", "QUALIFIED",
						":personid in (select personid from person where pluspcustomer in (select pluspcustomer from person where personid = :&personid&) or "
								+ " pluspcustomer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid=:&personid&)))",
						"PERSCUST", "QUALIFIED",
						" or exists (select 1 from plusppersoncust where personid=:&personid& and person.pluspcustomer = plusppersoncust.customer) "
								+ " or exists (\tselect 1 from pluspcustomer where person.pluspcustomer = pluspcustomer.customer "
								+ "and exists ("
								+ "\t\tselect 1 from plusppersoncust where personid=:&personid&"
								+ " and pluspcustomer.parent = plusppersoncust.customer" + "\t) )",
						"GRPCUST", "QUALIFIED",
						" or :personid in (select personid from person where pluspcustomer in (select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) " + " or pluspcustomer "
								+ "in (select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid "
								+ "= :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						" (('' is null and :pluspcustomer is not null) or :pluspcustomer <> '')",

						"CUSTVND", "HIDDEN",
						":personid not in (select personid from person where pluspcustomer in (select pluspcustomer from person where personid = :&personid&) or "
								+ " pluspcustomer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid=:&personid&)))",
						"PERSCUST", "HIDDEN",
						" and :personid not in (select personid from person where pluspcustomer in (select customer from plusppersoncust where personid =:&personid&) or "
								+ " pluspcustomer in ( select customer from pluspcustomer"
								+ " where parent in (select customer from plusppersoncust where personid=:&personid&)))",
						"GRPCUST", "HIDDEN",
						" and :personid not in (select personid from person where pluspcustomer in (select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) " + " or pluspcustomer "
								+ "in (select customer from pluspcustomer where parent in (select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid "
								+ "= :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))" },
				{ "RECONASSETRESULT", "ALLCUST", "QUALIFIED", "1=1", "NONCUST", "QUALIFIED",
						" :recontaskid in (select recontaskid from recontask where pluspcustomer is null) ", "CUSTVND",
						"QUALIFIED", " :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer in (select pluspcustomer from person where personid =   :&personid&  ) "
								+ " or pluspcustomer in (select customer from pluspcustomer where"
								+ " parent in (select pluspcustomer from person where personid =  :&personid&  ))))",
						"PERSCUST", "QUALIFIED",
						" or :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer in (select customer from plusppersoncust where personid =   :&personid&  ) "
								+ " or pluspcustomer in (select customer from pluspcustomer where"
								+ " parent in (select customer from plusppersoncust where personid =  :&personid&  ))))",
						"GRPCUST", "QUALIFIED",
						" or :recontaskid in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustauth where groupname  in (select gr.groupname  from groupuser gr, maxgroup mx "
								+ "where gr.userid = :&personid&  and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))"
								+ " or :recontaskid in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustomer where parent in  (select customer from pluspcustauth where "
								+ "groupname  in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :&personid&  "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						":recontaskid in (select recontaskid from recontask where pluspcustomer is not null)", "CUSTVND",
						"HIDDEN", " :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer not in (select pluspcustomer from person where personid =   :&personid&  ) "
								+ " and pluspcustomer not in (select customer from pluspcustomer where"
								+ " parent in (select pluspcustomer from person where personid =  :&personid&  ))) or pluspcustomer is null)",
						"PERSCUST", "HIDDEN",
						" and :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer not in (select customer from plusppersoncust where personid =   :&personid&  ) "
								+ " and pluspcustomer not in (select customer from pluspcustomer where"
								+ " parent in (select customer from plusppersoncust where personid =  :&personid&  ))))",
						"GRPCUST", "HIDDEN",
						" and :recontaskid not in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustauth where groupname  in (select gr.groupname  from groupuser gr, maxgroup mx "
								+ "where gr.userid = :&personid&  and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))"
								+ " and :recontaskid not in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustomer where parent in  (select customer from pluspcustauth where "
								+ "groupname  in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :&personid&  "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))" },
				{ "RECONCIRESULT", "ALLCUST", "QUALIFIED", "1=1", "NONCUST", "QUALIFIED",
						" :recontaskid in (select recontaskid from recontask where pluspcustomer is null) ", "CUSTVND",
						"QUALIFIED", " :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer in (select pluspcustomer from person where personid =   :&personid&  ) "
								+ " or pluspcustomer in (select customer from pluspcustomer where"
								+ " parent in (select pluspcustomer from person where personid =  :&personid&  ))))",
						"PERSCUST", "QUALIFIED",
						" or :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer in (select customer from plusppersoncust where personid =   :&personid&  ) "
								+ " or pluspcustomer in (select customer from pluspcustomer where"
								+ " parent in (select customer from plusppersoncust where personid =  :&personid&  ))))",
						"GRPCUST", "QUALIFIED",
						" or :recontaskid in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustauth where groupname  in (select gr.groupname  from groupuser gr, maxgroup mx "
								+ "where gr.userid = :&personid&  and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))"
								+ " or :recontaskid in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustomer where parent in  (select customer from pluspcustauth where "
								+ "groupname  in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :&personid&  "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						":recontaskid in (select recontaskid from recontask where pluspcustomer is not null)", "CUSTVND",
						"HIDDEN", " :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer not in (select pluspcustomer from person where personid =   :&personid&  ) "
								+ " and pluspcustomer not in (select customer from pluspcustomer where"
								+ " parent in (select pluspcustomer from person where personid =  :&personid&  ))) or pluspcustomer is null)",
						"PERSCUST", "HIDDEN",
						" and :recontaskid is not null and :recontaskid in (select recontaskid from recontask where "
								+ "(pluspcustomer not in (select customer from plusppersoncust where personid =   :&personid&  ) "
								+ " and pluspcustomer not in (select customer from pluspcustomer where"
								+ " parent in (select customer from plusppersoncust where personid =  :&personid&  ))))",
						"GRPCUST", "HIDDEN",
						" and :recontaskid not in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustauth where groupname  in (select gr.groupname  from groupuser gr, maxgroup mx "
								+ "where gr.userid = :&personid&  and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))"
								+ " and :recontaskid not in (select recontaskid from recontask where pluspcustomer in "
								+ "(select customer from pluspcustomer where parent in  (select customer from pluspcustauth where "
								+ "groupname  in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :&personid&  "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))" },
				{ "WORKVIEW", "ALLCUST", "QUALIFIED", "1=1", "NONCUST", "QUALIFIED",
						" exists (select wonum from workorder where pluspcustomer is null and wonum=:recordkey and woclass=:class and siteid=:siteid) "
								+ "or  (exists (select ticketid from ticket where pluspcustomer is null and ticketid=:recordkey and class=:class) "
								+ "and  :class in (select class from ticket where pluspcustomer is null and ticketid=:recordkey and class=:class))",
						"CUSTVND", "QUALIFIED",
						" ((select pluspcustomer from dummy_table left outer join locations b on 1=2) in (select pluspcustomer from person where personid = :&personid&) or (select pluspcustomer "
								+ "from dummy_table left outer join locations b on 1=2) in (select customer from pluspcustomer where parent = "
								+ "(select pluspcustomer from person where personid = :&personid&))) or "
								+ " exists (select wonum from workorder where wonum=:recordkey and woclass=:class and siteid=:siteid and (pluspcustomer "
								+ "in (select pluspcustomer from person where personid = :&personid&) or "
								+ " pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select pluspcustomer from person where personid = :&personid&)))) "
								+ "or  (exists (select ticketid from ticket where ticketid=:recordkey and class=:class and (pluspcustomer "
								+ "in (select pluspcustomer from person where personid = :&personid&) or "
								+ " pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select pluspcustomer from person where personid = :&personid&)))) "
								+ "and  :class in (select class from ticket where ticketid=:recordkey and class=:class "
								+ "and (pluspcustomer in (select pluspcustomer from person where personid = :&personid&)"
								+ " or  pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select pluspcustomer from person where personid = :&personid&)))))",
						"PERSCUST", "QUALIFIED",
						" or exists (select wonum from workorder where wonum=:recordkey and woclass=:class and siteid=:siteid and"
								+ " (pluspcustomer in (select customer from plusppersoncust where personid = :&personid&) "
								+ "or  pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from plusppersoncust where personid = :&personid&))))"
								+ "  or (exists (select ticketid from ticket where ticketid=:recordkey and class=:class and (pluspcustomer in "
								+ "(select customer from plusppersoncust where personid = :&personid&) or  "
								+ "pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from plusppersoncust where personid = :&personid&)))) and :class in "
								+ "(select class from ticket where ticketid=:recordkey and class=:class and (pluspcustomer in "
								+ "(select customer from plusppersoncust where personid = :&personid&) or  pluspcustomer in "
								+ "(select customer from pluspcustomer where parent in "
								+ "(select customer from plusppersoncust where personid = :&personid&)))))",
						"GRPCUST", "QUALIFIED",
						" or exists (select wonum from workorder where wonum=:recordkey and woclass=:class and "
								+ "siteid=:siteid and  (pluspcustomer in "
								+ "(select customer from pluspcustauth where  groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and "
								+ " mx.pluspauthgrplst=:yes)) or  pluspcustomer in (select customer from pluspcustomer where "
								+ " parent in (select customer from pluspcustauth where  groupname in "
								+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and  mx.pluspauthgrplst=:yes))))"
								+ ") or  ( exists (select ticketid from ticket where ticketid=:recordkey and class=:class and  "
								+ "(pluspcustomer in "
								+ "(select customer from pluspcustauth where  groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and  mx.pluspauthgrplst=:yes)) or  pluspcustomer "
								+ "in (select customer from pluspcustomer where  parent in "
								+ "(select customer from pluspcustauth where  groupname in (select gr.groupname from groupuser gr, maxgroup mx "
								+ "where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and  mx.pluspauthgrplst=:yes))))) "
								+ "and :class in (select class from ticket where ticketid=:recordkey and class=:class and "
								+ " (pluspcustomer in (select customer from pluspcustauth where  "
								+ "groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) or  pluspcustomer in "
								+ "(select customer from pluspcustomer where  parent in "
								+ "(select customer from pluspcustauth where  groupname in (select gr.groupname from groupuser gr, maxgroup mx "
								+ "where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and  mx.pluspauthgrplst=:yes))))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						" (exists (select wonum from workorder where pluspcustomer is not null and wonum=:recordkey and woclass=:class "
								+ "and siteid=:siteid) "
								+ " or (exists (select ticketid from ticket where pluspcustomer is not null and ticketid=:recordkey and class=:class)))",
						"CUSTVND", "HIDDEN",
						" ((select pluspcustomer from dummy_table left outer join locations b on 1=2) not in (select pluspcustomer from person "
								+ "where personid = :&personid&) and (select pluspcustomer from dummy_table "
								+ "left outer join locations b on 1=2) not in (select customer from pluspcustomer where parent = "
								+ "(select pluspcustomer from person where personid = :&personid&))) and "
								+ " not exists (select wonum from workorder where wonum=:recordkey and woclass=:class and siteid=:siteid "
								+ "and (pluspcustomer in (select pluspcustomer from person where personid = :&personid&) or "
								+ " pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select pluspcustomer from person where personid = :&personid&))))"
								+ "  and not exists"
								+ " (select ticketid from ticket where ticketid=:recordkey and class=:class and (pluspcustomer "
								+ "in (select pluspcustomer from person where personid = :&personid&) or "
								+ " pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select pluspcustomer from person where personid = :&personid&))))",
						"PERSCUST", "HIDDEN",
						" and not exists (select wonum from workorder where wonum=:recordkey and woclass=:class and siteid=:siteid and"
								+ " (pluspcustomer in (select customer from plusppersoncust where personid = :&personid&) "
								+ "or  pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from plusppersoncust where personid = :&personid&))))"
								+ "  and not exists (select ticketid from ticket where ticketid=:recordkey and class=:class "
								+ "and (pluspcustomer in (select customer from plusppersoncust where personid = :&personid&) or  "
								+ "pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "HIDDEN",
						" and not exists (select wonum from workorder where wonum=:recordkey and woclass=:class "
								+ "and siteid=:siteid and (pluspcustomer in "
								+ "(select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) or  pluspcustomer "
								+ "in (select customer from pluspcustomer where parent in "
								+ "(select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))) "
								+ " and not exists (select ticketid from ticket where ticketid=:recordkey and class=:class and "
								+ "(pluspcustomer in (select customer from pluspcustauth where "
								+ "groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) or  "
								+ "pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx "
								+ "where gr.userid = :user and "
								+ "gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))" },
				{ "RECONASSETLINK", "ALLCUST", "QUALIFIED", " 1=1", "NONCUST", "QUALIFIED",
						"exists (select pluspcustomer from reconrule where rulename=:linkrulename and pluspcustomer is null)",
						"CUSTVND", "QUALIFIED", " exists (select pluspcustomer from reconrule where rulename=:linkrulename "
								+ " and (pluspcustomer in (select pluspcustomer from person where personid = :&personid&)"
								+ " or pluspcustomer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid = :&personid&))))",
						"PERSCUST", "QUALIFIED", "or exists (select pluspcustomer from reconrule where rulename=:linkrulename "
								+ " and (pluspcustomer in (select customer from plusppersoncust where personid = :&personid&)"
								+ " or pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "QUALIFIED",
						" or exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ "(pluspcustomer in "
								+ "(select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx "
								+ "where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " or pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						" exists (select pluspcustomer from reconrule where rulename=:linkrulename and pluspcustomer is not null)",
						"CUSTVND", "HIDDEN",
						"exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ "(pluspcustomer is null or(pluspcustomer not in "
								+ "(select pluspcustomer from person where personid = :&personid&) "
								+ "and pluspcustomer not in (select customer from pluspcustomer "
								+ "where parent in (select pluspcustomer from person where personid = :&personid&)))))",
						"PERSCUST", "HIDDEN",
						" and exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ "(pluspcustomer not in "
								+ "(select customer from plusppersoncust where personid = :&personid&) "
								+ "and pluspcustomer not in (select customer from pluspcustomer "
								+ "where parent in (select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "HIDDEN",
						" and exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ " (pluspcustomer not in (select customer from pluspcustauth where  "
								+ "groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " and pluspcustomer not in (select customer from pluspcustomer where parent in "
								+ "(select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))" },
				{ "RECONCILINK", "ALLCUST", "QUALIFIED", " 1=1", "NONCUST", "QUALIFIED",
						"exists (select pluspcustomer from reconrule where rulename=:linkrulename and pluspcustomer is null)",
						"CUSTVND", "QUALIFIED", " exists (select pluspcustomer from reconrule where rulename=:linkrulename "
								+ " and (pluspcustomer in (select pluspcustomer from person where personid = :&personid&)"
								+ " or pluspcustomer in (select customer from pluspcustomer where parent in (select pluspcustomer from person where personid = :&personid&))))",
						"PERSCUST", "QUALIFIED", "or exists (select pluspcustomer from reconrule where rulename=:linkrulename "
								+ " and (pluspcustomer in (select customer from plusppersoncust where personid = :&personid&)"
								+ " or pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "QUALIFIED",
						" or exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ "(pluspcustomer in "
								+ "(select customer from pluspcustauth where groupname in (select gr.groupname from groupuser gr, maxgroup mx "
								+ "where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " or pluspcustomer in (select customer from pluspcustomer where parent in "
								+ "(select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))",
						"ALLCUST", "HIDDEN", "1=2", "NONCUST", "HIDDEN",
						" exists (select pluspcustomer from reconrule where rulename=:linkrulename and pluspcustomer is not null)",
						"CUSTVND", "HIDDEN",
						"exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ "(pluspcustomer is null or(pluspcustomer not in "
								+ "(select pluspcustomer from person where personid = :&personid&) "
								+ "and pluspcustomer not in (select customer from pluspcustomer "
								+ "where parent in (select pluspcustomer from person where personid = :&personid&)))))",
						"PERSCUST", "HIDDEN",
						" and exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ "(pluspcustomer not in "
								+ "(select customer from plusppersoncust where personid = :&personid&) "
								+ "and pluspcustomer not in (select customer from pluspcustomer "
								+ "where parent in (select customer from plusppersoncust where personid = :&personid&))))",
						"GRPCUST", "HIDDEN",
						" and exists (select pluspcustomer from reconrule where rulename=:linkrulename  and "
								+ "(pluspcustomer not in (select customer from pluspcustauth where "
								+ "groupname in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) "
								+ " and pluspcustomer not in (select customer from pluspcustomer where parent in "
								+ "(select customer from pluspcustauth where groupname "
								+ " in (select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
								+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)))))" } };

		String numCols = null;

		// Reused by every loop below. Each branch assigns it in full before use, so no text
		// carries over from the previous condition.
		String newCondExp = null;
		// Computed once, as the external value that the CONDTYPE domain maps to the internal
		// EXPRESSION code for the insert site and organization. It is written as the type of every
		// generated condition.
		String conditionType = this.getTranslator().toExternalDefaultValue("CONDTYPE", "EXPRESSION",
				this.getInsertSite(), this.getInsertOrg());

		// Template rows hold the restrict option at index 0, the restrict level at index 1 and
		// text fragments from index 2. Rows 0 to 4 are QUALIFIED and rows 5 to 9 HIDDEN, each in
		// the order ALLCUST, NONCUST, CUSTVND, PERSCUST, GRPCUST. The templateRow values 1 and 6
		// below rely on that order, as NONCUST QUALIFIED and NONCUST HIDDEN.
		for (int i = 0; i < classifObjects.length; i++) {
			custObjectRemote = custObjectSetRemote.addAtEnd(enterExpressionInt);
			custObjectRemote.setValue("objectname", classifObjects[i][0], enterExpressionInt);

			// Conditions are added through this relation of the newly added PLUSPCUSTOBJECT row,
			// not through this condition set.
			custObjectConditionSetRemote = custObjectRemote.getMboSet("CONDITION");

			// Loop thru classifConditions
			for (int j = 0; j < classifConditions.length; j++) {
				// ALLCUST uses fragment 2 as it stands: "1=1" for QUALIFIED and "1=2" for HIDDEN,
				// with nothing spliced in.
				if ("ALLCUST".equalsIgnoreCase(classifConditions[j][0])) {
					newCondExp = classifConditions[j][2];
				} else {
					if ("CUSTVND".equalsIgnoreCase(classifConditions[j][0])) {
						// CUSTVND interleaves fragments 2 to 8 with object, key, object, key, key,
						// object, so a CUSTVND template row must hold exactly nine entries. For
						// CLASSSTRUCTURE the first lookup reads "ownertable = 'CLASSSTRUCTURE' and
						// ownerid = :classstructureuid".
						newCondExp = classifConditions[j][2] + classifObjects[i][0] + classifConditions[j][3]
								+ classifObjects[i][1] + classifConditions[j][4] + classifObjects[i][0]
								+ classifConditions[j][5] + classifObjects[i][1] + classifConditions[j][6]
								+ classifObjects[i][1] + classifConditions[j][7] + classifObjects[i][0]
								+ classifConditions[j][8];
					} else {
						// NONCUST, PERSCUST and GRPCUST splice the key and then the object into
						// fragments 2 to 4. For CLASSSTRUCTURE, NONCUST QUALIFIED becomes
						// ":pluspisglobal=:yes or :classstructureuid in (select ownerid from
						// pluspcustassoc where ownertable ='CLASSSTRUCTURE' and ( customer is null
						// or customer=''))".
						newCondExp = classifConditions[j][2] + classifObjects[i][1] + classifConditions[j][3]
								+ classifObjects[i][0] + classifConditions[j][4];

						// PERSCUST and GRPCUST fragments start with " or :" for QUALIFIED and "
						// and :" for HIDDEN, so they only form a valid expression behind another
						// one. The NONCUST expression of the same level is spliced the same way
						// and put in front.
						if ("PERSCUST".equalsIgnoreCase(classifConditions[j][0])
								|| "GRPCUST".equalsIgnoreCase(classifConditions[j][0])) {
							int templateRow = 0;

							if ("QUALIFIED".equalsIgnoreCase(classifConditions[j][1])) {
								templateRow = 1;
							} else if ("HIDDEN".equalsIgnoreCase(classifConditions[j][1])) {
								templateRow = 6;
							}

							// Worked case for CLASSSTRUCTURE, PERSCUST QUALIFIED: the row 1 text
							// ":pluspisglobal=:yes or :classstructureuid in (...)" comes first. It
							// is followed by " or :classstructureuid in (select ownerid from
							// pluspcustassoc where ownertable ='CLASSSTRUCTURE' and (customer in
							// ...".
							newCondExp = classifConditions[templateRow][2] + classifObjects[i][1]
									+ classifConditions[templateRow][3] + classifObjects[i][0]
									+ classifConditions[templateRow][4] + newCondExp;
						}
					}
				}

				// Arguments go as expression, level, option, object, matching
				// addExtraWhereClause's parameter order. It appends tests on the object's own
				// customer fields when the object has persistent ones.
				newCondExp = this.addExtraWhereClause(newCondExp, classifConditions[j][1], classifConditions[j][0],
						classifObjects[i][0]);

				boolean special = false;

				// CLASSSPEC with QUALIFIED is skipped, so CLASSSPEC ends with five HIDDEN
				// conditions and CLASSSTRUCTURE with ten. The expression and the
				// addExtraWhereClause call above still run for the skipped rows.
				if ("CLASSSPEC".equalsIgnoreCase(classifObjects[i][0])
						&& "QUALIFIED".equalsIgnoreCase(classifConditions[j][1])) {
					special = true;
				}

				// Create CUstomerObject and Condition only if not a special case
				if (!special) {
					custObjectConditionRemote = custObjectConditionSetRemote.addAtEnd(enterExpressionInt);

					// The value the new row holds right after addAtEnd is read back and stored
					// again with the fixed prefix in front. This setValue passes no flag argument,
					// unlike the other field updates.
					custObjectConditionRemote.setValue("conditionnum",
							"BMXAQ" + custObjectConditionRemote.getString("conditionnum"));

					custObjectConditionRemote.setValue("type", conditionType, enterExpressionInt);

					custObjectConditionRemote.setValue("expression", newCondExp, enterExpressionInt);

					custObjectConditionRemote.setValueNull("classname", enterExpressionInt);

					String custObject = "";

					custObject = classifObjects[i][0];

					String PLUSPRestrictOption = "";
					String restrictLevel = "";

					// The internal codes from the template row drive the splicing in this method.
					// The stored plusprestroption and plusprestrtype get the external values these
					// domain lookups return, with the new condition row given to the translator as
					// context.
					PLUSPRestrictOption = (String) this.getTranslator().toExternalDefaultValue("PLUSPRESTRICTOPT",
							classifConditions[j][0], custObjectConditionRemote);
					restrictLevel = (String) this.getTranslator().toExternalDefaultValue("RESTRICTLEVEL",
							classifConditions[j][1], custObjectConditionRemote);

					// The object name links each condition to its object. Any of these three
					// columns being set is what appendToWhere uses to hide generated conditions.
					custObjectConditionRemote.setValue("PLUSPCUSTOBJECT", custObject, enterExpressionInt);

					custObjectConditionRemote.setValue("plusprestroption", PLUSPRestrictOption, enterExpressionInt);

					custObjectConditionRemote.setValue("plusprestrtype", restrictLevel, enterExpressionInt);

					// DESCRIPTION value is "<Classification identified>, <Show to customer or
					// vendor>, <Data filtering levels>"
					String description = null;
					String valueTruncated = null;

					// Built as "OBJECT, option, level", for example "CLASSSTRUCTURE, " followed by
					// the two translated values.
					description = custObject + ", " + PLUSPRestrictOption + ", " + restrictLevel;

					// Cut to at most 100 characters: a 120-character description keeps its first
					// 100, and a 40-character one is kept whole.
					valueTruncated = description.substring(0,
							description.length() > 100 ? 100 : description.length());

					custObjectConditionRemote.setValue("DESCRIPTION", valueTruncated, enterExpressionInt);
				} // end "if (!special)"
			} // end for j = classifConditions
		} // end for i = classifObjects

		// Same steps as the classification loop, with assocNPPluspCustConditions. Here NONCUST
		// QUALIFIED for ITEM is ":itemid not in (select ownerid from pluspcustassoc where
		// ownertable ='ITEM')", true only when ITEM has no association row for that key. NONCUST
		// HIDDEN is its opposite.
		for (int i = 0; i < assocNPPluspCustObjects.length; i++) {
			custObjectRemote = custObjectSetRemote.addAtEnd(enterExpressionInt);
			custObjectRemote.setValue("objectname", assocNPPluspCustObjects[i][0], enterExpressionInt);

			custObjectConditionSetRemote = custObjectRemote.getMboSet("CONDITION");

			// Loop thru assocNPPluspCustConditions
			for (int j = 0; j < assocNPPluspCustConditions.length; j++) {
				if ("ALLCUST".equalsIgnoreCase(assocNPPluspCustConditions[j][0])) {
					newCondExp = assocNPPluspCustConditions[j][2];
				} else {
					if ("CUSTVND".equalsIgnoreCase(assocNPPluspCustConditions[j][0])) {
						// Same nine-entry interleave as the classification CUSTVND row, without
						// the pluspisglobal test. For SOLUTION it reads "ownertable = 'SOLUTION'
						// and ownerid = :solutionid".
						newCondExp = assocNPPluspCustConditions[j][2] + assocNPPluspCustObjects[i][0]
								+ assocNPPluspCustConditions[j][3] + assocNPPluspCustObjects[i][1]
								+ assocNPPluspCustConditions[j][4] + assocNPPluspCustObjects[i][0]
								+ assocNPPluspCustConditions[j][5] + assocNPPluspCustObjects[i][1]
								+ assocNPPluspCustConditions[j][6] + assocNPPluspCustObjects[i][1]
								+ assocNPPluspCustConditions[j][7] + assocNPPluspCustObjects[i][0]
								+ assocNPPluspCustConditions[j][8];
					} else {
						newCondExp = assocNPPluspCustConditions[j][2] + assocNPPluspCustObjects[i][1]
								+ assocNPPluspCustConditions[j][3] + assocNPPluspCustObjects[i][0]
								+ assocNPPluspCustConditions[j][4];

						if ("PERSCUST".equalsIgnoreCase(assocNPPluspCustConditions[j][0])
								|| "GRPCUST".equalsIgnoreCase(assocNPPluspCustConditions[j][0])) {
							int templateRow = 0;

							if ("QUALIFIED".equalsIgnoreCase(assocNPPluspCustConditions[j][1])) {
								templateRow = 1;
							} else if ("HIDDEN".equalsIgnoreCase(assocNPPluspCustConditions[j][1])) {
								templateRow = 6;
							}

							// As in the classification loop, the NONCUST expression of the same
							// level goes in front. For ITEM, PERSCUST QUALIFIED becomes ":itemid
							// not in (...ownertable ='ITEM')" followed by " or :itemid in (...".
							newCondExp = assocNPPluspCustConditions[templateRow][2] + assocNPPluspCustObjects[i][1]
									+ assocNPPluspCustConditions[templateRow][3] + assocNPPluspCustObjects[i][0]
									+ assocNPPluspCustConditions[templateRow][4] + newCondExp;
						}
					}
				}

				newCondExp = this.addExtraWhereClause(newCondExp, assocNPPluspCustConditions[j][1],
						assocNPPluspCustConditions[j][0], assocNPPluspCustObjects[i][0]);

				boolean special = false;

				// None of the four default rows of this table is CLASSSPEC. This check can
				// therefore only skip rows when getAdditionalCustAssocNPPluspCustObjects supplies
				// that name.
				if ("CLASSSPEC".equalsIgnoreCase(assocNPPluspCustObjects[i][0])
						&& "QUALIFIED".equalsIgnoreCase(assocNPPluspCustConditions[j][1])) {
					special = true;
				}

				// Create CUstomerObject and Condition only if not a special case
				if (!special) {
					custObjectConditionRemote = custObjectConditionSetRemote.addAtEnd(enterExpressionInt);

					custObjectConditionRemote.setValue("conditionnum",
							"BMXAQ" + custObjectConditionRemote.getString("conditionnum"));

					custObjectConditionRemote.setValue("type", conditionType, enterExpressionInt);

					custObjectConditionRemote.setValue("expression", newCondExp, enterExpressionInt);

					custObjectConditionRemote.setValueNull("classname", enterExpressionInt);

					String custObject = "";

					custObject = assocNPPluspCustObjects[i][0];

					String PLUSPRestrictOption = "";
					String restrictLevel = "";

					// The translated option and level are stored, while the internal codes from
					// the template row stay in use for the logic above.
					PLUSPRestrictOption = (String) this.getTranslator().toExternalDefaultValue("PLUSPRESTRICTOPT",
							assocNPPluspCustConditions[j][0], custObjectConditionRemote);
					restrictLevel = (String) this.getTranslator().toExternalDefaultValue("RESTRICTLEVEL",
							assocNPPluspCustConditions[j][1], custObjectConditionRemote);

					custObjectConditionRemote.setValue("PLUSPCUSTOBJECT", custObject, enterExpressionInt);

					custObjectConditionRemote.setValue("plusprestroption", PLUSPRestrictOption, enterExpressionInt);

					custObjectConditionRemote.setValue("plusprestrtype", restrictLevel, enterExpressionInt);

					// DESCRIPTION value is "<Classification identified>, <Show to customer or
					// vendor>, <Data filtering levels>"
					String description = null;
					String valueTruncated = null;

					description = custObject + ", " + PLUSPRestrictOption + ", " + restrictLevel;

					valueTruncated = description.substring(0,
							description.length() > 100 ? 100 : description.length());

					custObjectConditionRemote.setValue("DESCRIPTION", valueTruncated, enterExpressionInt);
				} // end "if (!special)"
			} // end for j = assocNPPluspCustConditions
		} // end for i = assocNPPluspCustObjects

		// Customer-association objects get no CLASSSPEC skip, so each object in this table
		// receives all ten conditions.
		for (int i = 0; i < assocObjects.length; i++) {
			custObjectRemote = custObjectSetRemote.addAtEnd(enterExpressionInt);
			custObjectRemote.setValue("objectname", assocObjects[i][0], enterExpressionInt);

			custObjectConditionSetRemote = custObjectRemote.getMboSet("CONDITION");

			// Loop thru assocConditions
			for (int j = 0; j < assocConditions.length; j++) {
				// ALLCUST and NONCUST test the record's own :pluspcustomer placeholder and need no
				// splicing, so fragment 2 is used as it stands.
				if (!"NONCUST".equalsIgnoreCase(assocConditions[j][0])
						&& !"ALLCUST".equalsIgnoreCase(assocConditions[j][0])) {
					if ("CUSTVND".equalsIgnoreCase(assocConditions[j][0])) {
						// CUSTVND takes the object name three times, twice into "left outer join
						// OBJECT b on 1=2" and once as ownertable, and the key once, so the row
						// must hold seven entries. For ASSET that gives "ownertable ='ASSET' and
						// ownerid=:assetuid".
						newCondExp = assocConditions[j][2] + assocObjects[i][0] + assocConditions[j][3]
								+ assocObjects[i][0] + assocConditions[j][4] + assocObjects[i][0] + assocConditions[j][5]
								+ assocObjects[i][1] + assocConditions[j][6];
					} else {
						int templateRow = 0;

						// Here the object comes before the key, the reverse of the other two
						// spliced tables, because these fragments read ownertable first and
						// ownerid second. For ASSET, PERSCUST QUALIFIED gives " or exists (select
						// 1 from pluspcustassoc where ownertable ='ASSET' and ownerid=:assetuid
						// and ...".
						newCondExp = assocConditions[j][2] + assocObjects[i][0] + assocConditions[j][3] + assocObjects[i][1]
								+ assocConditions[j][4];

						if ("QUALIFIED".equalsIgnoreCase(assocConditions[j][1])) {
							templateRow = 1;
						} else if ("HIDDEN".equalsIgnoreCase(assocConditions[j][1])) {
							templateRow = 6;
						}

						// The NONCUST fragment of the same level has no splice points, so it is
						// prepended as it stands. For example, "(:pluspcustomer is null or
						// :pluspcustomer='')" is placed before the " or exists" text.
						newCondExp = assocConditions[templateRow][2] + newCondExp;
					}
				} else {
					newCondExp = assocConditions[j][2];
				}

				// In this loop addExtraWhereClause runs for every condition, including ALLCUST and
				// NONCUST.
				newCondExp = this.addExtraWhereClause(newCondExp, assocConditions[j][1], assocConditions[j][0],
						assocObjects[i][0]);

				// Create CustomerObject and Condition
				custObjectConditionRemote = custObjectConditionSetRemote.addAtEnd(enterExpressionInt);

				custObjectConditionRemote.setValue("conditionnum",
						"BMXAQ" + custObjectConditionRemote.getString("conditionnum"));

				custObjectConditionRemote.setValue("type", conditionType, enterExpressionInt);

				custObjectConditionRemote.setValue("expression", newCondExp, enterExpressionInt);

				custObjectConditionRemote.setValueNull("classname", enterExpressionInt);

				String custObject = "";

				custObject = assocObjects[i][0];

				String PLUSPRestrictOption = "";
				String restrictLevel = "";

				PLUSPRestrictOption = (String) this.getTranslator().toExternalDefaultValue("PLUSPRESTRICTOPT",
						assocConditions[j][0], custObjectConditionRemote);
				restrictLevel = (String) this.getTranslator().toExternalDefaultValue("RESTRICTLEVEL", assocConditions[j][1],
						custObjectConditionRemote);

				custObjectConditionRemote.setValue("PLUSPCUSTOBJECT", custObject, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestroption", PLUSPRestrictOption, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestrtype", restrictLevel, enterExpressionInt);

				// DESCRIPTION value is "<Classification identified>, <Show to customer or
				// vendor>, <Data filtering levels>"
				String description = null;
				String valueTruncated = null;

				description = custObject + ", " + PLUSPRestrictOption + ", " + restrictLevel;

				valueTruncated = description.substring(0, description.length() > 100 ? 100 : description.length());

				custObjectConditionRemote.setValue("DESCRIPTION", valueTruncated, enterExpressionInt);
			} // end for j = assocConditions
		} // end for i = assocObjects

		// Non-PLUSP objects: the expressions have no splice points and are identical for every
		// object. addExtraWhereClause is not applied in this loop.
		for (int i = 0; i < nonPlusPObjectNames.length; i++) {
			custObjectRemote = custObjectSetRemote.addAtEnd(enterExpressionInt);
			custObjectRemote.setValue("objectname", nonPlusPObjectNames[i], enterExpressionInt);

			// Conditions again go through the new row's CONDITION relation.
			custObjectConditionSetRemote = custObjectRemote.getMboSet("CONDITION");

			// Loop thru nonPlusPConditions
			for (int j = 0; j < nonPlusPConditions.length; j++) {

				// Fragment 2 is the whole expression here; nothing is spliced in.
				newCondExp = nonPlusPConditions[j][2];

				if ("PERSCUST".equalsIgnoreCase(nonPlusPConditions[j][0])
						|| "GRPCUST".equalsIgnoreCase(nonPlusPConditions[j][0])) {
					int templateRow = 0;

					if ("QUALIFIED".equalsIgnoreCase(nonPlusPConditions[j][1])) {
						templateRow = 1;
					} else if ("HIDDEN".equalsIgnoreCase(nonPlusPConditions[j][1])) {
						templateRow = 6;
					}

					// For PERSCUST QUALIFIED this gives "(:pluspcustomer is null or
					// :pluspcustomer='') " followed by " or (:pluspcustomer is not null and ...".
					// The trailing space of the NONCUST fragment sits before the leading space of
					// the PERSCUST one.
					newCondExp = nonPlusPConditions[templateRow][2] + newCondExp;
				}

				// Create CUstomerObject and Condition
				custObjectConditionRemote = custObjectConditionSetRemote.addAtEnd(enterExpressionInt);

				custObjectConditionRemote.setValue("conditionnum",
						"BMXAQ" + custObjectConditionRemote.getString("conditionnum"));

				custObjectConditionRemote.setValue("type", conditionType, enterExpressionInt);

				custObjectConditionRemote.setValue("expression", newCondExp, enterExpressionInt);

				custObjectConditionRemote.setValueNull("classname", enterExpressionInt);

				String custObject = "";

				custObject = nonPlusPObjectNames[i];

				String PLUSPRestrictOption = "";
				String restrictLevel = "";

				// As in the other loops, the stored restrict columns take the translated values.
				PLUSPRestrictOption = (String) this.getTranslator().toExternalDefaultValue("PLUSPRESTRICTOPT",
						nonPlusPConditions[j][0], custObjectConditionRemote);
				restrictLevel = (String) this.getTranslator().toExternalDefaultValue("RESTRICTLEVEL", nonPlusPConditions[j][1],
						custObjectConditionRemote);

				custObjectConditionRemote.setValue("PLUSPCUSTOBJECT", custObject, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestroption", PLUSPRestrictOption, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestrtype", restrictLevel, enterExpressionInt);

				// DESCRIPTION value is "<Classification identified>, <Show to customer or
				// vendor>, <Data filtering levels>"
				String description = null;
				String valueTruncated = null;

				description = custObject + ", " + PLUSPRestrictOption + ", " + restrictLevel;

				valueTruncated = description.substring(0, description.length() > 100 ? 100 : description.length());

				custObjectConditionRemote.setValue("DESCRIPTION", valueTruncated, enterExpressionInt);
			} // end for j = nonPlusPConditions
		} // end for i = nonPlusPObjectNames

		// enter rows for PLUSP Objects

		for (int i = 0; i < plusPObjects.length; i++) {
			custObjectRemote = custObjectSetRemote.addAtEnd(enterExpressionInt);
			custObjectRemote.setValue("objectname", plusPObjects[i], enterExpressionInt);

			custObjectConditionSetRemote = custObjectRemote.getMboSet("CONDITION");

			// Loop thru plusPConditions
			for (int j = 0; j < plusPConditions.length; j++) {
				// The fragment at index 2 is the full expression for every option.
				newCondExp = plusPConditions[j][2];

				if ("PERSCUST".equalsIgnoreCase(plusPConditions[j][0])
						|| "GRPCUST".equalsIgnoreCase(plusPConditions[j][0])) {
					int templateRow = 0;

					if ("QUALIFIED".equalsIgnoreCase(plusPConditions[j][1])) {
						templateRow = 1;
					} else if ("HIDDEN".equalsIgnoreCase(plusPConditions[j][1])) {
						templateRow = 6;
					}

					// PERSCUST HIDDEN, for example, becomes "(('' is null and :customer is not
					// null) or :customer <> '')" followed by " and (:customer not in ...".
					newCondExp = plusPConditions[templateRow][2] + newCondExp;
				}

				// Create CUstomerObject and Condition
				custObjectConditionRemote = custObjectConditionSetRemote.addAtEnd(enterExpressionInt);

				custObjectConditionRemote.setValue("conditionnum",
						"BMXAQ" + custObjectConditionRemote.getString("conditionnum"));

				custObjectConditionRemote.setValue("type", conditionType, enterExpressionInt);

				custObjectConditionRemote.setValue("expression", newCondExp, enterExpressionInt);

				custObjectConditionRemote.setValueNull("classname", enterExpressionInt);

				String custObject = "";

				custObject = plusPObjects[i];

				String PLUSPRestrictOption = "";
				String restrictLevel = "";

				PLUSPRestrictOption = (String) this.getTranslator().toExternalDefaultValue("PLUSPRESTRICTOPT", plusPConditions[j][0],
						custObjectConditionRemote);
				restrictLevel = (String) this.getTranslator().toExternalDefaultValue("RESTRICTLEVEL", plusPConditions[j][1],
						custObjectConditionRemote);

				custObjectConditionRemote.setValue("PLUSPCUSTOBJECT", custObject, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestroption", PLUSPRestrictOption, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestrtype", restrictLevel, enterExpressionInt);

				// DESCRIPTION value is "<Classification identified>, <Show to customer or
				// vendor>, <Data filtering levels>"
				String description = null;
				String valueTruncated = null;

				description = custObject + ", " + PLUSPRestrictOption + ", " + restrictLevel;

				valueTruncated = description.substring(0, description.length() > 100 ? 100 : description.length());

				custObjectConditionRemote.setValue("DESCRIPTION", valueTruncated, enterExpressionInt);
			} // end for j = plusPConditions

		} // end for i = plusPObjects

		// Now loop through exception objects to create conditions
		for (int i = 0; i < exceptionConditions.length; i++) {
			// Each exceptionConditions row is the object name at index 0 followed by ten (option,
			// level, expression) triples, 31 entries in all, in the same option and level order as
			// the other templates. Object names here come from this table, not from
			// exceptionsObjects.
			custObjectRemote = custObjectSetRemote.addAtEnd(enterExpressionInt);
			custObjectRemote.setValue("objectname", exceptionConditions[i][0], enterExpressionInt);

			custObjectConditionSetRemote = custObjectRemote.getMboSet("CONDITION");

			// Loop thru the (option, level, expression) triples of this object
			for (int j = 1; j < exceptionConditions[i].length; j = j + 3) {

				// j takes the values 1, 4, 7 and so on up to 28. The option is at j, the level at
				// j + 1 and the expression at j + 2.
				newCondExp = exceptionConditions[i][j + 2];

				if ("PERSCUST".equalsIgnoreCase(exceptionConditions[i][j])
						|| "GRPCUST".equalsIgnoreCase(exceptionConditions[i][j])) {
					int templateRow = 0;

					// Index 6 is the expression of the triple at j = 4, which is NONCUST
					// QUALIFIED. Index 21 is that of the triple at j = 19, NONCUST HIDDEN.
					// Inserting or removing a triple before them moves these positions.
					if ("QUALIFIED".equalsIgnoreCase(exceptionConditions[i][j + 1])) {
						templateRow = 6;
					} else if ("HIDDEN".equalsIgnoreCase(exceptionConditions[i][j + 1])) {
						templateRow = 21;
					}

					// The NONCUST expression of the same level is prepended as it stands. For SLA
					// PERSCUST QUALIFIED the text begins "not exists (select customer from
					// pluspcustsla where slanum = :sanum)", followed by " or :sanum in ...".
					newCondExp = exceptionConditions[i][templateRow] + newCondExp;
				}
//DEPENDENT on contents of Array
				if ("SLA".equalsIgnoreCase(exceptionConditions[i][0])
						|| "PLUSPRESPPLAN".equalsIgnoreCase(exceptionConditions[i][0])
						|| "PERSON".equalsIgnoreCase(exceptionConditions[i][0])
								&& !"PERSCUST".equalsIgnoreCase(exceptionConditions[i][j])
						|| "BULLETINBOARD".equalsIgnoreCase(exceptionConditions[i][0])) {
					// Because && binds tighter than ||, the PERSCUST exclusion applies to PERSON
					// alone. SLA and PLUSPRESPPLAN get the extra clause on all ten conditions,
					// PERSON on all but its two PERSCUST ones, and the other exception objects on
					// none. No row of exceptionConditions is named BULLETINBOARD, so that test
					// matches nothing here.
					newCondExp = this.addExtraWhereClause(newCondExp, exceptionConditions[i][j + 1], exceptionConditions[i][j],
							exceptionConditions[i][0]);
				}

				// Create CUstomerObject and Condition
				custObjectConditionRemote = custObjectConditionSetRemote.addAtEnd(enterExpressionInt);

				custObjectConditionRemote.setValue("conditionnum",
						"BMXAQ" + custObjectConditionRemote.getString("conditionnum"));

				custObjectConditionRemote.setValue("type", conditionType, enterExpressionInt);

				custObjectConditionRemote.setValue("expression", newCondExp, enterExpressionInt);

				custObjectConditionRemote.setValueNull("classname", enterExpressionInt);

				String custObject = "";

				// Column 0 of the row, the same value written to objectname above.
				custObject = exceptionConditions[i][0];

				String PLUSPRestrictOption = "";
				String restrictLevel = "";

				PLUSPRestrictOption = (String) this.getTranslator().toExternalDefaultValue("PLUSPRESTRICTOPT",
						exceptionConditions[i][j], custObjectConditionRemote);
				restrictLevel = (String) this.getTranslator().toExternalDefaultValue("RESTRICTLEVEL",
						exceptionConditions[i][j + 1], custObjectConditionRemote);

				custObjectConditionRemote.setValue("PLUSPCUSTOBJECT", custObject, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestroption", PLUSPRestrictOption, enterExpressionInt);

				custObjectConditionRemote.setValue("plusprestrtype", restrictLevel, enterExpressionInt);

				// DESCRIPTION value is "<Classification identified>, <Show to customer or
				// vendor>, <Data filtering levels>"
				String description = null;
				String valueTruncated = null;

				description = custObject + ", " + PLUSPRestrictOption + ", " + restrictLevel;

				valueTruncated = description.substring(0, description.length() > 100 ? 100 : description.length());

				custObjectConditionRemote.setValue("DESCRIPTION", valueTruncated, enterExpressionInt);
			} // end for j = exceptionConditions[i]
		} // end for i = exceptionConditions

		// One save commits every PLUSPCUSTOBJECT row added in this call. An exception at any
		// earlier step returns before this point, while the deletions from deleteRecords are
		// already saved.
		custObjectSetRemote.save();

		// After the reset the set is flagged to bypass customer rule recreation. Unlike
		// deleteRecords, this method does not clear the flag again.
		custObjectSetRemote.reset();

		// Set bypassCustomerRulesRecriation flag to prevent recreation of the customer
		// rules
		((PlusPCustObjectSetRemote) custObjectSetRemote).setBypassCustomerRulesRecriation(true);
	}

	/**
	 * Deletes PLUSPCUSTOBJECT rows through a set of its own and saves at once. With deleteAllFirst
	 * true, the set is first limited to the object names from getCustomerObjects. With false, no
	 * where clause is set here, so deleteAll acts on the set as getMboSet returns it. The bypass
	 * flag is set before the delete and cleared after the save.
	 */
	public void deleteRecords(boolean deleteAllFirst) throws RemoteException, MXException {
		// A quoted, comma-separated list such as "'CLASSSTRUCTURE','CLASSSPEC','ITEM',..." that
		// includes hook-supplied names.
		String custObjectNameString = this.getCustomerObjects();

		// For example "objectname in ( 'CLASSSTRUCTURE','CLASSSPEC',... )"; the names are placed
		// in the text as getCustomerObjects quotes them.
		String whereClause = "objectname in ( " + custObjectNameString + " )";

		MboSetRemote custObjectSetRemote = MXServer.getMXServer().getMboSet("PLUSPCUSTOBJECT", this.getUserInfo());

		if (deleteAllFirst) {
			custObjectSetRemote.setWhere(whereClause);
			// reset after setWhere, so the rows deleteAll acts on are read with the new filter.
			custObjectSetRemote.reset();
		}

		// Bypass customer rule recreation while the records are deleted
		((PlusPCustObjectSetRemote) custObjectSetRemote).setBypassCustomerRulesRecriation(true);

		// NOACCESSCHECK is passed to deleteAll, so the rows are marked for deletion with that
		// access modifier rather than the default one.
		custObjectSetRemote.deleteAll(MboConstants.NOACCESSCHECK);

		// This save commits the deletions before buildAllConditions adds any rows.
		custObjectSetRemote.save();

		((PlusPCustObjectSetRemote) custObjectSetRemote).setBypassCustomerRulesRecriation(false);
	}

	/**
	 * Appends tests on the object's own customer fields to an expression. It reads the object's
	 * field metadata and tries customer and insertcustomer, falling back to the plusp-prefixed
	 * name for each. For each persistent field found, it builds a clause chosen by restrict level
	 * and option. A null expression becomes empty, and with no matching field the expression comes
	 * back unchanged.
	 */
	public String addExtraWhereClause(String currentWhere, String restrictLevel, String PLUSPRestrictOption,
			String custObject) throws RemoteException, MXException {
		String newWhere = null;

		// A set is opened only to read its MboSetInfo and is closed right after. This happens on
		// every call, that is, once per generated condition of the objects that use this method.
		MboSetRemote custAssocSet = MXServer.getMXServer().getMboSet(custObject, this.getUserInfo());

		MboSetInfo custAssocSetInfo = custAssocSet.getMboSetInfo();

		custAssocSet.close();

		// Names of the customer field the objects uses - note! this is specific to the
		// Customer Fields of the Object, and not the Pluspcustomer table
		String customerFields[] = { "customer", "insertcustomer" };
		String additionalExp = "";

		String custFieldName = "";

		if (currentWhere == null) {
			currentWhere = "";
		}

		newWhere = currentWhere;

		// Both names are checked, so an object with two persistent customer fields gets two
		// clauses, appended in field order.
		for (int j = 0; j < customerFields.length; j++) {
			custFieldName = customerFields[j];

			// When the object has no field under the plain name, the plusp-prefixed one is tried:
			// customer becomes pluspcustomer, and insertcustomer becomes pluspinsertcustomer. If
			// neither exists, that field adds nothing.
			if (custAssocSetInfo.getAttribute(custFieldName) == null) {
				custFieldName = "plusp" + custFieldName;
			}

			if (custAssocSetInfo.getAttribute(custFieldName) != null) {
				if (custAssocSetInfo.getAttribute(custFieldName).isPersistent()) {
					// Cleared for each field, so a clause built for the first field is not carried
					// into the second.
					additionalExp = "";

					// The level is compared case-insensitively, but the option with equals, so
					// option codes must match case exactly. For QUALIFIED, ALLCUST leaves the
					// clause empty.
					if ("QUALIFIED".equalsIgnoreCase(restrictLevel)) {
						if ("NONCUST".equals(PLUSPRestrictOption)) {
							// NONCUST QUALIFIED is and-ed onto the expression, narrowing it to
							// records with a blank field. CUSTVND, PERSCUST and GRPCUST below are
							// or-ed on, widening the match to the field's own customer.
							additionalExp = " and (:" + custFieldName + " is null or :" + custFieldName + "='')";
						} else if ("CUSTVND".equals(PLUSPRestrictOption)) {
							additionalExp = additionalExp + " or (:" + custFieldName
									+ " in (select pluspcustomer from person where personid=:&personid&) or :"
									+ custFieldName + " in (select customer from pluspcustomer where "
									+ "parent in (select pluspcustomer from person where personid=:&personid&)))";
						} else if ("PERSCUST".equals(PLUSPRestrictOption)) {
							additionalExp = additionalExp + " or (:" + custFieldName
									+ " in (select customer from plusppersoncust where personid=:&personid&) or :"
									+ custFieldName + " in (select customer from pluspcustomer where "
									+ "parent in (select customer from plusppersoncust where personid=:&personid&)))";
						} else if ("GRPCUST".equals(PLUSPRestrictOption)) {
							additionalExp = additionalExp + " or (:" + custFieldName
									+ " in (select customer from pluspcustauth where groupname in "
									+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
									+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) or " + ":"
									+ custFieldName + " in (select customer from pluspcustomer where "
									+ "parent in (select customer from pluspcustauth where groupname in "
									+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
									+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))";
						}
					} else if ("HIDDEN".equalsIgnoreCase(restrictLevel)) {
						// Every HIDDEN clause starts with this not-blank test. Where the database
						// treats an empty string as null, the "'' is null" term reduces the test
						// to ":field is not null". Where it does not, ":field <> ''" decides.
						// HIDDEN ALLCUST and NONCUST get only this test.
						additionalExp = " and (('' is null and :" + custFieldName + " is not null) or :" + custFieldName
								+ " <> '')";

						// The CUSTVND, PERSCUST and GRPCUST exclusions are and-ed after the
						// not-blank test, so a hidden record needs a set field that matches none
						// of the user's customers.
						if ("CUSTVND".equals(PLUSPRestrictOption)) {
							additionalExp = additionalExp + " and (:" + custFieldName
									+ " not in (select pluspcustomer from person where personid=:&personid&) and " + ":"
									+ custFieldName + " not in (select customer from pluspcustomer where "
									+ "parent in (select pluspcustomer from person where personid=:&personid&)))";
						} else if ("PERSCUST".equals(PLUSPRestrictOption)) {
							additionalExp = additionalExp + " and (:" + custFieldName
									+ " not in (select customer from plusppersoncust where personid=:&personid&) and " + ":"
									+ custFieldName + " not in (select customer from pluspcustomer where "
									+ "parent in (select customer from plusppersoncust where personid=:&personid&)))";
						} else if ("GRPCUST".equals(PLUSPRestrictOption)) {
							additionalExp = additionalExp + " and (:" + custFieldName
									+ " not in (select customer from pluspcustauth where groupname in "
									+ "(select gr.groupname from groupuser gr, maxgroup mx where gr.userid = :user "
									+ "and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) " + "and :" + custFieldName
									+ " not in (select customer from pluspcustomer where parent in (select customer "
									+ "from pluspcustauth where groupname in (select gr.groupname from groupuser gr, "
									+ "maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname "
									+ "and mx.pluspauthgrplst=:yes))))";
						}
					}

					// The clause is appended only when its exact text is absent. An empty clause
					// is never appended, since indexOf of an empty string returns 0.
					if (newWhere.indexOf(additionalExp) == -1) {
						newWhere = newWhere + additionalExp;
					}
				} // end if(att persistent)
			} // end if(att != null)
		} // end for j = customerFields.length

		// Example: HIDDEN NONCUST on an object with a persistent pluspcustomer field and neither
		// insertcustomer nor pluspinsertcustomer. It returns the input followed by " and (('' is
		// null and :pluspcustomer is not null) or :pluspcustomer <> '')".
		return newWhere;
	}

	/**
	 * Lists every object name this class manages, each in single quotes and joined by commas, for
	 * deleteRecords' in-list. The six default tables come first, then the four hooks. A name
	 * present in two tables, or in a table and a hook, appears twice. exceptionsObjects supplies
	 * the exception names here, while buildAllConditions takes them from exceptionConditions.
	 */
	public String getCustomerObjects() throws RemoteException, MXException {
		List custArray = new ArrayList();

		// Get Standard Objects first
		for (int i = 0; i < custClassifObjects.length; i++) {
			// Only column 0, the object name, is taken from the two-column tables.
			custArray.add("'" + custClassifObjects[i][0] + "'");
		}

		for (int i = 0; i < custAssocNPPluspCustObjects.length; i++) {
			custArray.add("'" + custAssocNPPluspCustObjects[i][0] + "'");
		}

		for (int i = 0; i < custAssocObjects.length; i++) {
			custArray.add("'" + custAssocObjects[i][0] + "'");
		}

		for (int i = 0; i < plusPObjects.length; i++) {
			custArray.add("'" + plusPObjects[i] + "'");
		}

		for (int i = 0; i < nonPlusPObjects.length; i++) {
			custArray.add("'" + nonPlusPObjects[i] + "'");
		}

		for (int i = 0; i < exceptionsObjects.length; i++) {
			custArray.add("'" + exceptionsObjects[i] + "'");
		}

		// Get 'Additional' Objects
		String[][] addlCustClassifObjects = this.getAdditionalCustClassifObjects();

		// A null hook adds nothing; each non-null hook adds one quoted name per row, taken from
		// column 0.
		if (addlCustClassifObjects != null) {
			for (int i = 0; i < addlCustClassifObjects.length; i++) {
				custArray.add("'" + addlCustClassifObjects[i][0] + "'");
			}
		}

		String[][] addlCustAssocNPPluspCustObjects = this.getAdditionalCustAssocNPPluspCustObjects();

		if (addlCustAssocNPPluspCustObjects != null) {
			for (int i = 0; i < addlCustAssocNPPluspCustObjects.length; i++) {
				custArray.add("'" + addlCustAssocNPPluspCustObjects[i][0] + "'");
			}
		}

		String[] addlNonPlusPObjects = this.getAdditionalNonPlusPObjects();

		if (addlNonPlusPObjects != null) {
			for (int i = 0; i < addlNonPlusPObjects.length; i++) {
				custArray.add("'" + addlNonPlusPObjects[i] + "'");
			}
		}

		String[][] addlCustAssocObjects = this.getAdditionalCustAssocObjects();

		if (addlCustAssocObjects != null) {
			for (int i = 0; i < addlCustAssocObjects.length; i++) {
				custArray.add("'" + addlCustAssocObjects[i][0] + "'");
			}
		}

		StringBuffer customerObjectsSB = new StringBuffer();
		int sz = custArray.size();

		// Commas go only between entries: three names give "'ASSET','CI','LOCATIONS'" with no
		// trailing comma.
		for (int i = 0; i < sz; i++) {
			customerObjectsSB.append(custArray.get(i));

			if (i != sz - 1) {
				customerObjectsSB.append(",");
			}
		}

		// With the default tables filled as declared, the list is not empty, so the in-list in
		// deleteRecords has at least one name.
		return customerObjectsSB.toString();
	}
}
