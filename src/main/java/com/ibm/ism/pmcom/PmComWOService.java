package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import javax.jws.WebMethod;

import psdi.app.workorder.WO;
import psdi.app.workorder.WOService;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

public class PmComWOService extends WOService implements PmComWOServiceRemote
{

  /**
   * Used only as the logging key for this class.
   */
  private static final Class CLASS = PmComWOService.class;

  public static final String WORKORDER = "WORKORDER";
  public static final String PMCOMTYPE = "PMCOMTYPE";
  public static final String WOSTATUS  = "WOSTATUS";
  public static final String WORKORDERID  = "WORKORDERID";
  public static final String PMCOMBPELINPROG = "PMCOMBPELINPROG";

  public PmComWOService() throws java.rmi.RemoteException
  {
    if(LogHelper.isDebugEnabled())
    {
      LogHelper.debugExit(CLASS, "PmComWOService()", "");
    }
  }

  public PmComWOService(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
  {
    super(mxServer);

   if(LogHelper.isDebugEnabled())
    {
      LogHelper.debugExit(CLASS, "PmComWOService(MXServer", "");
    }
  }

  /**
   * Given the pmp type in text, return if it has children or is a CA or
   * an authorized no-authentication BPEL process
   * The pmpType and mbo are required for translating.
   * pmpType is the non-translated PM EXECUTION TYPE (PMPType)
   * It could be null
   * mbo is any mbo.
   * @returns true if has children
   *          false if is an no-authentication bpel process or is
   *                  a change authorization
   */
  protected boolean PmpHasChildren(String pmpType, Mbo mbo)
  {
    // Passes an untranslated type through to the translator; a null type or a failed lookup leaves
    // the default of true.
    final String METHOD = "PmpHasChildren()";
    boolean isDebug = LogHelper.isDebugEnabled();
    boolean hasThem = true;

    if (isDebug)
      LogHelper.debugEntry(CLASS, "PmpHasChildren()", pmpType);

    try
    {
      // first the easy ones
      String pmpTypeMaxvalue = mbo.getTranslator().toInternalString(
                                               "PMPTYPE", pmpType);
      // CONFIG has no child work orders; CHANGE and RELEASE always do.
      if (pmpTypeMaxvalue.equals("CONFIG"))
        hasThem = false;
      else if (pmpTypeMaxvalue.equals("CHANGE") ||
               pmpTypeMaxvalue.equals("RELEASE"))
        hasThem = true;
      else
      {
        // we have to look it up
        MXServer server = MXServer.getMXServer();
        MaxVarServiceRemote maxVarService =
              (MaxVarServiceRemote) server.lookup("MAXVARS");

        // Any other type has no children only when a BPELNOAC_ variable named after its internal
        // value is non-empty; for example type X checks BPELNOAC_X.
        String result = maxVarService.getString("BPELNOAC_" +
                                                 pmpTypeMaxvalue, null);
        if (result != null && !result.equals(""))
          hasThem = false;
      }  // end of else lookup
    }  // end of try
    catch (Exception any)
    {
      LogHelper.logException(CLASS, METHOD, any);
    }

    if (isDebug)
      LogHelper.debugExit(CLASS, METHOD, hasThem + "");
    return (hasThem);
  }  // end of PmpHasChildren()

  /**
   * This is called from an external BPEL manager process to notify ISM of
   * a status change due to the BPEL process. It receives the
   * work order number, siteid, orgid, and status from BPEL process, and
   * completes the corresponding WO.
   * @param wonum    unique work order number that is changing status
   * @param siteid   siteid to match with wonum
   * @param orgid    orgid to match with wonum and siteid
   * @param wostatus new status
   */
  @WebMethod
  public void notifyBPELStatus(String wonum, String siteid,
    String orgid, String wostatus) throws MXException, RemoteException{
      final String METHOD = "notifyBPELStatus(wonum,siteid,orgid,wostatus)";
      boolean logDebug = LogHelper.isDebugEnabled();
      if(logDebug) LogHelper.debugEntry(CLASS,
         "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
         "wonum=" + wonum + " siteid= " + siteid + " orgid=" + orgid +
             " wostatus=" + wostatus);

    // Taken once so every status change in this call carries the same timestamp.
    java.util.Date date = MXServer.getMXServer().getDate();
    String woNum         = wonum ;                       // from BPEL
    String woSiteId      = siteid;                       // from BPEL
    String workOrderStatus = wostatus;                     // from BPEL
    // The orgid argument is logged but never used in the query.
    String whereClause     = "wonum = :1";
    whereClause += " and siteid = :2";
    String memo  = null;
    memo = LogHelper.resolveMessage("feature", "StatusChangeSuccess", new Object[] { "BPEL" });
    if (logDebug) LogHelper.debugNote(CLASS, "notifyBPELStatus(wonum,siteid,orgid,wostatus)", "memo is " + memo);
    // Falls back to a fixed memo when the message is not defined.
    if (memo.trim().equals(""))
      memo = "Status has been changed for BPEL";

    if(LogHelper.isInfoEnabled())
      LogHelper.infoNote(CLASS,
         "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
         "Status of external bpel process operation on workorder " +
         woNum + " at SiteID " + woSiteId + " = " + workOrderStatus);

    MXServer mxs = MXServer.getMXServer();
    UserInfo ui = mxs.getSystemUserInfo();
    //Getting workorder mbo for whereClause, since this is discrete value passed from BPEL
    MboSetRemote msr = mxs.getMboSet("WORKORDER",ui);
    try
    {
    SqlFormat sqf = new SqlFormat(ui,whereClause);
    sqf.setObject(1, WORKORDER, "WONUM", woNum);
    sqf.setObject(2, WORKORDER, "SITEID", woSiteId);
    msr.setWhere(sqf.format());
    msr.reset();
    // Only the first match is used; wonum plus siteid is expected to pick one work order.
    WO topMbo = (WO)msr.getMbo(0);
    String pmpType = null;
    String compStatus = null;

    if (logDebug)
      LogHelper.debugNote(CLASS,
         "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
         "topMbo is " + topMbo);

    if(topMbo!=null){
       pmpType = topMbo.getString("PMCOMTYPE");
       // if it's null, pull it from the kid
       if (pmpType == null || pmpType.trim().equals(""))
       {
         MboSetRemote kidSet = topMbo.getMboSet("CHILDREN");
         MboRemote   kid     = null;
         if (kidSet != null)
         {
           kid     = kidSet.getMbo(0);
           if (kid != null)
             pmpType = kid.getString("PMCOMTYPE");

           if (logDebug)
             LogHelper.debugNote(CLASS,
               "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
               "pmpType from kid is " + pmpType);
         }
       }

       compStatus = topMbo.getTranslator().toExternalDefaultValue("WOSTATUS",
                                                         "COMP", topMbo);
       if (logDebug)
         LogHelper.debugNote(CLASS,
            "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
            "compStatus is " + compStatus +
            " pmpType is " + pmpType);
    }
    else
      if (logDebug)
         LogHelper.debugNote(CLASS,
            "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
            "topMbo is null") ;

    // A non-empty type here implies topMbo was found, since pmpType is only set inside the null
    // check.
    if (pmpType != null && !pmpType.trim().equals(""))
     {
      // Saving this set commits the parent and, through its relationship, the child changes made
      // below.
      MboSetRemote thisMboSet = topMbo.getThisMboSet();
      MboSetRemote childMboSet = topMbo.getMboSet("CHILDREN");
      MboRemote woRemote = null;
      long uid = topMbo.getLong(WORKORDERID);
      if (logDebug)
         LogHelper.debugNote(CLASS,
            "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
            "uid is " + uid);

      // Re-fetched by unique id so the work order used is the current one in the set.
      woRemote = thisMboSet.getMboForUniqueId(uid);
      if (logDebug)
         LogHelper.debugNote(CLASS,
            "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
            "woRemote is " + woRemote.toString());

      // set status to "COMP" for  Parent
      if(!((WO)woRemote).getInternalStatus().equalsIgnoreCase("COMP"))
      {
        ((WO)woRemote).changeStatus(compStatus, date, memo, 0L);
        if (logDebug)
           LogHelper.debugNote(CLASS,
            "notifyBPELStatus(wonum,siteid,orgid,wostatus)",
            "set status to " + compStatus + " for wo " +
             woRemote.toString());
      }

      // Cleared only on the parent's row when set; the wostatus argument is ignored and the parent
      // is always completed.
      if (woRemote.getInt(PMCOMBPELINPROG) == 1)
      {
        if (logDebug)
          LogHelper.debugNote(CLASS, METHOD,
               "turning off PMCOMBPELINPROG for " +
              woRemote.toString());
        woRemote.setValue(PMCOMBPELINPROG, false, 11L);
      }
      else
       if (logDebug)
          LogHelper.debugNote(CLASS,
              METHOD, "PMCOMBPELINPROG was not 1 for " +
              woRemote.toString());

      // turn off PMCOMBPELINPROG for the children
      if (PmpHasChildren(pmpType, topMbo))
      {
        if (logDebug) LogHelper.debugNote(CLASS, METHOD,
                    "setting child workorders PMCOMBPELINPROG off");
        int i = 0;
        MboRemote childMbo = null;
        if (childMboSet != null)
        {
          // Walks the set until getMbo returns null past the last row; each child is cleared
          // without checking its value.
          while ((childMbo = childMboSet.getMbo(i)) != null)
          {
            childMbo.setValue(PMCOMBPELINPROG, false, 11L);
            if (logDebug)
              LogHelper.debugNote(CLASS,
                 METHOD, "" + i + ": " +  "turned off PMCOMBPELINPROG");
            i++;
          }
        }
       }  // end of turn off pmcombpelinprog for the children
       thisMboSet.save();
       if (logDebug) LogHelper.debugNote(CLASS, METHOD, "saved the mbo set");
     }  // end of we have a top and a pmptype to use
     else if (logDebug)
     {
       LogHelper.debugNote(CLASS, METHOD, "topMbo or pmpType is null");
     }

    }
    finally
    {
      msr.close();
    }

    if(logDebug)LogHelper.debugExit(CLASS,
         "notifyBPELStatus(wonum,siteid,orgid,wostatus)", "");
  }



 /**
  * For BPEL process -
  * Set the child work order, and its parent unless both are the same
  * work order, in progress.
  * Set the PMCOMBPELINPROG to true to indicate to the mbo that it should
  * never check the authorization - it is already checked in the starting process.
  * Saving is retried while it fails, up to 60 times; then the last error is thrown.
  *
  * @param pwonum       parent work order
  * @param psiteid      parent site id
  * @param wonum        child work order
  * @param siteid       child site id
  * @param activityName activity
  * @throws MXException  on an application error.
  * @throws RemoteException if RMI fails.
  */
  @WebMethod
 public void startWorkOrder(String pwonum, String psiteid,
                            String wonum, String siteid,
                            String activityName) throws MXException, RemoteException
  {
   final String METHOD =
     "startWorkOrder(String pwonum,String psite,String wonum,String site,String activity)";
    boolean logDebug = LogHelper.isDebugEnabled();
    if(logDebug)LogHelper.debugEntry(CLASS,
        "startWorkOrder(String pwonum,String psite,String wonum,String site,String activity)",
        "pwonum= " + pwonum + " wonum= "  + wonum + " activityName=" + activityName);


    boolean isConfig = false;
    boolean isSaved  = false;
    int retry = 0;
    Exception failure = null;
    String memo  = null;
    String childWonum = wonum;
    String parentWonum = pwonum;
    String childSiteId = siteid;
    // A blank or null site id selects work orders with no site instead of binding :2.
    boolean hasSiteId = childSiteId != null && childSiteId.trim().length() != 0;
    String whereClause = "wonum = :1";
    if (!hasSiteId)
    {
      whereClause += " and siteid is null";
    }
    else
    {
      whereClause += " and siteid=:2";
    }

    memo = LogHelper.resolveMessage("feature", "StatusChangeSuccess",
                                    new Object[] { "BPEL" });
    if (logDebug) LogHelper.debugNote(CLASS, METHOD, "memo is " + memo);
    if (memo.trim().equals(""))
        memo = "Status has been changed for BPEL";

    MXServer mxs = MXServer.getMXServer();
    Date date    = mxs.getDate();
    UserInfo ui  = mxs.getSystemUserInfo();

    // the same work order as parent and child means a configuration process
    if (childWonum.equalsIgnoreCase(parentWonum))
    {
      isConfig = true;
      if (logDebug) LogHelper.debugNote(CLASS, METHOD, "isConfig is true");
    }

    // Retries cover optimistic locking conflicts when several SRs start at once; each attempt
    // reloads the work order.
    do
    {
      MboSetRemote msr = null;
      failure = null;
      try
      {
        msr = mxs.getMboSet(WORKORDER,ui);
        SqlFormat sqf = new SqlFormat(ui,whereClause);
        sqf.setObject(1, WORKORDER, "WONUM", childWonum);
        if (hasSiteId)
          sqf.setObject(2, WORKORDER, "SITEID", childSiteId);
        msr.setWhere(sqf.format());
        msr.reset();
        WO woMbo = (WO)msr.getMbo(0);
        String pmpType   = null;
        String woStatus  = null;

        if(woMbo!=null)
        {
          pmpType  = woMbo.getString("PMCOMTYPE");
          // Translates internal INPRG to the site's external value for both parent and child.
          woStatus = woMbo.getTranslator().toExternalDefaultValue("WOSTATUS",
                                                                  "INPRG", woMbo);
          if (logDebug) LogHelper.debugNote(CLASS, METHOD, "woStatus is " +
                                            woStatus + " pmpType=" + pmpType);
          MboSetRemote woSet = woMbo.getThisMboSet();

          if (!isConfig)
          {
            // if it's a regular child start (or existing non configuration
            // pmpType) put the parent started

            MboRemote parentMbo =
              woMbo.getMboSet("WO_PARENT").getMbo(0);
            if (parentMbo != null)
            {
              if (logDebug)
                  LogHelper.debugNote(CLASS, METHOD, "parentMbo is " +
                                      parentMbo.toString());
               // turn on parent's pmcombpelinprog
              if (parentMbo.getInt("PMCOMBPELINPROG") == 0)
              {
                parentMbo.setValue("PMCOMBPELINPROG", true, 11L);
                if (logDebug)
                  LogHelper.debugNote(CLASS, METHOD,
                             "set parent PMCOMBPELINPROG on");
              }
              // the status of the parent is started also
              if (!((WO)parentMbo).getInternalStatus().equalsIgnoreCase("INPRG"))
              {
                if (logDebug) LogHelper.debugNote(CLASS, METHOD,
                                                 "setting parent to " +
                                                 woStatus);
                ((WO)parentMbo).changeStatus(woStatus, date,
                                             memo, 0L);
              }
            }
          }

          // Status changes may reload the set, so the work order is fetched again by unique id.
          long uid = woMbo.getLong("WORKORDERID");
          // we do this because the setting of the status may
          // change the mbo set and we don't want to get a stale mbo set
          MboRemote woRemote = woSet.getMboForUniqueId(uid);
          if(!((WO)woRemote).getInternalStatus().equalsIgnoreCase("INPRG"))
          {
             if (logDebug) LogHelper.debugNote(CLASS, METHOD,
                                               "setting status to " +
                                               woStatus + " for " +
                                               woRemote.toString());
             ((WO)woRemote).changeStatus(woStatus, date,
                                         memo, 0L);
          }

          // turn on PMCOMBPELINPROG since
          // the BPEL process is already authorized from the
          // orchestra.  Also, if it's kicking off a subBPEL,
          // we don't want it checking for authorization

          // turn on the pmcombpelinprg for the current
          // inprg item

          ((WO)woRemote).setValue("PMCOMBPELINPROG", true, 11L);
          if(logDebug)LogHelper.debugNote(CLASS, METHOD,
              "set PMCOMBPELINPROG on for " + woRemote.toString());
          // One save commits the child and its parent together.
          woSet.save();
          isSaved = true;
        }
        else
        {
          if(logDebug)LogHelper.debugNote(CLASS, METHOD, "null woMbo");
          // No matching work order is not retried; 61 ends the loop at once.
          retry = 61;
        }
      }  // end of try
      catch (Exception any)
      {
        // don't log every exception try, because it could be
        // an optimistic locking exception from starting the SRs
        // simultaneously
        failure = any;
        if (retry == 0)
          LogHelper.logException(CLASS, METHOD, any);

        try
        {
          retry++;
          // Waits 3 seconds per failure; with at most 60 attempts this gives up after about 3
          // minutes and throws the last error.
          Thread.sleep(3000);
        }
        catch (InterruptedException ie)
        {
          Thread.currentThread().interrupt();
          break;
        }
      }
      finally
      {
        if (msr != null)
          msr.close();
      }
    }
    while (isSaved == false && retry < 60);

    // the work order was not saved: its caller gets the last error, not a started work order
    if (failure != null)
    {
      if (failure instanceof MXException)
        throw (MXException)failure;
      if (failure instanceof RemoteException)
        throw (RemoteException)failure;
      throw (RuntimeException)failure;
    }

    if(logDebug)LogHelper.debugExit(CLASS,
        "startWorkOrder(String pwonum,String psite,String wonum,String site,String activity)",
        "");
  } // end of startWorkOrder()

}
