package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ConflictDetector
{
  private static final Class CLASS = ConflictDetector.class;
  
  private static final String SCHED_CONFLICT_SELECT_CLAUSE = 
    "ci.cinum, woactivity.wonum, woactivity.siteid";
  private static final String SCHED_CONFLICT_FROM_CLAUSE_FOR_TARGET_CI = 
    "multiassetlocci, ci, woactivity, pmchgccw";
  private static final String SCHED_CONFLICT_FROM_CLAUSE_FOR_IMPACTED_CI = 
    "pmchgimpacted, ci, woactivity, pmchgccw";
  
  /**
   * Returns true if there is a conflict with any blackout periods for the
   * given blackout period parameters.
   */
  public boolean isBlackoutPeriodConflict(
    UserInfo userinfo,
	String type,
	java.util.Date startDate,
	java.util.Date endDate) throws MXException, RemoteException
  {
    final String METHOD = "isBlackoutPeriodConflict";
    PmChgLogHelper.debugEntry(CLASS, METHOD, "userinfo: " + userinfo + " type: " + type + " startDate: " + startDate + " endDate: " + endDate);

	boolean isBlackoutPeriodConflict = false;
	// If any argument is null, the method reports no conflict without querying.
	if (type != null && startDate != null && endDate != null) {
		// Three overlap cases are tested: the start falls inside a blackout, the end falls inside
		// a blackout, or a blackout lies wholly within the range. Together with the first two
		// cases this covers every overlap, including a range that spans a whole blackout. Bounds
		// are inclusive, so touching endpoints count as a conflict.
		SqlFormat sqf = new SqlFormat(userinfo, "status in (select value from synonymdomain where domainid=:1 and maxvalue=:2) and type in (select value from synonymdomain where domainid=:3 and maxvalue=:4) and ((:5 >= starttime and endtime >= :5) or (:6 >= starttime and endtime >= :6) or (starttime >= :5 and endtime <= :6))");
		sqf.setObject(1, "SYNONYMDOMAIN", "domainid", "pmchgbostatus");
		sqf.setObject(2, "PMCHGBLACKOUT", "status", "active");
		sqf.setObject(3, "SYNONYMDOMAIN", "domainid", "pmchgblackouttype");
		sqf.setObject(4, "PMCHGBLACKOUT", "type", type);
		sqf.setTimestamp(5, startDate);
		sqf.setTimestamp(6, endDate);
		MboSetRemote blackoutSet = MXServer.getMXServer().getMboSet("PMCHGBLACKOUT", userinfo);
		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause: " + sqf.format());
		blackoutSet.setWhere(sqf.format());
		isBlackoutPeriodConflict = !blackoutSet.isEmpty();
		if (isBlackoutPeriodConflict) {
			MboRemote conflictingBlackoutPeriod;
			int i = 0;
			// This walks the set until getMbo returns null, purely to log each conflicting
			// BLACKOUTNUM. It does not change the result.
			while ((conflictingBlackoutPeriod = blackoutSet.getMbo(i)) != null) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "conflicting blackout period: " + conflictingBlackoutPeriod.getString("BLACKOUTNUM"));
				i += 1;
			}
		}
		blackoutSet.close();
	}
	
	PmChgLogHelper.debugExit(CLASS, METHOD, "isBlackoutPeriodConflict: " + isBlackoutPeriodConflict);
	return isBlackoutPeriodConflict;
  }
  
  /**
   * Returns the count of 'schedule group' conflicts with the given start and
   * finish dates. This looks up all conflicts from both PMCHGIMPACTED and
   * MULTIASSETLOCCI.
   */
  public int countAllCISchedConflicts(
    Connection con,
    UserInfo userinfo,
    java.util.Date schedstart,
    java.util.Date schedfinish)
          throws MXException, RemoteException
  {
    int conflictCount = 0;
    if ((schedstart != null) && (schedfinish != null)) {
      // Construct the filter clause
      String filterClause = getTimeFilterSql(userinfo, schedstart, schedfinish);
      
      // UNION removes duplicate rows across the two queries, so a task/CI pair reached through
      // both MULTIASSETLOCCI and PMCHGIMPACTED counts once. The impacted query is wrapped in
      // parentheses so that its own minus/except binds before the union is applied.
      String sql =  
    	      getTargetCISchedConflictSql(con, filterClause) + " union ( " + 
    	      getImpactedCISchedConflictSql(con, filterClause) + " )";

      conflictCount = countSqlResults(con, sql);
    }
    
    return conflictCount;
  }
  
  /**
   * Returns the count of 'schedule group' conflicts with the given start and
   * finish dates. This uses MBO mechanisms to look up conflicts from
   * MULTIASSETLOCCI (CIs directly associated with the task).
   */
  public int countTargetCISchedConflicts(
    UserInfo userinfo,
    String wonum,
    String woclass,
    String siteid,
    java.util.Date schedstart,
    java.util.Date schedfinish)
          throws MXException, RemoteException
  {
    final String METHOD = "countTargetCISchedConflicts";  
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, 
        "wonum=" + wonum + ", woclass=" + woclass + 
          ", siteid=" + siteid + ", schedstart=" + schedstart + 
          ", schedfinish=" + schedfinish);
    }
    
    int conflictCount = 0;
    if ((schedstart != null) && (schedfinish != null)) {
      // MULTIASSETLOCCI is keyed by worksiteid, whereas PMCHGIMPACTED uses siteid. That is why the
      // two lookups differ only in this column.
      SqlFormat sqf = new SqlFormat(userinfo, "recordkey = :1 and recordclass = :2 and worksiteid = :3");
      sqf.setObject(1, "WOACTIVITY", "wonum", wonum);
      sqf.setObject(2, "WOACTIVITY", "woclass", woclass);
      sqf.setObject(3, "WOACTIVITY", "siteid", siteid);
      String whereClause = sqf.format();

      if (PmChgLogHelper.isDebugEnabled()) {
        PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
      }
      MboSetRemote ciMboSet = 
        MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", userinfo);
      ciMboSet.setWhere(whereClause);
      int count = ciMboSet.count();
      if (PmChgLogHelper.isDebugEnabled()) {
        PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count);
      }
      // This runs one isCWSchedConflict query per linked CI, so cost grows with the number of CIs.
      // Each linked CI row that conflicts adds one to the count.
      for (int i = 0; i < count; i++) {
        MboRemote mbo = ciMboSet.getMbo(i);
        String cinum = mbo.getString("cinum");
        String orgid = mbo.getString("orgid");
        if (isCWSchedConflict(userinfo, cinum, schedstart, schedfinish, orgid)) {
          conflictCount += 1;
        }
      }
      ciMboSet.close();
    }
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "conflictCount=" + conflictCount);
    }
    
    return conflictCount;
  }
  
  /**
   * Returns the count of 'schedule group' conflicts with the given start and
   * finish dates. This uses MBO mechanisms to look up conflicts 
   * from PMCHGIMPACTED (CIs that have been directly specified).
   */
  public int countImpactedCISchedConflicts(
    UserInfo userinfo,
    String wonum,
    String woclass,
    String siteid,
    java.util.Date schedstart,
    java.util.Date schedfinish)
          throws MXException, RemoteException
  {
    final String METHOD = "countImpactedCISchedConflicts";  
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, 
        "wonum=" + wonum + ", woclass=" + woclass + 
          ", siteid=" + siteid + ", schedstart=" + schedstart + 
          ", schedfinish=" + schedfinish);
    }
    
    int conflictCount = 0;
    if ((schedstart != null) && (schedfinish != null)) {
      SqlFormat sqf = new SqlFormat(userinfo, "recordkey = :1 and recordclass = :2 and siteid = :3");
      sqf.setObject(1, "WOACTIVITY", "wonum", wonum);
      sqf.setObject(2, "WOACTIVITY", "woclass", woclass);
      sqf.setObject(3, "WOACTIVITY", "siteid", siteid);
      String whereClause = sqf.format();

      if (PmChgLogHelper.isDebugEnabled()) {
        PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
      }
      MboSetRemote ciMboSet = 
        MXServer.getMXServer().getMboSet("PMCHGIMPACTED", userinfo);
      ciMboSet.setWhere(whereClause);
      int count = ciMboSet.count();
      if (PmChgLogHelper.isDebugEnabled()) {
        PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count);
      }
      for (int i = 0; i < count; i++) {
        MboRemote mbo = ciMboSet.getMbo(i);
        String cinum = mbo.getString("cinum");
        String orgid = mbo.getString("orgid");
        if (isCWSchedConflict(userinfo, cinum, schedstart, schedfinish, orgid)) {
          conflictCount += 1;
        }
      }
      ciMboSet.close();
    }
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "conflictCount=" + conflictCount);
    }
    
    return conflictCount;
  }
  
  /**
   * Returns the 'isCWSchedConflict' virtual field.
   */
  public boolean isCWSchedConflict(UserInfo userinfo,
    String cinum, java.util.Date schedstart,
    java.util.Date schedfinish, String orgid)
          throws MXException, RemoteException
  {
    final String METHOD = "isCWSchedConflict";  
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, 
        "cinum=" + cinum + ", " +
          "schedstart=" + schedstart + ", schedfinish=" + schedfinish);
    }
    
    // This starts as a conflict and is cleared only when the lookup finds the CI. As a result, a
    // cinum that does not exist in CI is reported as a conflict.
    boolean conflictFlag = true;
    if ((schedstart != null) && (schedfinish != null)) {
      // The CI comes back when it has no change window or when the whole schedule fits inside one
      // of its windows for this org. Example: with a window of 01:00 to 05:00, a schedule of 02:00
      // to 04:00 matches, but 02:00 to 06:00 does not and counts as a conflict. Placeholder :4 is
      // bound after :2 and :3, and the binding order does not matter.
      SqlFormat sqf = new SqlFormat(userinfo, "cinum in (select ci.cinum from ci, pmchgccw where ci.cinum = :1 and (ci.pmchgcwnum is null or (ci.pmchgcwnum = pmchgccw.calnum and pmchgccw.orgid = :4 and :2 >= pmchgccw.starttime and :3 <= pmchgccw.endtime)))");
      sqf.setObject(1, "CI", "cinum", cinum);
      sqf.setTimestamp(2, schedstart);
      sqf.setTimestamp(3, schedfinish);
      sqf.setObject(4, "ORGANIZATION", "orgid", orgid);
      String whereClause = sqf.format();

      if (PmChgLogHelper.isDebugEnabled()) {
        PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
      }
      // Do a lookup to see if the CI comes back (no change window, or
      //  schedule within it); if so, there is no conflict
      MboSetRemote ciMboSet = 
        MXServer.getMXServer().getMboSet("ci", userinfo);
      ciMboSet.setWhere(whereClause);
      
      int ciCount = ciMboSet.count();
      ciMboSet.close();
      if (ciCount > 0) {
        conflictFlag = false;
      }
    } else {
      // A missing start or finish date is treated as no conflict, not as an unknown state.
      conflictFlag = false;
    }

    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "conflictFlag=" + conflictFlag);
    }
    
    return conflictFlag;
  }
  
  /**
   * Returns the count of 'schedule group' conflicts among TASKS directly
   * associated with a change with the given start and
   * finish dates. This uses straight SQL lookups.
   */
  public int countTargetCISchedConflicts(
    UserInfo userinfo,
    Connection con,
    java.util.Date startTime,
    java.util.Date endTime)
          throws MXException, RemoteException {
    final String METHOD = "countTargetCISchedConflicts";  
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, 
        "startTime=" + startTime + ", endTime=" + endTime);
    }
    
    int count = 0;
    if ((startTime != null) && (endTime != null)) {
      // Construct the filter clause
      String filterClause = getTimeFilterSql(userinfo, startTime, endTime);
      String sql = getTargetCISchedConflictSql(con, filterClause);

      // Capture count
      count = countSqlResults(con, sql);
    }
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "count=" + count);
    }
    
    return count;
  }
  
  /**
   * Returns the count of 'schedule group' conflicts among TASKS explicitly
   * specified in PMCHGIMPACTED with the given start and 
   * finish dates. This uses straight SQL lookups.
   */
  public int countImpactedCISchedConflicts(
    UserInfo userinfo,
    Connection con,
    java.util.Date startTime,
    java.util.Date endTime)
          throws MXException, RemoteException {
    // This METHOD name matches the target-CI variant, so log lines from the two methods look the
    // same.
    final String METHOD = "countTargetCISchedConflicts";  
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, 
        "startTime=" + startTime + ", endTime=" + endTime);
    }
    
    int count = 0;
    if ((startTime != null) && (endTime != null)) {
      // Construct the filter clause
      String filterClause = getTimeFilterSql(userinfo, startTime, endTime);
      String sql = getImpactedCISchedConflictSql(con, filterClause);
      
      // Capture count
      count = countSqlResults(con, sql);
    }
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "count=" + count);
    }
    
    return count;
  }
  
  /**
   * Returns the specific CIs and associated change work and tasks
   * with conflicts among all CIs in the database for the 
   * date/time range specified. The returned HashSet consists of String entries
   * of the form 'CINUM/WONUM/SITEID'. The specific targets to query can
   * be specified by indicating direct CIs (doImpacted == true) or to lookup
   * CIs associated with the task (doImpacted == false).
   */
  public HashSet<String> findCICWSchedConflictsByTime(
    UserInfo userinfo,
    Connection con,
    java.util.Date startDate,
    java.util.Date endDate,
    boolean doImpacted)
          throws MXException, RemoteException
  {
    // Construct the filter clause
    String filterClause = getTimeFilterSql(userinfo, startDate, endDate);
    String sql;
    if (doImpacted) {
      sql = getImpactedCISchedConflictSql(con, filterClause);
    } else {
      sql = getTargetCISchedConflictSql(con, filterClause);
    }
    HashSet<String> conflicts = identifySqlResults(con, sql);
    
    return conflicts;
  }
  
  /**
   * Returns the set of CIs and associated change work and task
   * with conflicts within the given date/time range and with the
   * specified CI. The returned HashSet consists of String entries
   * of the form 'CINUM/WONUM/SITEID'. The specific targets to query can
   * be specified by indicating direct CIs (doImpacted == true) or to lookup
   * CIs associated with the task (doImpacted == false).
   */
  public HashSet<String> findCICWSchedConflictsByCI(
    Connection con,
    UserInfo userinfo,
    java.util.Date startDate,
    java.util.Date endDate,
    String cinum,
    boolean doImpacted)
          throws MXException, RemoteException
  {
    // Construct the filter clause
    String filterClause = getTimeFilterSql(userinfo, startDate, endDate);
    // The CI filter is ANDed onto the time filter. Both reference ci and woactivity, which are in
    // the FROM lists of both query builders.
    filterClause += " and " + getCIFilterSql(userinfo, cinum);
    String sql;
    if (doImpacted) {
      sql = getImpactedCISchedConflictSql(con, filterClause);
    } else {
      sql = getTargetCISchedConflictSql(con, filterClause);
    }
    HashSet<String> conflicts = identifySqlResults(con, sql);
    
    return conflicts;
  }
  
  /**
   * Returns the set of CIs and associated change work and task
   * with conflicts within the given date/time range and are in the 
   * identified collection. 
   * The returned HashSet consists of String entries
   * of the form 'CINUM/WONUM/SITEID'. The specific targets to query can
   * be specified by indicating direct CIs (doImpacted == true) or to lookup
   * CIs associated with the task (doImpacted == false).
   */
  public HashSet<String> findCICWSchedConflictsByCollection(
    Connection con,
    UserInfo userinfo,
    java.util.Date startDate,
    java.util.Date endDate,
    String collectionnum,
    boolean doImpacted)
        throws MXException, RemoteException
  {
    // Construct the filter clause
    String filterClause = getTimeFilterSql(userinfo, startDate, endDate);
    filterClause += " and " + getCICollectionFilterSql(userinfo, collectionnum);
    String sql;
    if (doImpacted) {
      sql = getImpactedCISchedConflictSql(con, filterClause);
    } else {
      sql = getTargetCISchedConflictSql(con, filterClause);
    }
    HashSet<String> conflicts = identifySqlResults(con, sql);
    
    return conflicts;
  }
  
  /**
   * Returns the filter clause appropriate for schedule group time
   * conflict filters.
   */
  private String getTimeFilterSql(
    UserInfo userinfo, 
    java.util.Date startTime, 
    java.util.Date endTime)
      throws RemoteException {
    final String METHOD = "getTimeFilterSql";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, 
        "startTime=" + startTime + ", endTime=" + endTime);
    }
    
    // Overlap test between the task schedule and [startTime, endTime]. The start side is strict
    // and the finish side inclusive. Example: a task running 10:00 to 12:00 matches the range
    // 12:00 to 14:00, but it does not match the range 08:00 to 10:00.
    SqlFormat sqf = new SqlFormat(userinfo, "woactivity.schedstart < :2 and woactivity.schedfinish >= :1"); 
    sqf.setTimestamp(1, startTime);
    sqf.setTimestamp(2, endTime);
    String taskFilterWhereClause = sqf.format();

    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "sql=" + taskFilterWhereClause);
    }
    return taskFilterWhereClause;
  }
  
  /**
   * Returns the CI filter clause appropriate for schedule group 
   * CI conflict filters.
   */
  private String getCIFilterSql(UserInfo userinfo, String ciNum)
      throws MXException, RemoteException {
    final String METHOD = "getCIFilterSql";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, "ciNum=" + ciNum);
    }
    
    SqlFormat sqf = new SqlFormat(userinfo, "ci.cinum = :1");
    sqf.setObject(1, "CI", "cinum", ciNum);
    String taskFilterWhereClause = sqf.format();

    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "sql=" + taskFilterWhereClause);
    }
    return taskFilterWhereClause;
  }
  
  /**
   * Returns the CI filter clause appropriate for schedule group 
   * CI conflict filters when using collections.
   */
  private String getCICollectionFilterSql(UserInfo userinfo, String colNum)
      throws MXException, RemoteException {
    final String METHOD = "getCICollectionFilterSql";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, "colNum=" + colNum);
    }
    
    SqlFormat sqf = new SqlFormat(userinfo, "ci.cinum in (select cinum from collectdetails where collectionnum = :1)"); 
    sqf.setObject(1, "COLLECTION", "collectionnum", colNum);
    String taskFilterWhereClause = sqf.format();

    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "sql=" + taskFilterWhereClause);
    }
    return taskFilterWhereClause;
  }
  
  /**
   * Returns the SQL statement to use for a query of tasks with
   * conflicts under CIs directly assigned to the task.
   */
  private String getTargetCISchedConflictSql(
    Connection con,
    String filterClause)
      throws MXException {
    final String METHOD = "getTargetCISchedConflictSql";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, "filterClause=" + filterClause);
    }
    
    // The database metadata is queried on every call, because no keyword is cached.
    String minusKeyword = getMinusKeyword(con);
    
    String whereClause1 = 
        filterClause + 
        " and woactivity.istask = 1 and woactivity.pmchgisimptask = 1" +
        " and woactivity.wonum = multiassetlocci.recordkey and woactivity.siteid = multiassetlocci.worksiteid" +
        " and multiassetlocci.recordclass in (select value from synonymdomain where domainid = 'WOCLASS' and maxvalue = 'ACTIVITY')" +
        " and (ci.pmchgcwnum = pmchgccw.calnum and woactivity.orgid = pmchgccw.orgid and ci.pmchgcwnum is not null ) and  multiassetlocci.cinum=ci.cinum";      

    String whereClause2 = 
        whereClause1 + 
        " and (woactivity.schedstart between pmchgccw.starttime" +
        " and pmchgccw.endtime and woactivity.schedfinish  between pmchgccw.starttime and pmchgccw.endtime )";      

    // The statement is the set difference "task overlaps the range and its CI has a change window"
    // minus "task lies entirely within that window", so what remains are tasks scheduled at least
    // partly outside their CI's change window. CIs with no change window never appear, since
    // whereClause1 requires ci.pmchgcwnum to be non-null.
    String sql = "select " + SCHED_CONFLICT_SELECT_CLAUSE + " from " + SCHED_CONFLICT_FROM_CLAUSE_FOR_TARGET_CI +
      " where " +
      whereClause1 + 
      " " + minusKeyword + " select distinct " + SCHED_CONFLICT_SELECT_CLAUSE +
      " from " + SCHED_CONFLICT_FROM_CLAUSE_FOR_TARGET_CI +
      " where " +
      whereClause2;
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "sql=" + sql);
    }
    
    return sql;
  }
  
  /**
   * Returns the count of the number of rows returned by the given SQL statement.
   * Note that the statement is closed within the execution.
   */
  private int countSqlResults(Connection con, String sql)
      throws MXException
  {
    final String METHOD = "countSqlResults";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, "sql=" + sql);
    }
    
    int count = 0;
    Statement s = null;
    ResultSet rs = null;
    try {
      s = con.createStatement();
      rs = s.executeQuery(sql);
      while (rs.next()) {
        count += 1;
      }
    } catch (SQLException e) {
      // The SQL error code is passed as the message parameter, and the original exception is kept
      // as the cause.
      Object[] params = { Integer.valueOf(e.getErrorCode()).toString() };	
      throw new MXSystemException("system", "sql", params, e);
    } finally {
      // The statement is closed before the result set. Any close failure is ignored so that it
      // cannot hide an earlier exception or the result.
      if (s != null) {
        try { s.close(); } catch (SQLException e) { /* ignore */ }
      }
      if (rs != null) {
        try { rs.close(); } catch (SQLException e) { /* ignore */ }
      }
    }
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "count=" + count);
    }
    
    return count;
  }
  
  /**
   * Returns the set of Strings representing the results returned by the 
   * SQL related to the specific tasks in conflict.
   * Note that the statement is closed within the execution.
   */
  private HashSet<String> identifySqlResults(Connection con, String sql)
      throws MXException
  {
    final String METHOD = "identifySqlResults";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, "sql=" + sql);
    }
    
    HashSet<String> set = new HashSet<String>();
    Statement s = null;
    ResultSet rs = null;
    try {
      s = con.createStatement();
      rs = s.executeQuery(sql);
      
      while (rs.next()) {
        String cinum = rs.getString(1);
        String wonum = rs.getString(2);
        String siteid = rs.getString(3);
        // Entries are keyed "CINUM/WONUM/SITEID". The set removes duplicate rows, and a null
        // column becomes the text "null".
        set.add(cinum + "/" + wonum + "/" + siteid);
      }
    } catch (SQLException e) {
      Object[] params = { Integer.valueOf(e.getErrorCode()).toString() };	
      throw new MXSystemException("system", "sql", params, e);
    } finally {
      if (s != null) {
        try { s.close(); } catch (SQLException e) { /* ignore */ }
      }
      if (rs != null) {
        try { rs.close(); } catch (SQLException e) { /* ignore */ }
      }
    }
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "set=" + set);
    }
    
    return set;
  }
  
  /**
   * Returns the keyword used by the DB to subtract one rowset from another.
   */
  private String getMinusKeyword(Connection con) throws MXSystemException
  {
    final String METHOD = "getMinusKeyword";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");
    }
    
    String keyword = null;
    try {
      // Any product name containing ORACLE uses MINUS. Every other database is assumed to support
      // the standard EXCEPT.
      String dbVendor = con.getMetaData().getDatabaseProductName().toUpperCase();
      if (dbVendor.indexOf("ORACLE") >= 0) {
        keyword = "minus";
      } else {
        keyword = "except";
      }
    } catch (SQLException e) {
      Object[] params = { Integer.valueOf(e.getErrorCode()).toString() };	
      throw new MXSystemException("system", "sql", params, e);
    }
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "keyword=" + keyword);
    }
    
    return keyword;
  }
  
  /**
   * Returns the SQL statement to use for a query of tasks with
   * conflicts under CIs explicitly identified for the task.
   */
  private String getImpactedCISchedConflictSql(
    Connection con,
    String filterClause)
      throws MXException {
    final String METHOD = "getImpactedCISchedConflictSql";
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugEntry(CLASS, METHOD, "filterClause=" + filterClause);
    }
    
    String minusKeyword = getMinusKeyword(con);
    
    String whereClause1 = 
        filterClause + 
        " and woactivity.istask = 1 and woactivity.pmchgisimptask = 1" +
        " and woactivity.wonum = pmchgimpacted.recordkey and woactivity.siteid = pmchgimpacted.siteid" +
        " and pmchgimpacted.recordclass in (select value from synonymdomain where domainid = 'WOCLASS' and maxvalue = 'ACTIVITY')" +
        " and (ci.pmchgcwnum = pmchgccw.calnum and woactivity.orgid = pmchgccw.orgid and ci.pmchgcwnum is not null)"+
        " and pmchgimpacted.cinum=ci.cinum";
    

    String whereClause2 = 
        whereClause1 + 
        " and (woactivity.schedstart  between pmchgccw.starttime" +
        " and pmchgccw.endtime  and  woactivity.schedfinish  between pmchgccw.starttime and pmchgccw.endtime )";
        
    // Same shape as the target-CI query: rows matching whereClause1 minus rows whose schedule lies
    // within the change window. Only CIs with a change window can appear; the result columns must
    // stay in the order cinum, wonum, siteid because identifySqlResults reads them by position.
    String sql = "select " + SCHED_CONFLICT_SELECT_CLAUSE + " from " + SCHED_CONFLICT_FROM_CLAUSE_FOR_IMPACTED_CI +
      " where " +
      whereClause1 + " " + minusKeyword + " select distinct " + SCHED_CONFLICT_SELECT_CLAUSE +
      " from " + SCHED_CONFLICT_FROM_CLAUSE_FOR_IMPACTED_CI +
      " where " +
      whereClause2;
    
    if (PmChgLogHelper.isDebugEnabled()) {
      PmChgLogHelper.debugExit(CLASS, METHOD, "sql=" + sql);
    }
    
    return sql;
  }
}
