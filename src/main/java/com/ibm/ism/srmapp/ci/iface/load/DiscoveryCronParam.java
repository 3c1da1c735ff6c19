/*
 * Validates a discovery cron task instance's SYSTEMNAME, SERVICENAME, ACTION and SCOPE parameters
 * inside a non-persistent MBO. The instance must be attached with setDiscoveryInstance before
 * appValidate runs. appValidate reads the instance's parameter set and falls back to stored
 * CRONTASKPARAM rows for any parameter missing there. It copies the four values into this MBO's
 * attributes, then checks system and service, scope, and action, in that order. The static checks
 * query tables through CILoadUtility.retrieveMBOList and report problems as MXApplicationException
 * in the tfmsda group.
 */
package com.ibm.ism.srmapp.ci.iface.load;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * MBO to hold those parameters when a Discovery cron param instance is requested.
 * It is for more convenience to validate them.
 *
 */
public class DiscoveryCronParam extends NonPersistentMbo implements NonPersistentMboRemote {

  private static final long serialVersionUID = 1L;

  /**
   * Null until setDiscoveryInstance is called, and appValidate dereferences it without a check.
   */
  private CrontaskInstanceRemote discoveryInstance = null;

  /**
   * Constructor.
   */
  public DiscoveryCronParam(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }

  /**
   * Set target Discovery instance
   */
  public void setDiscoveryInstance (CrontaskInstanceRemote inst){
    discoveryInstance = inst;
  }

  /**
   * Get target Discovery instance
   */
  public CrontaskInstanceRemote getDiscoveryInstance(){
    return discoveryInstance;
  }

  public void add() throws MXException, RemoteException {
    super.add();
  }

  public void init() throws MXException {
    super.init();
  }

  protected void save() throws MXException, RemoteException {
    // validate runs first, so a thrown validation error stops super.save.
    validate();
    super.save();
  }

  /**
   * Validates parameters in a discovery instance
   */
  public void appValidate() throws MXException, RemoteException {
    super.appValidate();

    // This local shadows the field with the same value.
    CrontaskInstanceRemote discoveryInstance = getDiscoveryInstance();

    String systemParam = null,serviceParam = null, actionParam = null, scopeParam = null;
    MboSetRemote params = discoveryInstance.getParameterSet();
    MboRemote param = null;
    Map <String,String> displayedParams = new HashMap<String,String>();
    String fldName;
    String taskName ,instancekName ;
    String whereBase ;

    try {
      // Maps each parameter name to its displayed value; if a name repeats, the last one wins.
      for (int i = 0; (param = params.getMbo(i)) != null; i++) {
        fldName = param.getString("parameter");
        displayedParams.put(fldName,param.getString("dispvalue"));
      }

      // The id is expected as the task name, a dot, then the instance name: "TASK.INST" gives
      // "TASK" and "INST". An id without a dot makes the index-1 access throw.
      taskName = discoveryInstance.getId().split("\\.")[0];
      instancekName = discoveryInstance.getId().split("\\.")[1];
      // Quotes are doubled so the names stay inside their literals. Each fallback appends a
      // parameter name and the closing quote.
      whereBase =
          "CRONTASKNAME = '" + taskName.replace("'", "''") + "' and INSTANCENAME = '"
              + instancekName.replace("'", "''") + "' and PARAMETER = '";

      // Each of the four parameters prefers the parameter-set value, otherwise the stored VALUE.
      // With no stored row, the key array is empty and indexing it throws. With several rows,
      // whichever key the HashMap yields first is used.
      if (displayedParams.containsKey(CILoadUtility.DISCOVERY_SYSTEMNAME_PARAM_NAME)) {
        systemParam = displayedParams.get(CILoadUtility.DISCOVERY_SYSTEMNAME_PARAM_NAME);
      } else {
        String where = whereBase + CILoadUtility.DISCOVERY_SYSTEMNAME_PARAM_NAME + "'";
        systemParam =
            (String) CILoadUtility.retrieveMBOList("CRONTASKPARAM", "VALUE", null, null, where, null).keySet().toArray()[0];
      }

      if (displayedParams.containsKey(CILoadUtility.DISCOVERY_SERVICENAME_PARAM_NAME)) {
        serviceParam = displayedParams.get(CILoadUtility.DISCOVERY_SERVICENAME_PARAM_NAME);
      } else {
        String where = whereBase + CILoadUtility.DISCOVERY_SERVICENAME_PARAM_NAME + "'";
        serviceParam =
            (String) CILoadUtility.retrieveMBOList("CRONTASKPARAM", "VALUE", null, null, where, null).keySet().toArray()[0];
      }

      if (displayedParams.containsKey(CILoadUtility.DISCOVERY_ACTION_PARAM_NAME)) {
        actionParam = displayedParams.get(CILoadUtility.DISCOVERY_ACTION_PARAM_NAME);
      } else {
        String where = whereBase + CILoadUtility.DISCOVERY_ACTION_PARAM_NAME + "'";
        actionParam =
            (String) CILoadUtility.retrieveMBOList("CRONTASKPARAM", "VALUE", null, null, where, null).keySet().toArray()[0];
      }

      if (displayedParams.containsKey(CILoadUtility.DISCOVERY_SCOPE_PARAM_NAME)) {
        scopeParam = displayedParams.get(CILoadUtility.DISCOVERY_SCOPE_PARAM_NAME);
      } else {
        String where = whereBase + CILoadUtility.DISCOVERY_SCOPE_PARAM_NAME + "'";
        scopeParam =
            (String) CILoadUtility.retrieveMBOList("CRONTASKPARAM", "VALUE", null, null, where, null).keySet().toArray()[0];
      }

      // Values are written before validation, so they are set even when a check below throws.
      setValue(CILoadUtility.DISCOVERY_SYSTEMNAME_PARAM_NAME, systemParam);
      setValue(CILoadUtility.DISCOVERY_SERVICENAME_PARAM_NAME, serviceParam);
      setValue(CILoadUtility.DISCOVERY_ACTION_PARAM_NAME, actionParam);
      setValue(CILoadUtility.DISCOVERY_SCOPE_PARAM_NAME, scopeParam);

      // A bad system or service is reported before any scope or action error.
      validateSystemService(systemParam, serviceParam);
      validateScope(scopeParam);
      // The full id is passed because validateAction matches instance names as substrings of it.
      validateAction(discoveryInstance.getId(), actionParam);
    }finally {
      params = null;
      param = null;
      displayedParams = null;
      fldName = null;
      taskName = null;
      instancekName = null;
      whereBase = null;
    }

  }


  /**
   * It validates that service and system provided exist and the relationship among them (service needs to be enabled
   * in the specified external system)
   * @throws MXApplicationException
   */
  public static void validateSystemService(String system, String service) throws MXException, RemoteException{
    // Fails in three steps, each with its own message. Both names must be non-empty, then each
    // must exist (MAXEXTSYSTEM by EXTSYSNAME, MAXIFACEIN by IFACENAME). Finally, a MAXEXTIFACEIN
    // row must link that service to that system.
    Map<String, String> externalSys = null , entServ = null, sysServRel = null;

    try {
      Object[] paramsNames = { CILoadUtility.DISCOVERY_SERVICENAME_PARAM_NAME, CILoadUtility.DISCOVERY_SYSTEMNAME_PARAM_NAME };

      if (system==null || system.length()==0 || service==null || service.length()==0) {
        throw new MXApplicationException("tfmsda", "invalidSysServ", paramsNames);
      }

      externalSys = CILoadUtility.retrieveMBOList("MAXEXTSYSTEM", "EXTSYSNAME", "EXTSYSNAME", system, null, null);
      entServ = CILoadUtility.retrieveMBOList("MAXIFACEIN", "IFACENAME", "IFACENAME", service, null, null);

      if (externalSys == null || externalSys.isEmpty() || entServ == null || entServ.isEmpty()){
        throw new MXApplicationException("tfmsda", "invalidSysServ", paramsNames);
      }

      // Quotes are doubled so each name stays inside its literal.
      sysServRel = CILoadUtility.retrieveMBOList("MAXEXTIFACEIN", "IFACENAME", null, null,
          "IFACENAME='" + service.replace("'", "''") + "' and EXTSYSNAME='" + system.replace("'", "''") + "'",
          null);

      if (sysServRel == null || sysServRel.isEmpty()) {
        throw new MXApplicationException("tfmsda", "invalidSysServRel", paramsNames);
      }
    } finally {
      externalSys = null;
      entServ = null;
      sysServRel = null;
    }

  }


  /**
   * Validates scope parameter syntax
   * @throws MXApplicationException
   */
  public static void validateScope(String scope) throws MXApplicationException{
    // A null or empty scope passes without checks. Otherwise every whitespace-separated target
    // must pass validateTargets.
    Object[] paramName = null;
    String[] targets = null;

    if (scope != null &&
        scope.length() != 0){

      try {
        paramName = new Object[] { CILoadUtility.DISCOVERY_SCOPE_PARAM_NAME };
        targets = CILoadUtility.parseScope(scope);

        if (targets != null &&
            !validateTargets(targets)) {
          throw new MXApplicationException("tfmsda", "scopeDiscoParam", paramName);
        }
      } finally {
        paramName = null;
        targets = null;
      }
    }
  }


  // Presented Format: <targets> = Any number of groups of four numbers separated by a "." (utiliy IP)
  // <target> = <group>.<group>.<group>.<group>
  // <group> = <num>              i.e: 138   /0-255
  //         = <initial> "/" <bits>   IP with amount of bits belonging to its netmask   i.e: 10.120.0.0/16  /0-255,0-32
  //         = <initial> "," <final>  IPs within a range   i.e: 203.0,113.89  /0-255,0-255
  //         = <initial> "-" <final>    Range-based IPs  i.e: 1-3.0.28-34.4-8   /0-255,0-255
  /**
   * Validates that every target has four groups and only uses the allowed separators "/ , -"
   */
  public static boolean validateTargets (String[] targets){
    boolean validTarget =  true;
    String[] parts;

    for (String target:targets){
      // Leading and trailing separators are rejected for the whole target only, not for each
      // group.
      if((target.startsWith("/")) ||
          (target.startsWith(",")) ||
          (target.startsWith("-"))) {
        return false;
      }

      if((target.endsWith("/")) ||
          (target.endsWith(",")) ||
          (target.endsWith("-"))) { 
        return false;
      }

      // Exactly four groups are required. An empty group, as in "1..2.3", fails later because ""
      // does not parse.
      parts = target.split("\\.");         

      if(parts.length != 4){
        return false;
      }

      // The separator is picked by first match: "/" before "," before "-". A plain number goes
      // through the "-" branch and yields one piece.
      for (String digits: parts){
        if(digits.contains("/")){
          validTarget = validatePart(digits, "\\/");
        }else if(digits.contains(",")){
          validTarget = validatePart(digits, ",");
        }else{
          validTarget = validatePart(digits, "-");

        }

        if(!validTarget){
          return validTarget;
        }

      }

    }

    return true;
  }


  /**
   * Checks numbers and separators that conforms  TARGETS  which use  "/ , -" symbols 
   * for specifying address range and netmask.
   */
  public static boolean validatePart (String part, String separator){


    // separator is a regex for split and is also compared literally below, so the netmask case
    // needs exactly "\\/". The first number must be 0-255. The second must be 0-32 after "/" and
    // 0-255 after ","; after "-", it must also exceed the first, so "4-8" passes and "5-5" fails.
    // More than two pieces, or any parse error such as empty or non-numeric text, returns false.
    try{
      String[] numBitsParts = part.split(separator);

      if(numBitsParts.length > 2){
        return false;
      }

      if(numBitsParts.length > 0){

        int i = Integer.parseInt(numBitsParts[0]);

        if(i < 0 || i > 255){
          return false;
        }

        if(numBitsParts.length == 2){
          int j = Integer.parseInt(numBitsParts[1]);

          if(separator.equals("\\/")){
            if(j < 0 || j > 32){
              return false;
            }
          }

          if(separator.equals(",")){
            if(j < 0 || j > 255){
              return false;
            }
          }

          if(separator.equals("-")){
            if(j < 0 || j > 255 || j <= i){
              return false;
            }
          }
        }
      }

      return true;

    }catch (Exception e){
      return false;
    }

  }

  /**
   * Validates that the action parameter has correct value and it matches the instance name
   * @throws MXApplicationException
   */
  public static void validateAction(String instance, String action) throws MXApplicationException{
    Object[] paramsNames;

    // A null or empty action passes. Otherwise the instance pairing is checked first, ignoring
    // case. For example, an id containing AddNewDiscoveredCIs with action "addchange" throws
    // instanceActionDiscoParam.
    if (action != null && action.length() != 0){
      if(instance.contains(CILoadUtility.DISCOVERY_ADD_INSTANCE_NAME) &&
          !action.equalsIgnoreCase(CILoadUtility.DISCOVERY_ADD_ACTION_NAME)) {


        paramsNames =  new Object[]{ CILoadUtility.DISCOVERY_ACTION_PARAM_NAME,
            CILoadUtility.DISCOVERY_ADD_INSTANCE_NAME,
            CILoadUtility.DISCOVERY_ADD_ACTION_NAME };
        throw new MXApplicationException("tfmsda", "instanceActionDiscoParam", paramsNames);
      }else if(instance.contains(CILoadUtility.DISCOVERY_UPDATE_INSTANCE_NAME) &&
          !action.equalsIgnoreCase(CILoadUtility.DISCOVERY_UPDATE_ACTION_NAME)) {

        paramsNames =  new Object[]{ CILoadUtility.DISCOVERY_ACTION_PARAM_NAME,
            CILoadUtility.DISCOVERY_UPDATE_INSTANCE_NAME,
            CILoadUtility.DISCOVERY_UPDATE_ACTION_NAME };
        throw new MXApplicationException("tfmsda", "instanceActionDiscoParam", paramsNames);
      }

      // Reached by matching pairs or by instances matching neither name. Any action other than the
      // two known ones throws actionDiscoParam.
      if(!action.equalsIgnoreCase(CILoadUtility.DISCOVERY_ADD_ACTION_NAME) &&
          !action.equalsIgnoreCase(CILoadUtility.DISCOVERY_UPDATE_ACTION_NAME)){

        paramsNames =  new Object[]{CILoadUtility.DISCOVERY_ACTION_PARAM_NAME,
            CILoadUtility.DISCOVERY_ADD_ACTION_NAME ,
            CILoadUtility.DISCOVERY_UPDATE_ACTION_NAME };
        throw new MXApplicationException("tfmsda", "actionDiscoParam", paramsNames);
      }




    }
  }

  /**
   * When the instance is active, throws if any GLCONFIGURE record exists.
   * @throws MXApplicationException
   */
  public static void checkOrgAndSite(String activeInstance) throws MXException, RemoteException{
    Map<String, String> orgAndSiteRunIndicator = null;

    try {
      // activeInstance must not be null. "y" and "true" count as active in any case, "1" only
      // exactly, and any other value skips the lookup.
      if (activeInstance.equalsIgnoreCase("y") ||
          activeInstance.equalsIgnoreCase("true") ||
          activeInstance.equals("1")){
        orgAndSiteRunIndicator = CILoadUtility.retrieveMBOList("GLCONFIGURE", "GLCONFIGUREID", null, null, null, null);
        if (orgAndSiteRunIndicator != null &&
            !orgAndSiteRunIndicator.isEmpty()) {
          throw new MXApplicationException("tfmsda", "runOrgSiteBeforeDiscovery");
        }
      }
    } finally {
      orgAndSiteRunIndicator = null;
    }
  }


}
