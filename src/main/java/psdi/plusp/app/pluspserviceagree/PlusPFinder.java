/*
 * Narrows agreement records (price schedules, SLAs or response plans) to those that apply to one
 * target record, such as a ticket, work order or sales order. getFilteredSA asks a temporary set
 * of the same object for the where clause linking agreements to the target, re-queries the
 * agreement set in ranking order, and passes each row to applySACriteria. applySACriteria runs a
 * fixed chain of filter methods and keeps a row only if all of them pass. getFilteredWhereClause
 * turns the surviving rows into an id list for another query. The customer, classification and
 * services filters accept every row here unless a subclass overrides them.
 */
package psdi.plusp.app.pluspserviceagree;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import psdi.app.common.DateUtility;
import psdi.app.sla.SLAUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPPriceSchedSetRemote;
import psdi.plusp.app.plusprespplan.PlusPResponsePlanSetRemote;
import psdi.plusp.app.sla.PlusPSLASetRemote;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Has no fields, so one instance keeps no state between targets; everything it reads comes from
 * the records passed in.
 */
public class PlusPFinder {
  /**
   * Appends sa to results only when every filter returns true, testing them in the order written
   * and stopping at the first false; a null sa is dropped without any filter running.
   */
  private void applySACriteria(List<MboRemote> results, MboRemote sa,
      MboRemote target) throws RemoteException, MXException {
    if (sa == null)
      return;
    if (!filterBySite(sa, target))
      return;
    if (!filterByOrganization(sa, target))
      return;
    if (!filterByCustomer(sa, target))
      return;
    if (!filterByEffectiveDate(sa, target))
      return;
    if (!filterByClassification(sa, target))
      return;
    if (!filterByPriority(sa, target))
      return;
    if (!filterByServices(sa, target))
      return;
    if (!filterByConditions(sa, target))
      return;
    if (!filterByOpenCondition(sa, target))
      return;
    // The calendar, location, asset and CI filters run only when the target's super type is
    // TICKET, WORKORDER or PLUSPSALESORDER; other targets skip them.
    if (isTicketOrWOorSO(target)) {
      if (!filterByCalendar(sa, target))
        return;
      if (!filterByLocations(sa, target))
        return;
      if (!filterByAssets(sa, target))
        return;
      if (!filterByCIs(sa, target))
        return;
    }

    results.add(sa);
  }

  /**
   * Picks the date column of ref that is compared with the agreement's dates and calendar. A
   * WORKORDER takes it from the sa's applytodate value, translated through the PLUSPAPPLYTODATE
   * domain, and a PLUSPSALESORDER uses enterdate. Every other super type uses reportdate.
   */
  protected String getReportDateFieldName(MboRemote sa, MboRemote ref)
      throws RemoteException, MXException {
    String reportdatefield = null;
    String reftype = PlusPSLAUtil.getSuperType(ref);

    if (reftype.equals("WORKORDER")) {

      reportdatefield = "applytodate";
    }

    else if (reftype.equals("PLUSPSALESORDER")) {

      reportdatefield = "enterdate";

    }

    if (reportdatefield != null) {

      // Only the work order case enters this block; a sales order keeps enterdate unchanged.
      if (reportdatefield.equals("applytodate")) {
        String tempVal = (String) MXServer.getMXServer()
            .getMaximoDD()
            .getTranslator()
            .toInternalString("PLUSPAPPLYTODATE", sa.getString(reportdatefield));

        if ("REPORTDATE".equals(tempVal)) {
          reportdatefield = "reportdate";
        }

        else if ("TARGETDATE".equals(tempVal)) {
          reportdatefield = "targstartdate";
        }

        else if ("SCHEDULEDATE".equals(tempVal)) {
          reportdatefield = "schedstart";
        }

        else {
          reportdatefield = "reportdate";
        }
      }
    }

    else {
      reportdatefield = "reportdate";
    }

    return reportdatefield;
  }

  /**
   * An sa with no startdate passes. Otherwise the ref date must fall between startdate and
   * enddate, and a null enddate leaves the range open at the end. A null ref date fails. before()
   * and after() are strict, so a ref date equal to startdate or enddate still passes, while one
   * day after enddate fails.
   */
  private boolean filterByEffectiveDate(MboRemote sa, MboRemote ref)
      throws RemoteException, MXException {

    String reportdatefield = null;
    boolean hasEffectiveDate = true;

    if (!sa.isNull("startdate")) {

      reportdatefield = getReportDateFieldName(sa, ref);

      if (reportdatefield != null && !ref.isNull(reportdatefield)) {

        if (ref.getDate(reportdatefield)
            .before(sa.getDate("startdate"))
            || (!sa.isNull("enddate") && ref.getDate(reportdatefield).after(sa
                .getDate("enddate"))))
          hasEffectiveDate = false;

      } else
        hasEffectiveDate = false;
    }

    return hasEffectiveDate;
  }

  /**
   * Passes an empty extra clause, so the set's own where clause is kept and only the relationship
   * changes.
   */
  public List<MboRemote> getFilteredSA(MboSetRemote sa, MboRemote wo)
      throws RemoteException, MXException {

    return getFilteredSA(sa, wo, "");
  }

  /**
   * Filters an already loaded list without re-querying or re-ordering, so the results keep the
   * input order.
   */
  public List<MboRemote> getFilteredSA(List<MboRemote> saList, MboRemote target)
      throws RemoteException, MXException {

    ArrayList saArrayList = new ArrayList();
    Iterator saItr = saList.iterator();
    while (saItr.hasNext()) {
      MboRemote saMbo = (MboRemote) saItr.next();
      applySACriteria(saArrayList, saMbo, target);
    }
    return (List<MboRemote>) saArrayList;
  }

  /**
   * This method reviews the set of SA (Service Agreement Set) and returns a
   * list of SA's that
   * apply to the specified MboRemote
   */
  public List<MboRemote> getFilteredSA(MboSetRemote sa, MboRemote target,
      String additionalWhereClause) throws RemoteException, MXException {
    // The set's name decides which temporary set is opened on the target. That set is only used to
    // build the where clause linking agreements to this target. Any other name leaves the
    // relationship empty.
    String mboSetName = sa.getName();

    String relationship = "";
    if (mboSetName.equalsIgnoreCase("PLUSPPRICESCHED")) {
      PlusPPriceSchedSetRemote priceSchedSet = (PlusPPriceSchedSetRemote) target
          .getMboSet(
              "$" + target.getName() + "_PRICESCHED_TEMP",
              "PLUSPPRICESCHED", "");
      relationship = priceSchedSet.getWhereClause(target);
    } else if (mboSetName.equalsIgnoreCase("SLA")) {
      PlusPSLASetRemote slaSet = (PlusPSLASetRemote) target.getMboSet("$"
          + target.getName() + "_SLA_TEMP", "SLA", "");
      relationship = slaSet.getWhereClause(target);
    } else if (mboSetName.equalsIgnoreCase("PLUSPRESPPLAN")) {
      PlusPResponsePlanSetRemote respPlanSet = (PlusPResponsePlanSetRemote) target
          .getMboSet(
              "$" + target.getName() + "_RP_TEMP", "PLUSPRESPPLAN", "");
      relationship = respPlanSet.getWhereClause(target);
    }

    ArrayList filteredSA = new ArrayList();

    // A blank extra clause leaves the existing where clause untouched; a non-blank one replaces
    // it.
    if (additionalWhereClause.trim().length() > 0)
      sa.setWhere(additionalWhereClause);

    sa.setRelationship(relationship);
    sa.setOrderBy("ranking");
    // reset makes the set re-query with the new relationship and ranking order. applySACriteria
    // appends in iteration order, so the results stay sorted by ranking.
    sa.reset();
    IterableMboSet iterator = new IterableMboSet(sa);
    for (MboRemote thisMbo2 : iterator) {
      applySACriteria(filteredSA, thisMbo2, target);
    }
    return filteredSA;
  }

  /**
   * Builds a where clause for the agreements that pass. For example, surviving ids 5 and 9 give "
   * pluspservagreeid in (5,9) ". With none, it returns "1=2", which matches no row, so a caller's
   * query returns nothing rather than everything.
   */
  public String getFilteredWhereClause(MboSetRemote sa, MboRemote target,
      String additionalWhereClause) throws RemoteException, MXException {
    StringBuffer sb = new StringBuffer("");

    List filteredSA = getFilteredSA(sa, target, additionalWhereClause);

    if (!filteredSA.isEmpty()) {
      sb.append(" pluspservagreeid in (");

      Iterator i = filteredSA.iterator();
      MboRemote pSA;
      while (i.hasNext()) {
        pSA = (MboRemote) i.next();
        sb.append(((pSA.getInt("pluspservagreeid"))));
        if (i.hasNext())
          sb.append(",");
      }
      sb.append(") ");
    } else {
      sb = new StringBuffer("1=2");
    }
    return sb.toString();
  }

  /**
   * Accepts every agreement here.
   */
  protected boolean filterByCustomer(MboRemote sa, MboRemote wo)
      throws RemoteException, MXException {
    return true;

  }

  /**
   * Passes when the agreement has no calendar or no shift. It fails when the target's report date
   * column is null. SLAs and response plans read the calendar's org from calendarorgid; other
   * agreements use orgid. Response plans use the variant that drops non-work days.
   */
  protected boolean filterByCalendar(MboRemote sa, MboRemote wo)
      throws MXException, RemoteException {
    String assetOrgId = null;
    String psaCallendar = null;
    String shiftNum = null;
    if (sa.isNull("calendar") || sa.isNull("shift"))
      return true;

    if (wo.getDate(getReportDateFieldName(sa, wo)) == null)
      return false;

    if (sa.isBasedOn("SLA") || sa.isBasedOn("PLUSPRESPPLAN"))
      assetOrgId = sa.getString("calendarorgid");
    else
      assetOrgId = sa.getString("orgid");
    psaCallendar = sa.getString("CALENDAR");
    shiftNum = sa.getString("SHIFT");

    boolean matchCalendar;

    if (sa.isBasedOn("PLUSPRESPPLAN"))
      matchCalendar = matchCalendarDisregardingNonWorkTime(sa, assetOrgId,
          psaCallendar, shiftNum, wo.getDate(getReportDateFieldName(sa, wo)));
    else
      matchCalendar = matchCalendar(sa, assetOrgId, psaCallendar, shiftNum,
          wo.getDate(getReportDateFieldName(sa, wo)));

    return matchCalendar;

  }

  /**
   * Loads the WORKPERIOD rows for this calendar, shift and org on the reference day and the day
   * before. The earlier day is needed because a shift that starts on it can run past midnight into
   * the reference day. The loaded rows go to the set-based overload, which decides the match.
   */
  public static boolean matchCalendar(MboRemote psaarule, String assetOrgId,
      String psaCallendar, String shiftNum, Date woRefDateTime)
      throws RemoteException, MXException {
    Date woRefDate;
    woRefDate = DateUtility.getDate(woRefDateTime);
    Date oneDayBefore = DateUtility.addDays(woRefDate, -1);
    SqlFormat sql = new SqlFormat(
        "calnum = :1 and shiftnum = :2 and orgid = :3 and (workdate = :4 or workdate = :5)");
    sql.setObject(1, "WORKPERIOD", "calnum", psaCallendar);
    sql.setObject(2, "WORKPERIOD", "shiftnum", shiftNum);
    sql.setObject(3, "WORKPERIOD", "orgid", assetOrgId);
    sql.setDate(4, woRefDate);
    sql.setDate(5, oneDayBefore);

    MboSetRemote workperiodSet = psaarule.getMboSet("$workperiod",
        "WORKPERIOD", sql.format());
    workperiodSet.setOrderBy("workdate");
    return matchCalendar(woRefDateTime, workperiodSet);
  }

  /**
   * Runs the same query as matchCalendar, with one extra condition. The subquery reuses bind
   * values :1 and :3. So a work date is dropped when the same calendar and org have a NONWORK
   * shift on it, whatever the shift number.
   */
  public static boolean matchCalendarDisregardingNonWorkTime(
      MboRemote psaarule, String assetOrgId, String psaCallendar,
      String shiftNum, Date woRefDateTime) throws RemoteException, MXException {
    Date woRefDate;
    woRefDate = DateUtility.getDate(woRefDateTime);
    Date oneDayBefore = DateUtility.addDays(woRefDate, -1);
    // Work dates that carry a NONWORK shift are excluded
    SqlFormat sql = new SqlFormat(
        "calnum = :1 and shiftnum = :2 and orgid = :3 and (workdate = :4 "
            + "or workdate = :5) and workdate not in "
            + "(select workdate from workperiod" + " where shiftnum in "
            + "(select value from synonymdomain where domainid='NONWORK') "
            + "and calnum = :1 and orgid = :3) ");
    sql.setObject(1, "WORKPERIOD", "calnum", psaCallendar);
    sql.setObject(2, "WORKPERIOD", "shiftnum", shiftNum);
    sql.setObject(3, "WORKPERIOD", "orgid", assetOrgId);
    sql.setDate(4, woRefDate);
    sql.setDate(5, oneDayBefore);

    MboSetRemote workperiodSet = psaarule.getMboSet("$workperiod",
        "WORKPERIOD", sql.format());
    workperiodSet.setOrderBy("workdate");
    return matchCalendar(woRefDateTime, workperiodSet);
  }

  /**
   * Returns true at the first work period that covers the reference time. On the same day, a
   * normal shift (start at or before end) needs the time within the shift, ends included: for
   * 08:00–17:00, 17:00 matches and 17:01 does not. An overnight shift on the same day needs the
   * time at or after its start. A row from the day before matches only if it runs past midnight
   * and the time is at or before its end: 22:00–06:00 yesterday matches 05:00.
   */
  public static boolean matchCalendar(Date woRefDateTime,
      MboSetRemote workperiodSet) throws RemoteException, MXException {
    Date woRefDate = DateUtility.getDate(woRefDateTime);
    boolean matchCalendar = false;
    MboSetEnumeration workpeiodEnum = new MboSetEnumeration(workperiodSet);
    MboRemote workperiod;
    while (workpeiodEnum.hasMoreElements()) {
      workperiod = workpeiodEnum.nextMbo();
      Date workdate = workperiod.getDate("workdate");
      Date startTime = workperiod.getDate("starttime");
      Date endTime = workperiod.getDate("endtime");

      // Compares exact millisecond values, so workdate must equal the day value returned by
      // DateUtility.getDate.
      if (workdate.getTime() == woRefDate.getTime()) {
        if (DateUtility.compareTime(startTime, endTime) <= 0) {
          if (DateUtility.compareTime(woRefDateTime, startTime) < 0
              || DateUtility.compareTime(woRefDateTime, endTime) > 0)
            continue;
          matchCalendar = true;
          break;
        }
        // Shift starts on this day and runs past midnight
        else if (DateUtility.compareTime(woRefDateTime, startTime) < 0)
          continue;
        matchCalendar = true;
        break;
      }
      // Shift of the previous day that runs past midnight
      else if (DateUtility.compareTime(startTime, endTime) < 0
          || DateUtility.compareTime(woRefDateTime, endTime) > 0)
        continue;
      matchCalendar = true;
      break;

    }
    return matchCalendar;
  }

  /**
   * Accepts every agreement here.
   */
  protected boolean filterByClassification(MboRemote sa, MboRemote wo)
      throws MXException, RemoteException {
    return true;

  }

  /**
   * Passes when the operator or the value is missing. Otherwise it compares getPriority of the
   * target with intpriorityvalue using the EVALTYPE operator. A target with no priority passes
   * only the GREATEROREQUAL test, and an operator not listed fails. Example: LESSOREQUAL with
   * value 2 against a ticket priority of 3 gives 3 <= 2, so the agreement is rejected.
   */
  protected boolean filterByPriority(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {
    if (sa.isNull("intpriorityeval") || sa.isNull("intpriorityvalue"))
      return true;

    Integer priority = getPriority(target);
    String eval = (String) MXServer.getMXServer()
        .getMaximoDD()
        .getTranslator()
        .toInternalString("EVALTYPE", sa.getString("intpriorityeval"), sa);
    int priorityValue = sa.getInt("intpriorityvalue");

    // An operator that does not translate to an internal value rejects the agreement.
    if (eval == null)
      return false;

    boolean priorityValue2;
    priorityValue2 = false;
    if (eval.equalsIgnoreCase("EQUALS"))
      priorityValue2 = priority == null ? false
          : priority.intValue() == priorityValue;
    else if (eval.equalsIgnoreCase("NOTEQUALS"))
      priorityValue2 = priority == null ? false
          : priority.intValue() != priorityValue;
    else if (eval.equalsIgnoreCase("GREATEROREQUAL")) {
      priorityValue2 = priority == null ? true
          : priority.intValue() >= priorityValue;
    } else if (eval.equalsIgnoreCase("LESSOREQUAL")) {
      priorityValue2 = priority == null ? false
          : priority.intValue() <= priorityValue;
    } else if (eval.equalsIgnoreCase("GREATER")) {
      priorityValue2 = priority == null ? false
          : priority.intValue() > priorityValue;
    } else if (eval.equalsIgnoreCase("LESS")) {
      priorityValue2 = priority == null ? false
          : priority.intValue() < priorityValue;
    }

    return priorityValue2;

  }

  /**
   * Accepts every agreement here.
   */
  protected boolean filterByServices(MboRemote sa, MboRemote wo)
      throws MXException, RemoteException {
    return true;

  }

  /**
   * Passes when there are no applied locations; otherwise it returns true at the first applied row
   * that matches. A row with a location matches the same site and location, or, when
   * includechildren is set, a target location below it in the hierarchy. A row with only a site,
   * or only an org, matches any target in that site or org that has an asset or a location.
   */
  protected boolean filterByLocations(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {
    MboSetRemote appliedLocations = sa.getMboSet("PLUSPAPPLLOC");

    boolean flag = false;
    if (appliedLocations.isEmpty())
      return true;

    String siteIdField = "siteid";

    // Tickets carry the site of their asset or location in assetsiteid, so that column is compared
    // instead of siteid.
    if (target.isBasedOn("TICKET"))
      siteIdField = "assetsiteid";

    String targetSiteId = target.getString(siteIdField);
    String targetOrgId = target.getString("orgid");
    String targetLocationId = target.getString("location");

    MboSetEnumeration mboSetEnum = new MboSetEnumeration(appliedLocations);
    MboRemote mbo;

    while (mboSetEnum.hasMoreElements()) {
      mbo = mboSetEnum.nextMbo();

      String _siteId = mbo.getString("siteid");
      String _locationId = mbo.getString("location");

      if (!mbo.isNull("location")) {

        if (targetSiteId.equals(_siteId) && targetLocationId.equals(_locationId))
          return true;

        else if (mbo.getBoolean("includechildren")) {
          // The :location, :siteid and :systemid binds take their values from the applied location
          // row. The literal siteid therefore also requires that row to be on the target's site.
          String locAncestorWhereClause = "ancestor = :location and siteid = :siteid and siteid='"
              + SqlFormat.getSQLString(targetSiteId) + "'";
          if (!mbo.isNull("location")) {

            if (!mbo.isNull("systemid"))
              locAncestorWhereClause += " and systemid = :systemid";

            MboSetRemote locAncestorSet = mbo.getMboSet("$$$LOCANCESTOR",
                "LOCANCESTOR", locAncestorWhereClause);
            // Narrows the ancestor rows to the target's own location; reset re-queries with both
            // clauses, so a non-empty set means the target sits under the applied location.
            locAncestorSet.setWhere("location ='"
                + SqlFormat.getSQLString(targetLocationId) + "'");
            locAncestorSet.reset();

            if (!locAncestorSet.isEmpty())
              return true;
          }
        }
      }

      else if (!mbo.isNull("siteid")) {

        if (mbo.getString("siteid").equals(targetSiteId)) {
          if (!target.isNull("assetnum") || !target.isNull("location"))
            return true;
        }
      } else if (!mbo.isNull("orgid")) {

        if (mbo.getString("orgid").equals(targetOrgId)) {
          if (!target.isNull("assetnum") || !target.isNull("location"))
            return true;
        }
      }
    }
    return flag;

  }

  /**
   * Passes when no assets are applied and fails when the target has no ASSET rows. Each target
   * asset is checked against every applied row. A matching asset type returns true at once.
   * Asset-number rows only set hasApplicableAssets, so the loops continue over the remaining pairs
   * before it is returned.
   */
  protected boolean filterByAssets(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {

    boolean hasApplicableAssets = false;

    MboSetRemote appliedAssets = sa.getMboSet("PLUSPAPPLASSET");

    MboSetRemote assetSetRemote = target.getMboSet("ASSET");

    if (appliedAssets.isEmpty())
      return true;
    else if (assetSetRemote.isEmpty())
      return false;

    MboSetEnumeration assetSetEnum = new MboSetEnumeration(assetSetRemote);
    MboSetEnumeration appliedAssetSetEnum = null;

    MboRemote targetAsset = null;
    MboRemote appliedAsset = null;
    MboRemote _appliesAsset = null;

    String assetTypeValue = null;
    String _appliesAssetTypeValue = null;

    boolean childrenApply = false;

    while ((targetAsset = assetSetEnum.nextMbo()) != null) {
      assetTypeValue = targetAsset.getString("assettype");

      appliedAssetSetEnum = null;
      // Builds a new enumeration for each target asset so the applied rows are walked from the
      // start each time.
      appliedAssetSetEnum = new MboSetEnumeration(appliedAssets);

      while ((appliedAsset = appliedAssetSetEnum.nextMbo()) != null) {

        // Asset Type Value Filter
        if (!appliedAsset.isNull("assettype")) {
          // Asset type of this psappliedasset (selected in UI)
          _appliesAssetTypeValue = appliedAsset.getString("assettype");
          // targetAsset is of type "assetTypeValue" selected in UI.
          if (_appliesAssetTypeValue.equals(assetTypeValue))
            return true;
        }

        // Asset Number Filter
        if (!appliedAsset.isNull("assetnum")) {
          childrenApply = appliedAsset.getBoolean("includechildren");
          // evalAsset reads only the assetnum of the first APPLIESASSET record.
          _appliesAsset = appliedAsset.getMboSet("APPLIESASSET").getMbo(0);
          hasApplicableAssets = hasApplicableAssets
              || evalAsset(targetAsset, _appliesAsset, childrenApply);
        }

      }
    }

    return hasApplicableAssets;
  }

  /**
   * Returns true when the two asset numbers are equal. With includeChildren, it recurses
   * depth-first through ASSETCHILDREN, so a match at any depth below the applied asset counts.
   * Once flag is true, the || skips further recursive calls.
   */
  private boolean evalAsset(MboRemote mbo, MboRemote _appliesMbo,
      boolean includeChildren) throws MXException, RemoteException {
    boolean flag = false;

    if (mbo.getString("assetnum").equals(_appliesMbo.getString("assetnum")))
      return true;
    if (includeChildren) {
      MboSetRemote _appliesSet = _appliesMbo.getMboSet("ASSETCHILDREN");
      for (int i = 0, cnt = _appliesSet.count(); i < cnt; i++) {
        MboRemote _appliesMboChild = _appliesSet.getMbo(i);
        flag = flag || evalAsset(mbo, _appliesMboChild, includeChildren);
      }
    }

    return flag;
  }

  /**
   * Evaluates all applied conditions, starting with the first row.
   */
  protected boolean filterByConditions(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {
    return filterByConditions(sa, target, 0);
  }

  /**
   * Walks the PLUSPAPPLCOND rows in set order; an empty set passes. The row at startIndex seeds
   * the result. A later row with a groupandor value starts a new group: the current result is ORed
   * or ANDed with a recursive pass from that row, so A, then OR B, then AND C gives A | (B & C).
   * Otherwise the previous row's ingroupandor joins the row into the running result, left to
   * right.
   */
  protected boolean filterByConditions(MboRemote sa, MboRemote target,
      int startIndex) throws MXException, RemoteException {
    MboSetRemote appliedConditions = sa.getMboSet("PLUSPAPPLCOND");

    int numberOfConditions = appliedConditions.count();
    MboRemote condition;
    MboRemote previousCondition;

    boolean returnValue = true;

    for (int i = startIndex; i < numberOfConditions; i++) {
      condition = appliedConditions.getMbo(i);

      if (i == startIndex) {
        returnValue = evalStatement(condition, target);
        continue;
      }

      String groupAndOrString = (String) MXServer.getMXServer()
          .getMaximoDD()
          .getTranslator()
          .toInternalString("PLUSPANDORCOND", condition.getString("groupandor"),
              condition);
      previousCondition = appliedConditions.getMbo(i - 1);
      String ingroupAndOrString = (String) MXServer.getMXServer()
          .getMaximoDD()
          .getTranslator()
          .toInternalString("PLUSPANDORCOND",
              previousCondition.getString("ingroupandor"), condition);

      // If an inter-group statement, evaluate the remaining statements
      // recursively and combine that evaluation with the current group
      if (groupAndOrString != null && !groupAndOrString.equals("")) {
        // If * OR * grouping
        if (groupAndOrString.equals("OR")) {
          // Uses the non-short-circuit | and &, so the rest of the conditions is always evaluated
          // before combining.
          return returnValue | filterByConditions(sa, target, i);
        }
        // If * AND * grouping
        else if (groupAndOrString.equals("AND")) {
          return returnValue & filterByConditions(sa, target, i);
        }
      }
      // If an in-group statement, evaluate with the previous
      else {
        // The in-group connector comes from the previous row, not this one. Example: row 0 has
        // ingroupandor AND, so row 1 is combined as r0 && r1.
        if (ingroupAndOrString.equals("OR"))
          returnValue = returnValue || evalStatement(condition, target);

        else if (ingroupAndOrString.equals("AND"))
          returnValue = returnValue && evalStatement(condition, target);
      }
    }
    return returnValue;
  }

  /**
   * Checks whether the target satisfies the free-form SQL condition of the SA.
   */
  protected boolean filterByOpenCondition(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {
    boolean matchOpenCondition = false;
    String targetObjectName = target.getName();
    if (sa == null)
      return true;
    String openCondition = sa.getString("condition");

    if (openCondition == null || openCondition.trim().length() == 0)
      return true;

    // Wraps the free-form condition in parentheses, then ANDs one equality per non-blank key of
    // the target. For example, keys ticketid and class give "(cond) AND ticketid=:1 AND class=:2".
    // Bind numbers follow the key's position even when an earlier key is skipped.
    StringBuffer openConditionStringBuffer = new StringBuffer("("
        + openCondition + ")");
    String[] keyNames = target.getKeyValue().getAsString();
    String keyName;
    String keyValue;
    for (int i = 0; i < keyNames.length; i++) {
      keyName = keyNames[i];
      keyValue = target.getString(keyName);
      if (keyValue != null && keyValue.trim().length() > 0)
        openConditionStringBuffer.append(" AND ").append(keyName).append("=:")
            .append(i + 1);
    }

    String sql = openConditionStringBuffer.toString();
    SqlFormat openConditionSQL = new SqlFormat(target, sql);

    for (int i = 0; i < keyNames.length; i++) {
      keyName = keyNames[i];
      keyValue = target.getString(keyName);
      if (keyValue != null && keyValue.trim().length() > 0)
        openConditionSQL.setObject(i + 1, targetObjectName, keyName,
            target.getString(keyName));
    }
    // The query can return several rows when keys are blank, so the loop below passes only if one
    // of them equals the target by SLAUtil.mboEq.
    MboSetRemote searchResultMboSet = sa.getMboSet("$"
        + targetObjectName.toLowerCase(), targetObjectName, openConditionSQL
        .format());
    MboRemote searchedMbo;
    // getMbo returns null past the last row, which ends the loop.
    for (int i = 0; (searchedMbo = (Mbo) searchResultMboSet.getMbo(i)) != null; i++)
      if (SLAUtil.mboEq(target, searchedMbo)) {
        matchOpenCondition = true;
        break;
      }

    return matchOpenCondition;
  }

  /**
   * Compares the two arrays pairwise by getData, over the length of the first one, and stops at
   * the first mismatch; an empty first array counts as equal.
   */
  protected boolean areValuesEqual(MboValueData mboValue[],
      MboValueData mboPKValue[]) throws MXException, RemoteException {
    boolean isValueEqual = true;
    for (int i = 0; i < mboValue.length; i++) {
      if (!mboValue[i].getData().equals(mboPKValue[i].getData())) {
        isValueEqual = false;
        break;
      }
    }
    return isValueEqual;
  }

  /**
   * Applies only to TICKET targets checked against SLA records. A blank ticketSiteId passes;
   * otherwise the target's site must match it, ignoring case.
   */
  protected boolean filterBySite(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {

    boolean flag = true;

    if (!target.isBasedOn("TICKET") || !sa.isBasedOn("SLA"))
      return flag;

    else if (!sa.isNull("ticketSiteId")) {
      String saSiteId = sa.getString("ticketSiteId");
      if (!target.getString("siteId").equalsIgnoreCase(saSiteId))
        return false;
    }

    return flag;
  }

  /**
   * Applies only to SR, INCIDENT and PROBLEM targets checked against SLA records, and compares
   * ticketOrgId with the target's org, ignoring case.
   */
  protected boolean filterByOrganization(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {

    boolean flag = true;

    if ((!target.isBasedOn("SR") && !target.isBasedOn("INCIDENT") && !target
        .isBasedOn("PROBLEM"))
        || !sa.isBasedOn("SLA"))
      return flag;

    else if (!sa.isNull("ticketOrgId")) {
      String saOrgId = sa.getString("ticketOrgId");
      if (!target.getString("orgId").equalsIgnoreCase(saOrgId))
        return false;
    }

    return flag;
  }

  /**
   * Tests one condition row against the target. The first PLUSPAPPLFLD row gives the field's path:
   * up to three relationship_N hops, each taking the first related record. The column read is the
   * targetcolumn_N of the last hop, or targetcolumn_1 on the target when there is no hop. A
   * missing related record fails the condition.
   */
  private boolean evalStatement(MboRemote condition, MboRemote target)
      throws MXException, RemoteException {
    boolean flag = true;

    String targetValue = condition.getString("value");

    String evaluator = (String) MXServer.getMXServer()
        .getMaximoDD()
        .getTranslator()
        .toInternalString("EVALTYPE", condition.getString("evaluation"),
            condition);

    MboRemote field = condition.getMboSet("PLUSPAPPLFLD").getMbo(0);
    String targetfield = field.getString("targetcolumn_1");

    MboRemote relatedMbo = target;
    int max_num_relat = 3;

    // Stops at the first empty relationship_N, so with relationship_1 set and relationship_2 empty
    // there is one hop, and targetcolumn_1 is read on that related record.
    for (int i = 1; i <= max_num_relat; i++) {
      if (!field.isNull("relationship_" + i)) {
        // targetSet should have just one, correct Mbo in it; that's why getMbo(0)
        relatedMbo = relatedMbo.getMboSet(field.getString("relationship_" + i))
            .getMbo(0);
        if (relatedMbo == null)
          return false;
        targetfield = field.getString("targetcolumn_" + i);
        continue;
      }
      break;
    }

    if (relatedMbo == null)
      return false;

    String targetFieldValue = relatedMbo.getString(targetfield);

    boolean matchCondition = false;

    // All values are compared as strings. EQUALS and NOTEQUALS ignore case. The ordering operators
    // use String.compareTo, which is case-sensitive and lexicographic, so "10" sorts before "9".
    // LIKE and NOTLIKE test for a substring, not an SQL pattern. An operator not listed leaves the
    // result false.
    if (evaluator.equals("EQUALS")) {
      matchCondition = targetFieldValue.equalsIgnoreCase(targetValue);
    }

    else if (evaluator.equals("NOTEQUALS")) {
      matchCondition = !targetFieldValue.equalsIgnoreCase(targetValue);
    }

    else if (evaluator.equalsIgnoreCase("GREATEROREQUAL")) {
      matchCondition = targetFieldValue.compareTo(targetValue) >= 0;
    }

    else if (evaluator.equalsIgnoreCase("LESSOREQUAL")) {
      matchCondition = targetFieldValue.compareTo(targetValue) <= 0;
    }

    else if (evaluator.equalsIgnoreCase("GREATER")) {
      matchCondition = targetFieldValue.compareTo(targetValue) > 0;
    }

    else if (evaluator.equalsIgnoreCase("LESS")) {
      matchCondition = targetFieldValue.compareTo(targetValue) < 0;
    }

    else if (evaluator.equalsIgnoreCase("LIKE")) {
      matchCondition = targetFieldValue.indexOf(targetValue) != -1;
    }

    else if (evaluator.equalsIgnoreCase("NOTLIKE")) {
      matchCondition = targetFieldValue.indexOf(targetValue) == -1;
    }

    else if (evaluator.equalsIgnoreCase("ISNULL")) {
      matchCondition = relatedMbo.isNull(targetfield);
    }

    else if (evaluator.equalsIgnoreCase("ISNOTNULL")) {
      matchCondition = !relatedMbo.isNull(targetfield);
    }

    flag = matchCondition;

    return flag;
  }

  /**
   * Uses the super type so that subtypes of ticket, work order or sales order are also included.
   */
  protected boolean isTicketOrWOorSO(MboRemote target) throws RemoteException {

    String superType = PlusPSLAUtil.getSuperType(target);

    if (superType.equals("TICKET") || superType.equals("WORKORDER")
        || superType.equals("PLUSPSALESORDER"))
      return true;
    else
      return false;
  }

  /**
   * Returns true only when the super type is PLUSPSALESORDER.
   */
  protected boolean isSalesOrder(MboRemote target) throws RemoteException {

    String superType = PlusPSLAUtil.getSuperType(target);

    if (superType.equals("PLUSPSALESORDER"))
      return true;
    else
      return false;
  }

  /**
   * Reads internalpriority for tickets and wopriority for work orders. It returns null when that
   * field is blank or the target is any other type.
   */
  public Integer getPriority(MboRemote target) throws MXException,
      RemoteException {

    String superType = PlusPSLAUtil.getSuperType(target);

    if (superType.equals("TICKET")) {
      if (target.isNull("internalpriority"))
        return null;

      return target.getInt("internalpriority");
    } else if (superType.equals("WORKORDER")) {
      if (target.isNull("wopriority"))
        return null;

      return target.getInt("wopriority");
    }

    return null;
  }

  /**
   * Passes when no CIs are applied. It fails when the target has no CI relationship or no CIs.
   * Otherwise it passes when any target CI's cinum equals any applied CI's cinum exactly, which is
   * case-sensitive.
   */
  protected boolean filterByCIs(MboRemote sa, MboRemote target)
      throws MXException, RemoteException {

    MboSetRemote appliedCIs = sa.getMboSet("PLUSPAPPLCI");

    if (appliedCIs.isEmpty())
      return true;

    MboSetRemote ciSetRemote = null;
    // Only the no-relationship error is turned into a rejection; other system errors are
    // rethrown.
    try {
      ciSetRemote = target.getMboSet("CI");
    } catch (MXSystemException mxse) {
      // Target has no CI relationship
      if ("system".equalsIgnoreCase(mxse.getErrorGroup())
          && "norelationship".equalsIgnoreCase(mxse.getErrorKey())) {
        return false;
      }
      throw mxse;
    }

    if (ciSetRemote.isEmpty())
      return false;

    MboSetEnumeration ciSetEnum = new MboSetEnumeration(ciSetRemote);
    MboSetEnumeration appliedCISetEnum;

    MboRemote targetCI;
    MboRemote appliedCI;
    String ciNum = null;
    String _appliesCINum = null;

    while (ciSetEnum.hasMoreElements()) {
      targetCI = ciSetEnum.nextMbo();
      ciNum = targetCI.getString("cinum");

      // Builds a new enumeration for each target CI so every applied CI is compared again.
      appliedCISetEnum = new MboSetEnumeration(appliedCIs);

      while (appliedCISetEnum.hasMoreElements()) {
        appliedCI = appliedCISetEnum.nextMbo();

        // Check applied CI's name with the one specified on target
        _appliesCINum = appliedCI.getString("cinum");
        if (_appliesCINum.equals(ciNum))
          return true;
      }
    }
    return false;
  }

}
