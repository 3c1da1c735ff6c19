/*
 * Collects per-server usage records for the instances of one service definition from audit tables
 * and merges them into a map of Entry objects keyed by Entry.getKey(). queryServerData builds the
 * starting map from server-name audit rows on a given day. The memory and CPU query methods then
 * add or update entries in that caller-owned map. Each of them builds SQL text, binds status
 * strings from NLSIdentifier plus the service definition number, runs the query and hands the rows
 * to a private build method. The 'fix' variants cover values set before the day that were never
 * deleted, and the 'old' variants cover decommissioned instances whose values were deleted after
 * the day. Most merges update an existing entry while the old variants only insert absent keys, so
 * the order in which a caller runs these methods changes the resulting map.
 */
package com.ibm.ism.pmzhb.meter.actions;

import com.ibm.ism.util.LogHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DataCollector {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + //$NON-NLS-1$
			"5724-W78\n" + //$NON-NLS-1$
			"(C) Copyright Example Corp. 2010\n" + //$NON-NLS-1$
			"All Rights Reserved\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			" disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Class and logger name passed to every LogHelper call in this class.
	 */
	private static final Class<DataCollector> CLASS = DataCollector.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Connection supplied by the caller; statements are prepared on it per call, and it is neither
	 * closed nor committed here, so its lifecycle stays with the caller.
	 */
	private Connection con;
	/**
	 * Supplies the status strings returned by getCreated, getOperation and getDecommissioned,
	 * which are bound to the status placeholders of every query; it is initialized from the same
	 * connection in the constructor.
	 */
	private NLSIdentifier nls;
	/**
	 * Bound to the sdnum placeholder of every query built around a day string, restricting rows to
	 * instances of this service definition whose definition row is the top revision.
	 */
	private String serviceDefinitionNumber;

	/**
	 * createInstance runs here, before any query method can run, because every query binds at
	 * least one value read from nls.
	 */
	public DataCollector(Connection connection, String serviceDefinitionNumber) {
		this.con = connection;
		this.nls = new NLSIdentifier();
		this.nls.createInstance(connection);
		this.serviceDefinitionNumber = serviceDefinitionNumber;
	}

	/**
	 * Builds a fresh map from server-name audit rows of type D or U dated on dayBegin's calendar
	 * day, for server nodes in non-template topologies whose instance state equals the created
	 * status and whose platform type is one of the listed values. The returned map is the one the
	 * other query methods merge into.
	 */
	public Map<String, Entry> queryServerData(Calendar dayBegin) throws MXException {

		final String METHOD = "queryServerData";
		String currentStatement = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		final Map<String, Entry> result;

		try {

			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

			// MONTH is zero-based, hence the +1; no zero padding is added, so a Calendar on the
			// third month with DATE 5 gives a string ending in '-3-5'. The string is spliced into
			// the SQL text between quotes, so it adds no placeholder to the binding order.
			String queryDayString = dayBegin.get(Calendar.YEAR) + "-" + (dayBegin.get(Calendar.MONTH) + 1) + "-" //$NON-NLS-1$ //$NON-NLS-2$
					+ dayBegin.get(Calendar.DATE);

			// Joins each topology to its project-class node (classstructureid starting with
			// PMRDPCLCPR) and takes the account from that node's PROJECTACCOUNT audit rows of type
			// D or I; because the joins are inner, an instance without such a row yields no rows
			// at all.
			String joinProjectAccountData = "inner join A_PMZHBWTN tn_pr "
					+ "on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' "
					+ "inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account from "
					+ "(select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project ) as project_account "
					+ "on project_account.refobjectid= tn_pr.pmzhbwtnid ";

			// The instance_state placeholder here is parameter 1, bound to the created status.
			String joinServerData1 = "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template "
					+ "and tn.classstructureid = 'PMRDPCLCVS' and tn.instance_state = ?";
			// Opens the nested derived table 'all'; the literal stops inside an open quote, so the
			// day string and the closing quote appended afterwards must follow it in exactly this
			// order.
			String joinServerData2 = " inner join ((select server.eaudittimestamp as stamp, server.refobjectid, server.eaudittype as type, type.alnvalue as rdpType from "
					+ "(select distinct refobjectid, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCVS_NAME' and (eaudittype='D' or eaudittype='U') and Date(eaudittimestamp)='";

			String NLS_CREATED = this.nls.getCreated();

			// createEntry reads the nine selected columns by position, so adding or reordering a
			// select item shifts every setter there.
			currentStatement = "select distinct d.name as service,"
					+ " i.name as instance,"
					+ " i.requestor as owner,"
					+ " project_account.account as chargeback_department,"
					+ " tn.name as server_name,"
					+ " all.rdptype as server_type,"
					+ " all.refobjectid as topology_node_id,"
					+ " all.type as audittype,"
					+ " all.stamp as stamp "
					+ "from pmzhbssvcd d "
					+ "inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid "
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 ";

			// The tn alias introduced by the first server join is referenced by the 'all' join
			// condition appended later, so these pieces must keep this order.
			currentStatement = currentStatement.concat(joinProjectAccountData);
			currentStatement = currentStatement.concat(joinServerData1);
			currentStatement = currentStatement.concat(joinServerData2);
			currentStatement = currentStatement.concat(queryDayString);
			// Closes the day literal, limits platform type via the PMRDPCLCVS_TYPE attribute, and
			// adds the sdnum placeholder, which becomes parameter 2.
			currentStatement = currentStatement.concat("') as server "
					+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and (alnvalue='LPAR' or alnvalue='VMware' or alnvalue='Xen' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type on type.refobjectid=server.refobjectid) ) as all "
					+ "on all.refobjectid=tn.pmzhbwtnid" + " where i.name in (select name from pmzhbssvci where d.sdnum = ?");
			// This ordering decides which row buildServerData keeps when several rows share a key:
			// the first one returned.
			currentStatement = currentStatement.concat(" and d.istoprevision = 1)" + " order by instance, topology_node_id, all.stamp");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement: " + currentStatement); //$NON-NLS-1$
			statement = this.con.prepareStatement(currentStatement);
			// Parameter numbers follow placeholder position in the assembled text: instance_state
			// first, sdnum second.
			statement.setString(1, NLS_CREATED);
			statement.setString(2, this.serviceDefinitionNumber);
			resultSet = statement.executeQuery();

			// Any failure up to here, including an IllegalArgumentException from timestamp
			// parsing, reaches the catch below and is rethrown as MXSystemException.
			result = buildServerData(resultSet);
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "ERROR Work with current server statement fails: " + currentStatement); //$NON-NLS-1$
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
					" MSG: " + e.getMessage() }); //$NON-NLS-1$
		} finally {
			try {
				// Runs on success and failure alike; cleanDBResources already swallows
				// SQLExceptions, so this inner catch only sees other runtime failures.
				cleanDBResources(resultSet, statement);
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "close resultSet, statement and commit connection"); //$NON-NLS-1$
			} catch (Exception e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Calling sql Statement");
				throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
						" MSG: " + e.getMessage() }); //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * Keeps the first entry for each key in result-set order and drops later rows with the same
	 * key; an empty result set gives an empty map.
	 */
	private Map<String, Entry> buildServerData(ResultSet rows) throws SQLException {

		Map<String, Entry> result = new HashMap<String, Entry>();

		while (rows.next()) {
			Entry entry = createEntry(rows);
			if (!result.containsKey(entry.getKey())) {
				result.put(entry.getKey(), entry);
			}
		}

		return result;
	}

	/**
	 * Maps the nine positional columns shared by the server, memory and CPU queries onto a new
	 * Entry; any value in column 10 is left for the caller to read.
	 */
	private Entry createEntry(ResultSet resultSet) throws SQLException {

		Entry entry = new Entry();

		// 1 service, 2 instance, 3 owner, 4 chargeback, 5 name, 6 type, 7 node, 8 audittype, 9 time
		entry.setService(resultSet.getString(1));
		entry.setInstance(resultSet.getString(2));
		entry.setOwner(resultSet.getString(3));
		entry.setChargebackDept(resultSet.getString(4));
		entry.setServerName(resultSet.getString(5));
		entry.setServerType(resultSet.getString(6));
		entry.setTopology(resultSet.getString(7));
		entry.setAuditType(resultSet.getString(8));
		// The stamp is read as text and parsed with Timestamp.valueOf, which needs the
		// yyyy-[m]m-[d]d hh:mm:ss[.f...] form; any other form throws IllegalArgumentException
		// rather than SQLException. The stored time is epoch milliseconds.
		Timestamp time = Timestamp.valueOf(resultSet.getString(9));
		entry.setTime(time.getTime());

		return entry;

	}

	/**
	 * Merges memory rows into result. When the key already exists, the existing entry is updated
	 * and the freshly built one is discarded, so the stored entry's stamp, not the memory row's,
	 * drives the hours calculation; otherwise the new entry is added.
	 */
	private void buildServerMemoryData(Map<String, Entry> result, Calendar begin, ResultSet rSxM) throws SQLException {

		while (rSxM.next()) {

			// 1 service, 2 instance, 3 owner, 4 chargeback, 5 name, 6 type, 7node, 8audittype, 9 stamp, 10 memory
			Entry entry = createEntry(rSxM);

			String key = entry.getKey();
			if (result.containsKey(key)) {
				entry = result.get(key);
			}

			// Hours are derived from the entry's stamp and the day start in milliseconds; the
			// arithmetic lives in CSRGenerator.
			entry.setServerHrs(CSRGenerator.calculationOfUsedHours(entry.getTime(), begin.getTimeInMillis()));
			entry.setAndCalculateMemory(rSxM.getDouble(10));

			result.put(key, entry);
		}
	}

	/**
	 * Same merge as buildServerMemoryData, with the CPU count from column 10 instead of memory.
	 */
	private void buildServerCPUData(Map<String, Entry> result, Calendar begin, ResultSet rSxC) throws SQLException {
		while (rSxC.next()) {
			// 1 service, 2 instance, 3 owner, 4 chargeback, 5 name, 6 type, 7node, 8audittype, 9 stamp, 10 cpu
			Entry entry = createEntry(rSxC);

			String key = entry.getKey();
			if (result.containsKey(key)) {
				entry = result.get(key);
			}

			entry.setServerHrs(CSRGenerator.calculationOfUsedHours(entry.getTime(), begin.getTimeInMillis()));
			entry.setAndCalculateCpu(rSxC.getDouble(10));

			result.put(key, entry);
		}
	}

	/**
	 * Reads the eleven-column layout produced by createFixStatement and createOldStatement(String,
	 * String); because of the extra state column, every field after the owner sits one position
	 * later than in createEntry.
	 */
	private Entry createFixEntry(ResultSet resultSet) throws SQLException {

		Entry entry = new Entry();

		// 1 service, 2 instance, 3 owner, 4 state, 5 chargeback, 6 name, 7 type, 8 node, 9 type 10 time 11 data
		entry.setService(resultSet.getString(1));
		entry.setInstance(resultSet.getString(2));
		entry.setOwner(resultSet.getString(3));
		// Column 4, the instance status, is skipped; no Entry field receives it here.
		entry.setChargebackDept(resultSet.getString(5));
		entry.setServerName(resultSet.getString(6));
		entry.setServerType(resultSet.getString(7));
		entry.setTopology(resultSet.getString(8));
		entry.setAuditType(resultSet.getString(9));
		// Same parsing rule as createEntry: the text must match Timestamp.valueOf's format.
		Timestamp time = Timestamp.valueOf(resultSet.getString(10));
		entry.setTime(time.getTime());

		return entry;
	}

	/**
	 * Merges fix-value memory rows the same way as buildServerMemoryData, reusing an existing
	 * entry for a known key, but sets no server hours.
	 */
	private void buildServerMemoryFixData(Map<String, Entry> result, ResultSet rSxFSM) throws SQLException {
		// 1 service, 2 instance, 3 owner, 4 state, 5 chargeback, 6 name, 7 type, 8node, 9 audittype, 10 stamp, 11 memory
		while (rSxFSM.next()) {
			Entry entry = createFixEntry(rSxFSM);

			String key = entry.getKey();
			if (result.containsKey(key)) {
				entry = result.get(key);
			}

			// Column 11 holds num_value_mc, the numeric attribute value selected by the fix query.
			entry.setAndCalculateMemory(rSxFSM.getDouble(11));
			result.put(key, entry);
		}
	}

	/**
	 * CPU counterpart of buildServerMemoryFixData, reading the CPU count from column 11.
	 */
	private void buildServerCPUFixData(Map<String, Entry> result, ResultSet rSxFSC) throws SQLException {

		while (rSxFSC.next()) {
			// 1 service, 2 instance, 3 owner, 4 state, 5 chargeback, 6 name, 7 type, 8node, 9 audittype, 10 stamp, 11 cpu
			Entry entry = createFixEntry(rSxFSC);

			String key = entry.getKey();
			if (result.containsKey(key)) {
				entry = result.get(key);
			}

			entry.setAndCalculateCpu(rSxFSC.getDouble(11));

			result.put(key, entry);
		}
	}

	private void buildServerOldMemoryData(Map<String, Entry> result, Calendar begin, ResultSet rSxFSMf) throws SQLException {

		final String METHOD = "buildServerOldMemoryData";
		List<Entry> entries = new ArrayList<Entry>();
		PreparedStatement sxSMf = null;
		ResultSet rSxSMf = null;

		try {

			// 1 service, 2 instance, 3 owner, 4 state, 5 chargeback, 6 name, 7 type, 8node, 9 audittype, 10 stamp, 11 memory
			while (rSxFSMf.next()) {
				Entry entry = createFixEntry(rSxFSMf);
				entry.setAndCalculateMemory(rSxFSMf.getDouble(11));

				// The SQL text depends only on the attribute id, not on the entry, so one prepared
				// statement serves every row and only the five bound values change.
				String currentStatement = createOldStatement(entry, "PMRDPCLCVS_MEMORY");

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SMemF: " + currentStatement); //$NON-NLS-1$
				if (sxSMf == null) {
					sxSMf = this.con.prepareStatement(currentStatement);
				}
				// Under JDBC rules, executing the same statement again closes its previous result
				// set, so only the last one is left for the finally block.
				bindOldStatement(sxSMf, entry);
				rSxSMf = sxSMf.executeQuery();

				while (rSxSMf.next()) {
					// 1 stamp, 2 type, 3 value, 4 refID
					long time = rSxSMf.getTimestamp(1).getTime();
					// Example: with begin at midnight, an insert stamped the evening before passes
					// this test and adds the entry, while one stamped later that morning does not.
					if (time < begin.getTimeInMillis()) {
						String key = entry.getKey();
						if (!result.containsKey(key)) {
							result.put(key, entry);
						}
					}
				}
				entries.add(entry);
			}
		} finally {
			// Closes only the statement prepared inside the loop and its last result set; the
			// incoming result set belongs to the calling method, which closes it.
			cleanDBResources(rSxSMf, sxSMf);
		}
	}

	/**
	 * CPU counterpart of buildServerOldMemoryData, using the PMRDPCLCVS_NUMBER_PCPUS attribute and
	 * the CPU count from column 11.
	 */
	private void buildServerOldCPUData(Map<String, Entry> result, Calendar begin, ResultSet rSxFSCf) throws SQLException {

		final String METHOD = "buildServerOldCPUData";
		PreparedStatement sxSCf = null;
		ResultSet rSxSCf = null;

		try {
			while (rSxFSCf.next()) {
				// 1 service, 2 instance, 3 owner, 4 state, 5 chargeback, 6 name, 7 type, 8node, 9 audittype, 10 stamp, 11 cpu
				Entry entry = createFixEntry(rSxFSCf);
				entry.setAndCalculateCpu(rSxFSCf.getDouble(11));

				String currentStatement = createOldStatement(entry, "PMRDPCLCVS_NUMBER_PCPUS");

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SCPUF: " + currentStatement); //$NON-NLS-1$
				// Prepared once for the same reason as in the memory variant: the text does not
				// vary with the entry.
				if (sxSCf == null) {
					sxSCf = this.con.prepareStatement(currentStatement);
				}
				bindOldStatement(sxSCf, entry);
				rSxSCf = sxSCf.executeQuery();

				while (rSxSCf.next()) {
					// 1 stamp, 2 type, 3 value, 4 refID
					long time = rSxSCf.getTimestamp(1).getTime();
					// Several qualifying audit rows only repeat the same insert attempt; the
					// absent-key check makes the repeats have no effect.
					if (time < begin.getTimeInMillis()) {
						String key = entry.getKey();
						if (!result.containsKey(key)) {
							result.put(key, entry);
						}
					}
				}
			}
		} finally {
			cleanDBResources(rSxSCf, sxSCf);
		}

	}

	/**
	 * Builds the per-entry lookup used by the old-value builders; its five placeholders are, in
	 * order, service name, instance status, instance name, server node name and audit refobjectid.
	 */
	private String createOldStatement(Entry entry, String assetAttrId) {

		String currentStatement = "select distinct a.eaudittimestamp as stamp, "
				+ "a.eaudittype as type, a.numvalue as value, a.refobjectid as refID "
				+ "from a_pmzhbwtnspec a "
				+ "inner join PMZHBSSVCD d on d.name = ?";
		currentStatement = currentStatement.concat(" "
				+ "inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid and i.status = ?");
		currentStatement = currentStatement.concat(" and i.name = ?");
		currentStatement = currentStatement.concat(" "
				+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid "
				+ "inner join A_PMZHBWTN tn on tn.name = ?");
		// The attribute id is spliced in as a literal, which keeps the text constant for a given
		// attribute and lets each builder prepare it once.
		currentStatement = currentStatement.concat(" " + "where (a.eaudittype = 'I' or a.eaudittype = 'U') and" + " a.assetattrid = '"
				+ assetAttrId + "' and a.refobjectid = ?");

		return currentStatement;
	}

	/**
	 * Binding order must match the placeholder order in createOldStatement(Entry, String); the
	 * topology value read from column 8 is matched against a.refobjectid.
	 */
	private void bindOldStatement(PreparedStatement statement, Entry entry) throws SQLException {
		statement.setString(1, entry.getService());
		statement.setString(2, this.nls.getDecommissioned());
		statement.setString(3, entry.getInstance());
		statement.setString(4, entry.getServerName());
		statement.setString(5, entry.getTopology());
	}

	// --------------------------------------------------------
	// Method for selection of present memory pmrdp values
	// --------------------------------------------------------

	public void queryMemData(Map<String, Entry> result, Calendar begin) throws MXException {
		final String METHOD = "queryMemData";
		String currentStatement = null;
		ResultSet rSxM = null;
		PreparedStatement sxM = null;

		try {

			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$


			String queryDayString = begin.get(Calendar.YEAR) + "-" + (begin.get(Calendar.MONTH) + 1) + "-" //$NON-NLS-1$ //$NON-NLS-2$
					+ begin.get(Calendar.DATE);

			String joinProjectAccountData = "inner join A_PMZHBWTN tn_pr "
					+ "on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' "
					+ "inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account from "
					+ "(select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project ) as project_account "
					+ "on project_account.refobjectid= tn_pr.pmzhbwtnid ";

			String joinMemoryData1 = "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template "
					+ "and tn.classstructureid = 'PMRDPCLCVS' and tn.instance_state = ?";
			// Unlike the server-name query, insert rows (type I) are included, so a value first
			// set on the day is also picked up.
			String joinMemoryData2 = " inner join ((select memory.eaudittimestamp as stamp, memory.refobjectid, memory.numvalue, memory.eaudittype as type, type.alnvalue as rdpType from "
					+ "(select distinct refobjectid, numvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCVS_MEMORY' and (eaudittype='D' or eaudittype='U' or eaudittype = 'I') and Date(eaudittimestamp)='";

			String NLS_CREATED = this.nls.getCreated();

			currentStatement = "select distinct d.name as service,"
					+ " i.name as instance,"
					+ " i.requestor as owner,"
					+ " project_account.account as chargeback_department,"
					+ " tn.name as server_name,"
					+ " all.rdptype as server_type,"
					+ " all.refobjectid as topology_node_id,"
					+ " all.type as audittype,"
					+ " all.stamp as stamp,"
					+ " all.numvalue as memory_value "
					+ "from pmzhbssvcd d "
					+ "inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid "
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 ";

			currentStatement = currentStatement.concat(joinProjectAccountData);
			currentStatement = currentStatement.concat(joinMemoryData1);
			currentStatement = currentStatement.concat(joinMemoryData2);
			currentStatement = currentStatement.concat(queryDayString);
			currentStatement = currentStatement.concat("') as memory "
					+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and (alnvalue='LPAR' or alnvalue='VMware' or alnvalue='Xen' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type on type.refobjectid=memory.refobjectid) ) as all "
					+ "on all.refobjectid=tn.pmzhbwtnid" + " where i.name in (select name from pmzhbssvci where d.sdnum = ?");
			currentStatement = currentStatement.concat(" and d.istoprevision = 1)" + " order by instance, topology_node_id, all.stamp");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement: " + currentStatement); //$NON-NLS-1$
			sxM = this.con.prepareStatement(currentStatement);
			// Parameters follow queryServerData: 1 is instance_state (created status), 2 is sdnum.
			sxM.setString(1, NLS_CREATED);
			sxM.setString(2, this.serviceDefinitionNumber);
			rSxM = sxM.executeQuery();

			// Existing keys in result are updated in place and new keys are added, with server
			// hours set from begin.
			buildServerMemoryData(result, begin, rSxM);
		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Work with current statement fails: " + currentStatement); //$NON-NLS-1$
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
					" MSG: " + e.getMessage() }); //$NON-NLS-1$
		} finally {
			try {
				cleanDBResources(rSxM, sxM);
				LogHelper.debugExit(LOGGER, CLASS, METHOD,
						"close resultSet rSxM, statement sxM and commit connection"); //$NON-NLS-1$
			} catch (Exception e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement fails. ");
				throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
						"MSG: " + e.getMessage() }); //$NON-NLS-1$
			}
		}

	}

	/**
	 * CPU counterpart of queryMemData for the PMRDPCLCVS_NUMBER_PCPUS attribute; the tenth column
	 * is cpu_value and rows go through buildServerCPUData.
	 */
	public void queryCPUData(Map<String, Entry> result, Calendar begin) throws MXException {
		final String METHOD = "queryCPUData";
		String currentStatement = null;
		ResultSet rSxC = null;
		PreparedStatement sxC = null;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$


			String queryDayString = begin.get(Calendar.YEAR) + "-" + (begin.get(Calendar.MONTH) + 1) + "-" //$NON-NLS-1$ //$NON-NLS-2$
					+ begin.get(Calendar.DATE);

			String joinProjectAccountData = "inner join A_PMZHBWTN tn_pr "
					+ "on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' "
					+ "inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account from "
					+ "(select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project ) as project_account "
					+ "on project_account.refobjectid= tn_pr.pmzhbwtnid ";

			String joinCPUData1 = "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template "
					+ "and tn.classstructureid = 'PMRDPCLCVS' and tn.instance_state = ?";
			String joinCPUData2 = " inner join ((select cpus.eaudittimestamp as stamp, cpus.refobjectid, cpus.numvalue, cpus.eaudittype as type, type.alnvalue as rdpType from "
					+ "(select distinct refobjectid, numvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
					+ "where assetattrid = 'PMRDPCLCVS_NUMBER_PCPUS' and (eaudittype='D' or eaudittype='U' or eaudittype = 'I') and Date(eaudittimestamp)='";

			String NLS_CREATED = this.nls.getCreated();

			currentStatement = "select distinct d.name as service,"
					+ " i.name as instance,"
					+ " i.requestor as owner,"
					+ " project_account.account as chargeback_department,"
					+ " tn.name as server_name,"
					+ " all.rdptype as server_type,"
					+ " all.refobjectid as topology_node_id,"
					+ " all.type as audittype,"
					+ " all.stamp as stamp,"
					+ " all.numvalue as cpu_value "
					+ "from pmzhbssvcd d "
					+ "inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid "
					+ "inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 ";

			currentStatement = currentStatement.concat(joinProjectAccountData);
			currentStatement = currentStatement.concat(joinCPUData1);
			currentStatement = currentStatement.concat(joinCPUData2);
			currentStatement = currentStatement.concat(queryDayString);
			currentStatement = currentStatement.concat("') as cpus "
					+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and (alnvalue='LPAR' or alnvalue='VMware' or alnvalue='Xen' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type on type.refobjectid=cpus.refobjectid) ) as all "
					+ "on all.refobjectid=tn.pmzhbwtnid" + " where i.name in (select name from pmzhbssvci where d.sdnum = ?");
			currentStatement = currentStatement.concat(" and d.istoprevision = 1)" + " order by instance, topology_node_id, all.stamp");

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement: " + currentStatement); //$NON-NLS-1$
			sxC = this.con.prepareStatement(currentStatement);
			// Same two-parameter binding as the memory query: created status, then service
			// definition number.
			sxC.setString(1, NLS_CREATED);
			sxC.setString(2, this.serviceDefinitionNumber);
			rSxC = sxC.executeQuery();

			buildServerCPUData(result, begin, rSxC);

		} catch (Exception e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Work with current statement fails: " + currentStatement); //$NON-NLS-1$
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
					" MSG: " + e.getMessage() }); //$NON-NLS-1$
		} finally {
			try {
				cleanDBResources(rSxC, sxC);
				LogHelper.debugExit(LOGGER, CLASS, METHOD,
						"close resultSet rSxC, statement sxC and commit connection"); //$NON-NLS-1$
			} catch (Exception e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement CPU fails. ");
				throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
						"MSG: " + e.getMessage() }); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Merges CPU values stamped on a date before dayBegin's day, on server nodes that have no
	 * deletion audit row, for instances whose status equals the operation string. Rows add or
	 * update entries without setting server hours.
	 */
	public void queryFixServerCPUData(Map<String, Entry> result, Calendar dayBegin) throws MXException {

		final String METHOD = "queryFixServerMemCPUData";
		String currentStatement = null;
		ResultSet rSxFSC = null;
		PreparedStatement sxFSC = null;

		String queryDayString = null;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

			queryDayString = dayBegin.get(Calendar.YEAR) + "-" + (dayBegin.get(Calendar.MONTH) + 1) + "-" //$NON-NLS-1$ //$NON-NLS-2$
					+ dayBegin.get(Calendar.DATE);

			String queryCPU = "PMRDPCLCVS_NUMBER_PCPUS";

			// createFixStatement places its three placeholders as instance status, instance_state,
			// sdnum, and the bindings below follow that order.
			currentStatement = createFixStatement(queryDayString, queryCPU);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SCPU: " + currentStatement); //$NON-NLS-1$

			sxFSC = this.con.prepareStatement(currentStatement);
			sxFSC.setString(1, this.nls.getOperation());
			sxFSC.setString(2, this.nls.getCreated());
			sxFSC.setString(3, this.serviceDefinitionNumber);
			rSxFSC = sxFSC.executeQuery();

			buildServerCPUFixData(result, rSxFSC);

		} catch (Exception e) {
			LogHelper.errorNote(
					LOGGER,
					CLASS,
					METHOD,
					"Work with current statement fails: currentStatement SMem or currentStatement SCPU"); //$NON-NLS-1$
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
					" MSG: " + e.getMessage() }); //$NON-NLS-1$
		} finally {
			try {
				cleanDBResources(rSxFSC, sxFSC);
				LogHelper.debugExit(LOGGER, CLASS, METHOD,
						"close resultSet rSxFSM rSxFSC, statement sxFSM sxFSC and commit connection"); //$NON-NLS-1$
			} catch (Exception e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement Mem fails. ");
				throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
						"MSG: " + e.getMessage() }); //$NON-NLS-1$
			}

		}
	}

	private String createFixStatement(String queryDayString, String query) {

		String currentStatementPart1 = "select distinct d.name as service,"
				+ " i.name as instance,"
				+ " i.requestor as owner,"
				+ " i.status as state,"
				+ " project_account.account as chargeback_department,"
				+ " tn.name as server_name,"
				+ " all.rdptype as server_type,"
				+ " all.refobjectid as topology_node_id,"
				+ " all.type as audittype,"
				+ " all.stamp as stamp,"
				+ " all.numvalue as num_value_mc "
				+ "from pmzhbssvcd d "
				+ "inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid and i.status = ?";
		String currentStatementPart121 = " inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 "
				+ "inner join A_PMZHBWTN tn_pr on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' "
				+ "inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account from "
				+ "(select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
				+ "where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project ) as project_account "
				+ "on project_account.refobjectid= tn_pr.pmzhbwtnid "
				+ "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template "
				+ "and tn.classstructureid = 'PMRDPCLCVS' and tn.instance_state = ?";
		// The NOT EXISTS matches deletion rows of any attribute for that refobjectid, not only the
		// requested one, so a deletion of any attribute on the node excludes it.
		String currentStatementPart122 = " inner join ((select server.eaudittimestamp as stamp, server.refobjectid, server.numvalue, server.eaudittype as type, type.alnvalue as rdpType from "
				+ "(select a.refobjectid,a.eaudittimestamp, a.eaudittype, a.numvalue  from a_pmzhbwtnspec a where not exists (select * from a_pmzhbwtnspec b where a.refobjectid = b.refobjectid and b.eaudittype = 'D')  and"
				+ " a.assetattrid = '";
		// Accepts the same six platform types as the daily queries, listed in another order.
		String currentStatementPart2 = "' "
				+ "and (a.eaudittype='U' or a.eaudittype='I')) as server "
				+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and (alnvalue='VMware' or alnvalue='Xen' or alnvalue='LPAR' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type "
				+ "on type.refobjectid=server.refobjectid) ";

		// The date comparison is strict, so values stamped on the day itself are left to
		// queryMemData and queryCPUData.
		String currentStatementPart3 = ") as all "
				+ "on all.refobjectid=tn.pmzhbwtnid" + " where i.name in (select name from pmzhbssvci where d.sdnum = ?"
				+ " and d.istoprevision = 1) and date(all.stamp) <'";

		String currentStatement = "";
		currentStatement = currentStatement.concat(currentStatementPart1);
		currentStatement = currentStatement.concat(currentStatementPart121);
		currentStatement = currentStatement.concat(currentStatementPart122);
		// The pieces are order-dependent: the preceding literal ends inside an open quote, the
		// attribute id fills it, and the day string likewise fills the quote left open by the
		// third part.
		currentStatement = currentStatement.concat(query);
		currentStatement = currentStatement.concat(currentStatementPart2);
		currentStatement = currentStatement.concat(currentStatementPart3);
		currentStatement = currentStatement.concat(queryDayString);
		currentStatement = currentStatement.concat("' order by instance, topology_node_id, all.stamp");

		return currentStatement;

	}

	/**
	 * Memory counterpart of queryFixServerCPUData, with the same statement shape and bindings for
	 * PMRDPCLCVS_MEMORY, merged through buildServerMemoryFixData.
	 */
	public void queryFixServerMemData(Map<String, Entry> result, Calendar dayBegin) throws MXException {

		final String METHOD = "queryFixServerMemData";
		String currentStatement_SMem = null;
		ResultSet rSxFSM = null;
		PreparedStatement sxFSM = null;

		String queryDayString = null;

		try {

			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

			queryDayString = dayBegin.get(Calendar.YEAR) + "-" + (dayBegin.get(Calendar.MONTH) + 1) + "-" //$NON-NLS-1$ //$NON-NLS-2$
					+ dayBegin.get(Calendar.DATE);

			String queryMem = "PMRDPCLCVS_MEMORY";

			currentStatement_SMem = createFixStatement(queryDayString, queryMem);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SMem: " + currentStatement_SMem); //$NON-NLS-1$
			sxFSM = this.con.prepareStatement(currentStatement_SMem);
			sxFSM.setString(1, this.nls.getOperation());
			sxFSM.setString(2, this.nls.getCreated());
			sxFSM.setString(3, this.serviceDefinitionNumber);
			rSxFSM = sxFSM.executeQuery();

			buildServerMemoryFixData(result, rSxFSM);

		} catch (Exception e) {
			LogHelper.errorNote(
					LOGGER,
					CLASS,
					METHOD,
					"Work with current statement fails: currentStatement SMem or currentStatement SCPU"); //$NON-NLS-1$
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
					" MSG: " + e.getMessage() }); //$NON-NLS-1$
		} finally {
			try {
				cleanDBResources(rSxFSM, sxFSM);
				LogHelper.debugExit(LOGGER, CLASS, METHOD,
						"close resultSet rSxFSM rSxFSC, statement sxFSM sxFSC and commit connection"); //$NON-NLS-1$
			} catch (Exception e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement Mem fails. ");
				throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
						"MSG: " + e.getMessage() }); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Adds entries for decommissioned instances whose memory value was deleted after dayBegin's
	 * date but had been inserted or updated before dayBegin, so memory still in place at the start
	 * of the day is counted. Keys already in result keep their entries.
	 */
	public void queryOldFixServerMemData(Map<String, Entry> result, Calendar dayBegin) throws MXException {

		final String METHOD = "queryOldFixServerMemData";
		String queryMem = "PMRDPCLCVS_MEMORY";
		String currentStatement = null;
		ResultSet rSxFSM = null;
		PreparedStatement sxFSM = null;
		String queryDayString = null;

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

			queryDayString = dayBegin.get(Calendar.YEAR) + "-" + (dayBegin.get(Calendar.MONTH) + 1) + "-" //$NON-NLS-1$ //$NON-NLS-2$
					+ dayBegin.get(Calendar.DATE);

			// This two-string overload builds the outer query over deletion rows, with three
			// placeholders: instance status, instance_state and sdnum; the Entry overload is used
			// later for the per-row lookup.
			currentStatement = createOldStatement(queryDayString, queryMem);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SMem: " + currentStatement);

			sxFSM = this.con.prepareStatement(currentStatement);
			// The status is bound to the decommissioned string here, whereas the fix queries bind
			// the operation string.
			sxFSM.setString(1, this.nls.getDecommissioned());
			sxFSM.setString(2, this.nls.getCreated());
			sxFSM.setString(3, this.serviceDefinitionNumber);
			rSxFSM = sxFSM.executeQuery();

			// dayBegin becomes the cutoff that the per-entry lookup compares earlier audit stamps
			// against.
			buildServerOldMemoryData(result, dayBegin, rSxFSM);

		} catch (Exception e) {
			LogHelper.errorNote(
					LOGGER,
					CLASS,
					METHOD,
					"Work with current statement fails: currentStatement SMem or currentStatement SCPU"); //$NON-NLS-1$
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
					" MSG: " + e.getMessage() }); //$NON-NLS-1$
		} finally {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Call addFixServerMemCPU for old fix values: " + queryDayString);
			try {
				cleanDBResources(rSxFSM, sxFSM);
				LogHelper.debugExit(LOGGER, CLASS, METHOD,
						"close resultSet rSxFSM rSxFSC, statement sxFSM sxFSC and commit connection");
			} catch (Exception e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement Mem fails. ");
				throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
						"MSG: " + e.getMessage() });
			}
		}
	}

	/**
	 * CPU counterpart of queryOldFixServerMemData, built for PMRDPCLCVS_NUMBER_PCPUS and merged
	 * through buildServerOldCPUData.
	 */
	public void queryOldFixServerCPUData(Map<String, Entry> result, Calendar dayBegin) throws MXException {

		final String METHOD = "queryOldFixServerCPUData";
		String currentStatement = null;
		ResultSet rSxFSCf = null;
		PreparedStatement sxFSCf = null;

		String queryDayString = null;

		String queryCPU = "PMRDPCLCVS_NUMBER_PCPUS";

		try {
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

			queryDayString = dayBegin.get(Calendar.YEAR) + "-" + (dayBegin.get(Calendar.MONTH) + 1) + "-" //$NON-NLS-1$ //$NON-NLS-2$
					+ dayBegin.get(Calendar.DATE);

			currentStatement = createOldStatement(queryDayString, queryCPU);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current statement SCPU: " + currentStatement);

			sxFSCf = this.con.prepareStatement(currentStatement);
			// Same bindings as the memory variant: decommissioned status, created instance state,
			// then the service definition number.
			sxFSCf.setString(1, this.nls.getDecommissioned());
			sxFSCf.setString(2, this.nls.getCreated());
			sxFSCf.setString(3, this.serviceDefinitionNumber);
			rSxFSCf = sxFSCf.executeQuery();

			buildServerOldCPUData(result, dayBegin, rSxFSCf);
		} catch (Exception e) {
			LogHelper.errorNote(
					LOGGER,
					CLASS,
					METHOD,
					"Work with current statement fails: currentStatement SMem or currentStatement SCPU"); //$NON-NLS-1$
			throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
					" MSG: " + e.getMessage() }); //$NON-NLS-1$
		} finally {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Call addFixServerMemCPU for old fix values: " + queryDayString);
			try {
				cleanDBResources(rSxFSCf, sxFSCf);
				LogHelper.debugExit(LOGGER, CLASS, METHOD,
						"close resultSet rSxFSM rSxFSC, statement sxFSM sxFSC and commit connection");
			} catch (Exception e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error Work with complex Statement Mem fails. ");
				throw new MXSystemException("ctjzi", "CTJZI4005E_MDC_TXT", new Object[] { //$NON-NLS-1$ //$NON-NLS-2$
						"MSG: " + e.getMessage() }); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Closes the result set before its statement and ignores SQLException from either, so a close
	 * failure does not replace the query's own outcome; null arguments are skipped, which covers
	 * failures before prepare or execute.
	 */
	private void cleanDBResources(ResultSet resultSet, Statement statement) {

		if (null != resultSet) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				// #SONAR: exception is ignored
			}
		}

		if (null != statement) {
			try {
				statement.close();
			} catch (SQLException e) {
				// #SONAR: exception is ignored
			}
		}
	}

	/**
	 * Builds the outer query for the old-value passes; despite its name, the second parameter
	 * receives whichever attribute id the caller passes, memory included. Its three placeholders
	 * are instance status, instance_state and sdnum.
	 */
	private String createOldStatement(String queryDayString, String queryCPU) {

		String currentStatementPart1 = "select distinct d.name as service,"
				+ " i.name as instance,"
				+ " i.requestor as owner,"
				+ " i.status as state,"
				+ " project_account.account as chargeback_department,"
				+ " tn.name as server_name,"
				+ " all.rdptype as server_type,"
				+ " all.refobjectid as topology_node_id,"
				+ " all.type as audittype,"
				+ " all.stamp as stamp,"
				+ " all.numvalue as num_value_mc "
				+ "from pmzhbssvcd d "
				+ "inner join PMZHBSSVCI i on i.servicedefinitionid = d.pmzhbssvcdid and i.status = ?";
		String currentStatementPart111 = " inner join PMZHBWTOPO topo on topo.owner_id=i.pmzhbssvciid and topo.is_template=0 "
				+ "inner join A_PMZHBWTN tn_pr on tn_pr.topology_id=topo.pmzhbwtopoid and tn_pr.is_template=topo.is_template and tn_pr.classstructureid like 'PMRDPCLCPR%' "
				+ "inner join (select project.eaudittimestamp as stamp, project.refobjectid, project.eaudittype as type, project.alnvalue as account from "
				+ "(select distinct refobjectid, alnvalue, eaudittimestamp, eaudittype from a_pmzhbwtnspec "
				+ "where assetattrid = 'PMRDPCLCPR_PROJECTACCOUNT' and (eaudittype='D' or eaudittype='I')) as project ) as project_account "
				+ "on project_account.refobjectid= tn_pr.pmzhbwtnid "
				+ "inner join A_PMZHBWTN tn on tn.topology_id=topo.pmzhbwtopoid and tn.is_template=topo.is_template "
				+ "and tn.classstructureid = 'PMRDPCLCVS' and tn.instance_state = ?";

		String currentStatementPart112 = " inner join ((select server.eaudittimestamp as stamp, server.refobjectid, server.numvalue, server.eaudittype as type, type.alnvalue as rdpType from "
				+ "(select a.refobjectid,a.eaudittimestamp, a.eaudittype, a.numvalue  from a_pmzhbwtnspec a where a.eaudittype = 'D' and date(a.eaudittimestamp)>'";
		String currentStatementPart12 = "' and a.assetattrid = '";

		String currentStatementPart2 = "' "
				+ "and (a.eaudittype='U' or a.eaudittype='I' or a.eaudittype='D')) as server "
				+ "inner join (select distinct refobjectid, alnvalue from a_pmzhbwtnspec where assetattrid='PMRDPCLCVS_TYPE' and (alnvalue='VMware' or alnvalue='Xen' or alnvalue='LPAR' or alnvalue='KVM' or alnvalue='zVM' or alnvalue='PowerHMC')) as type "
				+ "on type.refobjectid=server.refobjectid) ";

		String currentStatementPart3 = ") as all "
				+ "on all.refobjectid=tn.pmzhbwtnid" + " where i.name in (select name from pmzhbssvci where d.sdnum = ?"
				+ " and d.istoprevision = 1) order by instance, topology_node_id, all.stamp";

		String currentStatement = "";
		currentStatement = currentStatement.concat(currentStatementPart1);
		currentStatement = currentStatement.concat(currentStatementPart111);
		currentStatement = currentStatement.concat(currentStatementPart112);
		// The day string fills the quote left open by the previous literal, and the attribute id
		// fills the one opened by currentStatementPart12, so these appends must stay in this
		// order.
		currentStatement = currentStatement.concat(queryDayString);
		currentStatement = currentStatement.concat(currentStatementPart12);
		currentStatement = currentStatement.concat(queryCPU);
		currentStatement = currentStatement.concat(currentStatementPart2);
		currentStatement = currentStatement.concat(currentStatementPart3);

		return currentStatement;

	}
}
