/*
 * Chooses an error-handling rule for a landscape work order after a new error, and stores the
 * rule's retry limit and manual-assignment flag in the work order's input container.
 * applyCustomAction reads the message key of the last error log entry as the error code. Only when
 * that code differs from the stored one does it reset the retry counter, record the code, and
 * gather the top work order's service definition and the operation named in the input container.
 * retrieveRule then queries the error rule table with progressively looser filters, and each call
 * writes its outcome to the container.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.mbo.ErrorRuleMboRemote;
import com.ibm.ism.pmzhb.common.mbo.ErrorRuleMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.LogMboRemote;
import com.ibm.ism.pmzhb.sc.app.LogMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOperationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOperationMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class GetRuleAction implements ActionCustomClass
{
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n " +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final Class CLASS = GetRuleAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
    {
        final String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, "applyCustomAction", null);
        // get the top lwo
        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

        // The service definition comes from the top landscape work order, while the error code,
        // operation ID and every value written belong to the work order the action runs on.
        LandscapeWorkorderMboRemote toplwo = lwo.getTopLandscapeWorkorder();
        
        String oldErrorCode = 
                lwo.getInputContainer().getValue("EHWF_ERRORCODE");
        // A missing stored code becomes the empty string so that the first error counts as new;
        // for example, stored null and a last error of E1 compares "" with E1, which differs.
        if (oldErrorCode == null) 
            {
                oldErrorCode = "";
            }
        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", "oldErrorCode="+oldErrorCode);

        // Null here means the work order has no last-error log entry, and then nothing is changed.
        String errorCode = getErrorCode(lwo);
        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", "errorCode="+errorCode);
        
        // Process only if a new error code was read
        if (errorCode != null && !errorCode.equals(oldErrorCode)) 
            {
                // When the same code is read again, for example stored E1 and last error E1, this
                // block is skipped, so EHWF_CURRETRIES keeps its count instead of returning to 0.
                LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", "new ErrorCode unequal to oldErrorCode -> get rule");
                // set num retries to 0
                lwo.getInputContainer().setValue("EHWF_CURRETRIES", "0");
                // set new errorcode
                lwo.getInputContainer().setValue("EHWF_ERRORCODE",errorCode);
            
                // The retry counter and error code are written before this check. With no linked
                // service definition, the code is recorded and retries are reset, but no rule is
                // looked up and the previous EHWF_MAXRETRIES and EHWF_MANUALASSIGN values stay.
                ServiceDefinitionMboSetRemote sdset = 
                    (ServiceDefinitionMboSetRemote) toplwo.getMboSet
                            ("PMZHBWSERVICEDEFINITIONREL");
                if (sdset.count() > 0)
                    {
                        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", 
                            "get name and revision from service definition");
                        // If the relationship returns several service definitions, only the first
                        // is used.
                        ServiceDefinitionMboRemote servicedefinition = 
                            (ServiceDefinitionMboRemote)sdset.getMbo(0);
                        String sdnum = 
                            servicedefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
                        long sdrevision =
                            servicedefinition.getLong(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());  
                        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", "SDNUM="+sdnum);
                        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", "SDREVISION="+sdrevision);
                        
                        // get op name and owner from operation entry
                        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", 
                            "get name and owner from operation");
                        
                        String operationid = lwo.getInputContainer().getValue("$$OPERATION_ID");
                        
                        // get the operation mbo
                        TopologyNodeOperationMboSetRemote operationset = 
                            (TopologyNodeOperationMboSetRemote)
                                MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString());
                        // The operation ID must be the numeric unique ID of a topology node
                        // operation; Long.parseLong throws NumberFormatException for null or
                        // non-numeric text.
                        TopologyNodeOperationMboRemote operation = 
                            (TopologyNodeOperationMboRemote)operationset.getMboForUniqueId(Long.parseLong(operationid));
                        String opnum = operation.getString(WASMBO.A_PMZHBWTNOP.OPNUM.toString());
                        String opowner = operation.getString(WASMBO.A_PMZHBWTNOP.OPOWNER.toString());
                        operationset.close();
                        // The tries below go from most to least specific and stop at the first one
                        // that finds a rule. opowner is passed along, but only opnum enters the
                        // query, and the result of the fourth try is not used.
                        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", "OPNUM="+opnum);
                        LogHelper.debugNote(LOGGER, CLASS, "applyCustomAction", "OPOWNER="+opowner);
                        // Matching:
                        // 1st try: with op, errorcode, sdnum, sdversion
                        if (!retrieveRule(lwo, errorCode, sdnum, sdrevision, opnum, opowner))
                        // 2nd try: with op, any errorcode, sdnum, sdversion
                            if (!retrieveRule(lwo, null, sdnum, sdrevision, opnum, opowner))
                        // 3rd try: with op, errorcode, any sdnum, sdversion
                                if (!retrieveRule(lwo, errorCode, null, -1, opnum, opowner))
                                    {
                                     // 4th try: with op, any errorcode, any sdnum, sdversion
                                     retrieveRule(lwo, null, null, -1, opnum, opowner);
                                    }
                                   
                    }
            }
      LogHelper.debugExit(LOGGER, CLASS, "applyCustomAction", null);
    }
    
    /**
     * Returns true when at least one error rule matches the operation number and, when given, the
     * service definition number plus revision and the error code. A null sdnum or errorCode drops
     * that filter, so sdrevision is ignored whenever sdnum is null, as with the -1 the caller
     * passes. Whatever the outcome, it writes EHWF_MANUALASSIGN and EHWF_MAXRETRIES, so the last
     * call that runs decides the stored values.
     */
    private boolean
      retrieveRule(LandscapeWorkorderMboRemote lwo, String errorCode,
      String sdnum, long sdrevision, String opnum, String opowner)
      throws
      RemoteException,
      MXException
    {
      final String METHOD = "retrieveRule";
      LogHelper.debugEntry(LOGGER, CLASS, "retrieveRule", null);

      // These defaults, store-yes and 0 retries, are what gets written when no rule matches.
      String assignValue = MXFormat.getStoreYesValue();
      long maxretries = 0;
      boolean getrule = false;

      ErrorRuleMboSetRemote
        ruleset =
          (ErrorRuleMboSetRemote)
          MboHelper.getMboSetFromMXServer("PMZHBCEHRL");

      // All three clause parts are built up front. escapeSql maps null to null, so the parts for a
      // null sdnum or errorCode contain the text null, but they are never appended.
      String
        whereclausepartopnum =
          COMMONMBO.A_PMZHBCEHRL.OPNUM.toString() +
          "='" + escapeSql(opnum) + "'";
      String
        whereclausepartsdnum =
          COMMONMBO.A_PMZHBCEHRL.SDNUM.toString() +
          "='" + escapeSql(sdnum)
        + "' and " +
        COMMONMBO.A_PMZHBCEHRL.DEFINITIONREVISION.toString() +
        "=" + sdrevision;
      String
        whereclauseparterrorcode =
          COMMONMBO.A_PMZHBCEHRL.ERRORCODE.toString() +
          "='" + escapeSql(errorCode) + "'";

      // For opnum OP1, sdnum SD1, revision 3 and errorCode E1, this yields the operation, service
      // definition, revision and error code conditions joined by and in that order; with both
      // sdnum and errorCode null, only the operation condition remains.
      String
        whereclause =
          whereclausepartopnum;

      if (sdnum != null)
      {
        whereclause =
          whereclause +
          " and " + whereclausepartsdnum;
      }
      if (errorCode != null)
      {
        whereclause =
          whereclause +
          " and " + whereclauseparterrorcode;
      }
      LogHelper.debugNote(LOGGER, CLASS, "retrieveRule", "whereclause=" +
        whereclause);
      ruleset.setWhere(whereclause);

      if (ruleset.count() > 0)
      {
        // error rule found and
        // get assignment after retries if any
        getrule = true;
        // If several rules match, the first row of the set is used.
        ErrorRuleMboRemote
          rule =

            (ErrorRuleMboRemote)
            ruleset.getMbo(0);
        maxretries = rule.getLong
            ("MAXRETRIES");

        boolean
          doassign =
            rule.
            getBoolean
            ("ASSIGNMENTAFTERRETRIES");

        // ASSIGNMENTAFTERRETRIES false switches the stored flag to the store-no value, while true
        // keeps store-yes.
        if (!doassign)
        {
          assignValue = MXFormat.getStoreNoValue();

        }
        // The log shows n/a as the error code for the wildcard tries, where errorCode is null.
        lwo.addLogEntry("ctjzh",
          "CTJZH0071I", new String[] {
          errorCode != null ?
            errorCode : "n/a"
            ,Long.toString(maxretries)
            ,assignValue}, "LSWO");

      }
      // The container writes below happen even when nothing matched, so a failed try overwrites an
      // earlier call's values with the defaults, store-yes and 0.
      ruleset.close();
      // set the manual assignment to the retrieved value
      lwo.getInputContainer().setValue("EHWF_MANUALASSIGN",
        assignValue);
      lwo.getInputContainer().setValue("EHWF_MAXRETRIES",
        Long.toString(maxretries));
      LogHelper.debugNote(LOGGER, CLASS, "retrieveRule",
        "manualAssignment=" + assignValue);
      LogHelper.debugNote(LOGGER, CLASS, "retrieveRule",
        "maxRetries=" + Long.toString(maxretries));
      LogHelper.debugExit(LOGGER, CLASS, "retrieveRule", null);

      return getrule;

    }
    
    /**
     * Returns the MESSAGE_KEY of the first entry in the PMZHBLASTECREL relationship, or null when
     * that set is empty. The message key serves as the error code for rule matching.
     */
    private String getErrorCode
                    (LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException
    {
        final String METHOD = "getErrorCode";
        LogHelper.debugEntry(LOGGER, CLASS, "getErrorCode", null);
        
        String errorCode = null;
        
     // get the last error log entry
        LogMboSetRemote logset = 
                            (LogMboSetRemote) lwo.getMboSet("PMZHBLASTECREL");
        if (logset.count() > 0)
              {
            // read the message key of the last error
                LogMboRemote logentry = (LogMboRemote) logset.getMbo(0);
                errorCode = logentry.getString("MESSAGE_KEY");
            }
        LogHelper.debugExit(LOGGER, CLASS, "getErrorCode", "errorCode=" + errorCode);
            return errorCode;
    }
    
    /**
     * Doubles single quotes so the value can be used inside a quoted SQL literal.
     */
    private static String escapeSql(String value)
    {
        // Doubling quotes, so that O'X becomes O''X, keeps a value from ending the SQL literal
        // early; null passes through so that callers can leave that clause out.
        return value == null ? null : value.replace("'", "''");
    }
    
}
