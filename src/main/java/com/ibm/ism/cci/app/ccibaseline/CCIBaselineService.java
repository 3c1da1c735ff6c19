/*
 * Provides the server-side service for CI baselines, covering four jobs: version numbering,
 * comparison runs, member listing and result cleanup. Version numbers come from a static
 * per-baseline-number cache that is seeded from the database's highest stored version. A
 * comparison reloads and validates the baseline, requires it to be active, and then hands
 * TraversalManager a scope and an action. For each member CI, that action asks an
 * ICCIBaselineComparisonHandler to resolve a target, runs the attribute and relation comparators,
 * and records a result code through the handler. The remaining methods do three things: build a
 * where clause for a top-level CI's members, read and clamp the keep-days property, and delete
 * comparison-request rows by age or by baseline.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.app.actualci.CCITraversalCache;
import com.ibm.ism.cci.util.CCIBaselineCompareScope;
import com.ibm.ism.cci.util.CCIPromotionTraversableScope;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebMethod;

import psdi.iface.webservices.action.WSMboKey;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Service object for running comparisons against "active" baselines.
 */
public class CCIBaselineService extends AppService implements CCIBaselineServiceRemote, CCIBaselineConstants
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + "\n5725-E24" + "\n(C)Copyright IBM Corporation 2007, 2012."
      + "\nAll Rights Reserved." + "\nUS Government Users Restricted Rights - Use, duplication "
      + "\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

  private static final long serialVersionUID = 7721047051450339572L;

  /**
   * Passed as the source class to every PmCciLogHelper call in this class.
   */
  private static final Class CLASS = CCIBaselineService.class;

  /**
   * Last version number handed out for each baseline number. It is static, so all service
   * instances and threads share it, and no code here removes entries. Once a number is cached,
   * versions written to the database by other means are not seen again.
   */
  private static ConcurrentHashMap<String, Integer> baselineVersions = new ConcurrentHashMap<String, Integer>();

  /**
   * Returns the next version for a baseline number. A cached number is simply incremented;
   * otherwise the value is read as max(version)+1 from CCIBASELINE. Example: the database max is
   * 3, so the first call returns 4 and caches it, and the next call returns 5 without a query. The
   * method is synchronized and static, so two concurrent callers cannot read the same cached value
   * and both return it.
   */
  public synchronized static int getNextVersionForBaseline(String baselineNum, UserInfo userInfo) throws RemoteException, MXException
  {
    final String METHOD = "getNextVersionForBaseline";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "for baselineNum=" + baselineNum);

    int ret = 1;
    if (baselineVersions.containsKey(baselineNum))
    {
      Integer last = baselineVersions.get(baselineNum);
      // Treats a missing cached value as 0, so the result becomes 1.
      ret = last == null ? 0 : last.intValue();
      ret++;
      // The key is known to be present here, so replace updates the cached value in place.
      baselineVersions.replace(baselineNum, ret);
      PmCciLogHelper.debugNote(CLASS, METHOD, "baseline was in cache, next version is " + ret);
    }
    else
    {
      PmCciLogHelper.debugNote(CLASS, METHOD, "baseline was not in cache, getting from database");
      DBShortcut shortcut = null;
      ResultSet rs = null;
      try
      {
        shortcut = new DBShortcut();
        shortcut.connect(userInfo.getConnectionKey());
        // The baseline number is bound through SqlFormat rather than concatenated into the SQL
        // text.
        SqlFormat sqlf = new SqlFormat(userInfo, "select max(version) from ccibaseline where baselinenum=:1");
        sqlf.setObject(1, "CCIBASELINE", "baselinenum", baselineNum);
        rs = shortcut.executeQuery(sqlf.format());
        if (rs != null)
        {
          // An aggregate max() over no matching rows still yields one row holding SQL NULL. getInt
          // returns 0 for that NULL, so a new baseline number gets version 1.
          if (rs.next())
          {
            ret = rs.getInt(1);
            ret++;
          }
          rs.close();
          // Nulling the result set and shortcut after closing them keeps the finally block from
          // closing them a second time.
          rs = null;
          PmCciLogHelper.debugNote(CLASS, METHOD, "next version from database is " + ret);
        }
        else
        {
          // Reached only when the shortcut returns no result set at all; the method then falls
          // back to version 1.
          PmCciLogHelper.debugNote(CLASS, METHOD, "baseline was not in database, returning 1");
          ret = 1;
        }
        shortcut.close();
        shortcut = null;
      }
      catch (Exception any)
      {
        PmCciLogHelper.debugNote(CLASS, METHOD, "caught " + any.getMessage());
        any.printStackTrace();
        // Any database failure becomes a RemoteException, and the put below is skipped, so nothing
        // is cached for this number. The next call will query again.
        throw new RemoteException("Could not read the latest version for baseline " + baselineNum, any);
      }
      finally
      {
        if (rs != null)
        {
          try
          {
            rs.close();
          }
          catch (Exception ig)
          {
          }
        }
        if (shortcut != null)
        {
          try
          {
            shortcut.close();
          }
          catch (Exception ig)
          {
          }
        }
      }
      // Caches the number just returned so the next call for this baseline increments from it
      // without touching the database.
      baselineVersions.put(baselineNum, ret);
    }
    PmCciLogHelper.debugExit(CLASS, METHOD, "next version for baselineNum=" + baselineNum + " is " + ret);
    return ret;
  }

  /*
   * (non-Javadoc)
   * 
   * @see psdi.server.AppService#getServiceInfo()
   */
  @Override
  public String getServiceInfo()
  {
    return "CCIBaselineService v%I%: CI Baseline Service";
  }

  /**
   * Creates a new instance of CCIBaselineService
   */
  public CCIBaselineService() throws RemoteException
  {
    super();
    final String METHOD = "CCIBaselineService()";
    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
   * Creates a new instance of CCIBaselineService
   */
  public CCIBaselineService(MXServer mxServer) throws RemoteException
  {
    super(mxServer);
    final String METHOD = "CCIBaselineService(MXServer)";
    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
   * Fetches a fresh copy of the baseline by its number and version, using a new CCIBASELINE set
   * under the caller's UserInfo. It returns the first match, or null when no row matches.
   */
  private CCIBaselineRemote reloadBaselineFromServer(CCIBaselineRemote aBaseline) throws MXException, RemoteException
  {
    final String METHOD = "reloadBaselineFromServer";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    UserInfo userInfo = aBaseline.getUserInfo();

    String blNum = aBaseline.getString("BASELINENUM");
    String blVer = aBaseline.getString("VERSION");

    MboSetRemote baselinesSet = MXServer.getMXServer().getMboSet("CCIBASELINE", userInfo);
    SqlFormat sqlf = new SqlFormat(userInfo, "baselinenum=:1 and version=:2");
    sqlf.setObject(1, "CCIBASELINE", "BASELINENUM", blNum);
    sqlf.setObject(2, "CCIBASELINE", "VERSION", blVer);
    baselinesSet.setWhere(sqlf.format());

    // isEmpty triggers the fetch. A match means the row still exists, so its first Mbo is returned
    // as the reloaded baseline.
    if (!baselinesSet.isEmpty())
    {
      PmCciLogHelper.debugExit(CLASS, METHOD, "Successfully reloaded baseline from server - " + blNum + ",v" + blVer);
      return (CCIBaselineRemote) baselinesSet.getMbo(0);
    }
    else
    {
      PmCciLogHelper.debugExit(CLASS, METHOD, "Could not reload baseline from server " + blNum + ",v" + blVer);
      return null;
    }
  }

  /**
   * Compare the Attributes and Relations captured in a CI Baseline against the actual CI structure.
   * 
   * @param aSourceBaseline
   *          the baseline to compare
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  @WebMethod
  public long compareBaselineToActual(@WSMboKey("CCIBASELINE") CCIBaselineRemote aSourceBaseline) throws MXException,
      RemoteException
  {
    // Pairs the baseline with a handler that resolves each member's target among the actual CIs.
    // The returned request ID is whatever that handler reports after the traversal.
    final String METHOD = "compareBaselineToActual(CCIBaselineRemote)";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    ICCIBaselineComparisonHandler aHandler = new CCIBaselineToActualHandler(aSourceBaseline);
    long requestID = performBaselineComparison(aSourceBaseline, aHandler);
    PmCciLogHelper.debugExit(CLASS, METHOD, "return " + requestID);
    return requestID;
  }

  /**
   * Driver routine to walk all the member CIs of a baseline and compare each one (Attributes and Relations) against the targets specified by the
   * ICCIBaselineComparisonHandler.
   * 
   * @param aSourceBaseline
   *          The baseline providing the source CIs for all comparisons
   * @param aComparisonHandler
   *          The handler responsible for resolving a target comparison member for any provided source member CI
   * @throws MXException
   * @throws RemoteException
   */
  public long performBaselineComparison(CCIBaselineRemote aSourceBaseline, final ICCIBaselineComparisonHandler aComparisonHandler)
      throws MXException, RemoteException
  {
    // Validates the baseline and then walks its members with TraversalManager, letting the handler
    // resolve targets and record every result. Failures on single members are logged and never
    // stop the walk. The returned value is the handler's request ID.
    final String METHOD = "performBaselineComparison(CCIBaselineRemote,ICCICIComparisonDescriptor)";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    final String blName = aSourceBaseline.getName();
    final String blNum = aSourceBaseline.getString("BASELINENUM");
    final String blVer = aSourceBaseline.getString("VERSION");
    final String lc = aSourceBaseline.getUserInfo().getLangCode();
    // The job name identifies this traversal to TraversalManager by baseline number and version.
    final String jobName = "CCIBaselineCompare:" + blNum + ",v" + blVer;
    CCIBaselineRemote theSourceBaseline = null;

    try
    {
      // Validation runs on a freshly loaded copy rather than the caller's object.
      theSourceBaseline = reloadBaselineFromServer(aSourceBaseline);

      if (theSourceBaseline == null)
      {
        // Routes a missing baseline into the same catch block as a validation failure, so both
        // produce the same user message.
        throw new Exception("mapped below"); // will be mapped below
      }
      theSourceBaseline.validateBaseline(false);
    }
    catch (Exception any)
    {
      Object[] params = new Object[2];
      // When bidirectional text support is on, each message parameter is wrapped for display in
      // the user's language; otherwise the raw number and version are used.
      if (BidiUtils.isBidiEnabled())
      {
        params[0] = BidiUtils.buildAndPush(blName, "BASELINENUM", blNum, lc);
        params[1] = BidiUtils.buildAndPush(blName, "VERSION", blVer, lc);
      }
      else
      {
        params[0] = blNum;
        params[1] = blVer;
      }
      throw new MXApplicationException("baseline", "baselineNotValidCannotCompare", params);
    }

    // The ACTIVE flag is read from the caller's copy, after the reloaded copy has passed
    // validation.
    if (!aSourceBaseline.getBoolean("ACTIVE"))
    {
      Object[] params =
      { blNum, blVer, };
      if (BidiUtils.isBidiEnabled())
      {
        params[0] = BidiUtils.buildAndPush(blName, "BASELINENUM", (String) params[0], lc);
        params[1] = BidiUtils.buildAndPush(blName, "VERSION", (String) params[1], lc);
      }

      throw new MXApplicationException("baseline", "MustBeActiveToCompare", params);
    }

    // The scope built from the handler decides which member nodes the traversal visits.
    ITraversableScope membersScope = new CCIBaselineCompareScope(aComparisonHandler);
    // Called once for each visited node. It converts a node into exactly one
    // comparisonStarted/comparisonCompleted pair, plus whatever results the handler or comparators
    // register.
    ITraversableAction compareAction = new ITraversableAction()
    {
      @Override
      public void processState(TraversalState state, UserInfo userInfo)
      {
        final String METHOD = "processState(TraversalState,UserInfo)";
        MboRemote sourceMember = state.currentNode;
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // The baseline itself appears as a traversal node; only member CIs are compared.
        if (sourceMember instanceof CCIBaselineRemote)
        {
          PmCciLogHelper.debugExit(CLASS, METHOD, "baseline node: no need to process");
          return;
        }

        try
        {
          // Opens the per-member bracket. The finally block closes it even when resolution or
          // comparison throws.
          aComparisonHandler.comparisonStarted(sourceMember);

          // The resolution result carries both a result code and, when resolved, the target Mbo
          // that the comparators use.
          CCITargetResolutionResult resolutionResult = aComparisonHandler.resolveTargetMember(sourceMember, userInfo);
          CCIComparisonResultCodeEnum code = resolutionResult.getComparisonResultCode();
          MboRemote targetMember = resolutionResult.getTargetMember();

          switch (code)
          {
          // Target resolution successful - compare source and target
          case TARGET_RESOLVED:
          {
            // tracks whether any difference was registered by the comparators
            boolean atLeastOneDifferenceRegistered = false;

            // first compare attributes:
            if (CCIAttributeComparator.compareAttributes(sourceMember, targetMember, aComparisonHandler, userInfo))
            {
              atLeastOneDifferenceRegistered = true;
              PmCciLogHelper.debugNote(CLASS, METHOD, "compareAttributes found difference for " + sourceMember.getString("cinum"));
            }

            // next compare relations here:
            if (CCIRelationsComparator.compareRelations(sourceMember, targetMember, aComparisonHandler, userInfo))
            {
              atLeastOneDifferenceRegistered = true;
              PmCciLogHelper.debugNote(CLASS, METHOD, "compareRelations found difference for " + sourceMember.getString("cinum"));
            }

            // Each comparator returns true when it found a difference. The explicit no-differences
            // result is registered only when neither comparator did.
            if (!atLeastOneDifferenceRegistered)
            {
              aComparisonHandler.registerMemberResult(sourceMember, CCIComparisonResultCodeEnum.SOURCE_AND_TARGET_HAVE_NO_DIFFERENCES, userInfo);
              PmCciLogHelper.infoNote(CLASS, METHOD, "No differences found for member CI (" + sourceMember.getString("cinum") + ")");
            }
            else
            {
              PmCciLogHelper.infoNote(CLASS, METHOD, "Differences found for member CI (" + sourceMember.getString("cinum") + ").");
            }
            break;
          }
          // Members cannot be compared because:
          // . Target not exist for source CI
          //   Source userInfo did not have proper access rights
          case TARGET_NOT_LINKED:
          // The unlinked and missing-target cases share one path, and the handler records the
          // specific code it was given.
          case TARGET_LINKED_BUT_DOES_NOT_EXIST:
          {
            PmCciLogHelper.infoNote(CLASS, METHOD, "No comparison target can be found to compare with member CI ("
                + sourceMember.getString("cinum") + ").");
            aComparisonHandler.registerMemberResult(sourceMember, code, userInfo);
            break;
          }
          case NOT_AUTHORIZED_FOR_SOURCE:
          case NOT_AUTHORIZED_FOR_TARGET:
          {
            PmCciLogHelper.infoNote(CLASS, METHOD, "User " + userInfo.getLoginID() + " is not authorized to access member CI ("
                + sourceMember.getString("cinum") + ") or its comparison target.");
            aComparisonHandler.registerMemberResult(sourceMember, code, userInfo);
            break;
          }
          case SOURCE_DOES_NOT_EXIST:
          {
            PmCciLogHelper.infoNote(CLASS, METHOD, "Member CI (" + sourceMember.getString("cinum") + ") does not exist.");
            aComparisonHandler.registerMemberResult(sourceMember, code, userInfo);
            break;
          }
          // Any other code records nothing for the member.
          default:
            break;
          }
        }
        catch (Throwable e)
        {
          // Never let an exception escape from this method
          if (sourceMember == null)
          {
            PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception running comparison against **null** sourceMember");
            PmCciLogHelper.logException(CLASS, METHOD, e);
          }
          else
          {
            PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception running comparison against sourceMember " + sourceMember);
            PmCciLogHelper.logException(CLASS, METHOD, e);
          }
        }
        finally
        {
          try
          {
            // comparisonCompleted is guarded separately, so a failure in it is logged and not
            // thrown out of the finally block.
            aComparisonHandler.comparisonCompleted(sourceMember);
          }
          catch (Throwable t)
          {
            PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception calling comparisonCompleted");
            PmCciLogHelper.logException(CLASS, METHOD, t);
          }
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
      }

      // No work is needed after the traversal; results are gathered by the handler.
      @Override
      public void postTraverseAction(UserInfo userInfo)
      {
      }
    };

    PmCciLogHelper.debugNote(CLASS, METHOD, "Driving TraversalManager against baseline");

    // The traversal is rooted at the caller's baseline object, not the reloaded copy.
    List<TraversalState> results =
        TraversalManager.getInstance().Traverse(jobName, aSourceBaseline, membersScope, compareAction, 0);

    PmCciLogHelper.debugNote(CLASS, METHOD, "TraversalManager completed with results:" + results);

    // Exceptions captured in traversal states are logged but not rethrown, so the request ID is
    // returned even when some members failed.
    Iterator<TraversalState> i = results.iterator();
    while (i.hasNext())
    {
      TraversalState aState = i.next();
      if (aState.exception != null)
      {
        PmCciLogHelper.errorNote(CLASS, METHOD, "Exception captured in results from Traversal Manager");
        PmCciLogHelper.logException(CLASS, METHOD, aState.exception);
      }
    }
    long answer = aComparisonHandler.getRequestID();
    PmCciLogHelper.debugExit(CLASS, METHOD, "return " + answer);
    return answer;
  }

  /**
   * If the CI member that is passed in is a top level CI, traverses it and returns a where clause to capture all of its members.
   * <p>
   * If it is not a top level CI a MXApplicationException will be thrown.
   * 
   * @param toplevelMemberCi
   * @param userInfo
   * @return The where clause or null.
   * @throws RemoteException
   * @throws MXException
   */
  @Override
  public String getWhereclauseForBaselineTraversal(MboRemote toplevelMemberCi, UserInfo userInfo) throws RemoteException, MXException
  {
    // Checks whether the CI's class is top-level and, if so, traverses the CI with a promotion
    // scope and returns the where clause that the traversal action builds. A class that is not
    // top-level, or one with no templates, raises an application exception instead.
    final String METHOD = "getWhereclauseForBaselineTraversal";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    String result = "1=0";
    boolean isTopLevel = false;
    String ciClassId = "";
    String memberCinum = toplevelMemberCi.getString("cinum");
    String JobName = "ListChildCIs4:" + memberCinum;
    DBShortcut shortcut = null;
    ResultSet rs = null;
    try
    {
      shortcut = new DBShortcut();
      shortcut.connect(userInfo.getConnectionKey());
      // Reads the top-level flag and class id of the CI's class where the class is used with CI
      // objects. Only the first row is read.
      SqlFormat sqlf = new SqlFormat(userInfo, "select toplevel,classstructureid from classusewith where objectname='CI' and classstructureid in (select classstructureid from ci where cinum=:1)");
      sqlf.setObject(1, "CI", "cinum", memberCinum);
      rs = shortcut.executeQuery(sqlf.format());
      if (rs != null)
      {
        if (rs.next())
        {
          int tl = rs.getInt(1);
          // Any nonzero toplevel value counts as top-level.
          isTopLevel = tl != 0;
          ciClassId = rs.getString(2);
          PmCciLogHelper.debugNote(CLASS, METHOD, "toplevel= " + isTopLevel + " ciClassId=" + ciClassId);
        }
        rs.close();
        rs = null;
      }
      shortcut.close();
      shortcut = null;
    }
    catch (Exception any)
    {
      PmCciLogHelper.debugNote(CLASS, METHOD, "caught exception: " + any.getMessage());
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception ig)
      {
      }
      try
      {
        if (shortcut != null)
        {
          shortcut.close();
        }
      }
      catch (Exception ig)
      {
      }
    }

    if (isTopLevel)
    {
      SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1");
      sqlf.setObject(1, "CI", "cinum", memberCinum);
      // Loads the member's own CI record through a related set, which becomes the root node for
      // the traversal.
      MboSetRemote cisetForMember = toplevelMemberCi.getMboSet("$CIFORMEMBER", "CI", sqlf.format());
      MboRemote ciForMember = cisetForMember.getMbo(0);
      cisetForMember.close();
      // Builds the traversal cache for the CI's class. Its template map being empty means the
      // class has no promotion scope, and that is reported as classNotTopPScope.
      CCITraversalCache tc = CCITraversalCache.generateCache(ciClassId, 0L);
      HashMap<String, ArrayList<String>> templates = tc.getTemplateCache();
      if (templates.isEmpty())
      {
        Object[] parms = { memberCinum };
        if (BidiUtils.isBidiEnabled())
        {
          parms[0] = BidiUtils.buildAndPush(toplevelMemberCi.getName(), "cinum", memberCinum, userInfo.getLangCode());
        }
        throw new MXApplicationException("baseline", "classNotTopPScope", parms);
      }
      else
      {

        CCIPromotionTraversableScope pts = new CCIPromotionTraversableScope(false, 64L, tc);
        // Collects the visited nodes and is shared with the traversal action.
        Set<String> traversedNodes = Collections.synchronizedSet(new HashSet<String>());
        CCIBaselinePromotionTraversalAction blTraversalAction = new CCIBaselinePromotionTraversalAction(ciClassId, memberCinum, traversedNodes);
        List<TraversalState> tsResults = TraversalManager.getInstance().Traverse(JobName, ciForMember, pts, blTraversalAction, 1);
        // In this method, any state returned by the traversal is logged as an error. The
        // comparison driver above instead checks each state's exception field.
        if (!tsResults.isEmpty())
        {
          for (TraversalState err : tsResults)
          {
            PmCciLogHelper.errorNote(CLASS, METHOD, "Error occurred during the traversal of CI " + ciForMember.getString("ciname"));
            PmCciLogHelper.logException(CLASS, METHOD , err.exception);
          }
        }
        cisetForMember.close();
        // The where clause comes entirely from the action's record of what it traversed.
        result = blTraversalAction.getResultsWhere();
        PmCciLogHelper.debugExit(CLASS, METHOD, "where clause = " + result);
        return result;
      }
    }
    else
    { // throw the exception.
      Object[] parms = { memberCinum };
      if (BidiUtils.isBidiEnabled())
      {
        parms[0] = BidiUtils.buildAndPush(toplevelMemberCi.getName(), "cinum", memberCinum, userInfo.getLangCode());
      }
      throw new MXApplicationException("baseline", "memberNotToplevel", parms);
    }
  }

  /**
   * Utility to get the CCI.BASELINE.ACTUALCICOMPARISONKEEPDAYS configuration parameter.
   * <ul>
   * <li>Retrieves the setting for the cci.baseline.actualCIComparisonKeepDays configuration parameter.</li>
   * <li>Interprets the result and converts it into a normalized value and returns that value. Forgiving about sign.</li>
   * </ul>
   * 
   * @return the normalized number of days
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public long getActualCIComparisonKeepDays() throws MXException, RemoteException
  {
    // Reads the keep-days property and normalizes it to -1, 0, or a value from 1 to 36525.
    // Examples: "-5" gives -1, "-05" gives 0, "-x" gives -1, "30" gives 30, "40000" gives 36525,
    // "123456" gives 36525, "abc" gives 0, and an unset property gives 0.
    final String METHOD = "getActualCIComparisonKeepDays";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    long days = 0L;
    String dayString;
    dayString = MXServer.getMXServer().getConfig().getProperty("cci.baseline.actualCIComparisonKeepDays");
    if (dayString != null)
    {
      try
      { // Only legal settings are -1, 0, >0
        if (dayString.startsWith("-"))
        { // negatives are all treated as -1
          try
          {
            days = -1L;
            // Any value starting with "-0" is read as zero before parsing. So "-05" yields 0, not
            // -1.
            if (dayString.startsWith("-0"))
            {
              days = 0L;
            }
            else
            {
              // This parse only tests whether the magnitude is zero. Any nonzero magnitude keeps
              // -1.
              long test = Long.parseLong(dayString.substring(1));
              if (test == 0)
              {
                days = 0L;
              }
              PmCciLogHelper.debugNote(CLASS, METHOD, "Setting for keep days " + dayString + " (converted to " + days + " days).");
            }
          }
          catch (NumberFormatException nf)
          { // unparseable negative settings are treated as -1
            days = -1L;
            PmCciLogHelper.debugNote(CLASS, METHOD, "Setting for keep days " + dayString + " (converted to " + days + " days).");
          }
        }
        else
        { // It wasn't negative, so guard against absurd values like 10000000000000000000000000
          // Any string longer than five characters is capped without parsing, so "000030" also
          // becomes 36525.
          if (dayString.length() > 5)
          {
            PmCciLogHelper.infoNote(CLASS, METHOD, "Setting for keep days is " + dayString + " which is more than 100 years of days, using 36525 days.");
            days = 36525L;
          }
          else
          { // It wasn't absurd, see if it was a positive value greater than 36,525 (100 years)
            // Long.parseLong does not trim, so a value such as " 30" fails here and the outer
            // catch leaves days at 0.
            days = Long.parseLong(dayString);
            if (days > 36525)
            {
              PmCciLogHelper.infoNote(CLASS, METHOD, "Setting for keep days " + days + " which is more than 100 years, using 36525 days.");
              days = 36525L;
            }
          }

        }
      }
      catch (NumberFormatException nfe)
      {
        PmCciLogHelper.errorNote(CLASS, METHOD, "NumberFormatException parsing value for cci.baseline.actualCIComparisonKeepDays: " + dayString);
      }
    }
    PmCciLogHelper.debugExit(CLASS, METHOD,"return " + days);
    return days;
  }

  /**
   * The value 999 marks that the platform has not been read yet. The platform is fetched once per
   * service instance and then reused.
   */
  private int dbPlatform = 999;

  private int getDbPlatform() throws MXException, RemoteException
  {
    if (dbPlatform == 999)
    {
      dbPlatform = MXServer.getMXServer().getDBPlatform();
    }

    return dbPlatform;
  }

  /**
   * Delete records from the CCIBLCOMPREQ set where the comparison was executed more than the value of the keepDays parameter days ago.
   * 
   * @param userInfo
   * @throws MXException
   * @throws RemoteException
   */
  @Override
  public void deleteExpiredActualCIComparisonResults(UserInfo userInfo) throws MXException, RemoteException
  {
    final String METHOD = "deleteExpiredActualCIComparisonResults";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    // The keep-days value fixes the age limit. A negative value skips deletion entirely, and 0 is
    // raised to 1 day, so the current day's results survive.
    long keepDays = getActualCIComparisonKeepDays();
    if (keepDays < 0L)
    {
      PmCciLogHelper.debugNote(CLASS, METHOD, "System is configured to keep Actual CI comparison results forever.");
    }
    else
    {
      if (keepDays == 0L)
      {
        keepDays = 1L;
      }
      MboSetRemote resultsSet = MXServer.getMXServer().getMboSet("CCIBLCOMPREQ", userInfo);
      // This first isEmpty checks the whole CCIBLCOMPREQ table before any filter is set, so an
      // empty table skips the platform switch.
      if (!resultsSet.isEmpty())
      {
        // 1 = Oracle, 2 = SQL Server, 3 = DB2
        switch (getDbPlatform())
        {
        case 1:
          // Each platform's clause selects rows whose comptime is older than keepDays days.
          // keepDays is a long and is concatenated directly into the SQL.
          resultsSet.setWhere("comptime < (sysdate - " + keepDays + ")");
          break;
        case 2:
          resultsSet.setWhere("datediff(day,comptime,getdate()) > " + keepDays);
          break;
        case 3:
          resultsSet.setWhere("comptime < (current timestamp - " + keepDays + " day)");
          break;
        default:
          break;
        }
        // reset makes the set re-query with the new where clause before it is tested and deleted.
        resultsSet.reset();
        if (!resultsSet.isEmpty())
        {
          PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting " + resultsSet.count() + " CI Baseline Actual CI comparison results older than " + keepDays + "days.");
          resultsSet.deleteAll();
          // The deletes take effect only when the set is saved.
          resultsSet.save();    
        }
        else
        {
          PmCciLogHelper.debugNote(CLASS, METHOD, "No CI Baseline Actual CI comparison results older than " + keepDays + " days to delete.");
        }
      }
      resultsSet.close();
    }
    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
   * Delete all the comparison results for a baseline.
   * 
   * @param userInfo
   * @param baseline
   *          the baseline to reset
   * @throws MXException
   * @throws RemoteException
   */
  protected void deleteComparisonResultsForBaseline(UserInfo userInfo, CCIBaselineRemote baseline) throws MXException, RemoteException
  {
    // Removes every CCIBLCOMPREQ row that matches the baseline's number and version, binding both
    // values through SqlFormat.
    final String METHOD = "deleteComparisonResultsForBaseline";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    String blNum = baseline.getString("BASELINENUM");
    String blVer = baseline.getString("VERSION");
    MboSetRemote resultsSet = MXServer.getMXServer().getMboSet("CCIBLCOMPREQ", userInfo);
    SqlFormat sqlf = new SqlFormat(userInfo, "baselinenum=:1 and version=:2");
    sqlf.setObject(1, "CCIBLCOMPREQ", "BASELINENUM", blNum);
    sqlf.setObject(2, "CCIBLCOMPREQ", "VERSION", blVer);
    resultsSet.setWhere(sqlf.format());
    // reset applies the new filter before the emptiness check, so only this baseline's rows are
    // counted and deleted.
    resultsSet.reset();
    if (!resultsSet.isEmpty())
    {
      resultsSet.deleteAll();
      resultsSet.save();
    }
    resultsSet.close();
    PmCciLogHelper.debugExit(CLASS, METHOD, "Deleted comparison results for : " + sqlf.format());
  }
}
