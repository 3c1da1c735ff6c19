package psdi.pmcfg.app.cilifecycle;

import psdi.mbo.MboSetRemote;

/** This collection class corresponds to {@link PmCfgLifecycleState}
 *
 */
public interface PmCfgLifecycleStateSetRemote extends MboSetRemote {
  String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /** The STAT2LC relationship relates to the enclosing lifecycle.
   */
  String STAT2LC = "PMCFGSTAT2LC";
  /** The TRANSITIONS relationship returns the target states that can be reached
   * from this state. */
  String TRANSITIONS = "PMCFGSTAT2TARG"; 
  /** A transitions relationship of this state. */
  String TRANSITIONS2 = "PMCFGSTAT2TRAN";
  /** A relationship including all transitions of this state. */
  String ALL_TRANSITIONS = "PMCFGSTAT2ALLTRAN";

  /** LIFECYCLE is a field. */
  String LIFECYCLE=  "LIFECYCLE";
  /** STATE is a field. */
  String STATE=  "STATE";
  /** LCNAME is a field. */
  String LCNAME=  "LCNAME";
  /** DESCRIPTION is a field. */
  String DESCRIPTION=  "DESCRIPTION";
  /** IS_DEFAULT is a field. */
  String IS_DEFAULT=  "IS_DEFAULT";
  /** IS_PROTECTED is a field. */
  String IS_PROTECTED=  "IS_PROTECTED";
  /** ID is a field. */
  String ID=  "PMCFGLCSTATID";
  
  /** TABLE is the table name. */
  String TABLE=  "PMCFGLCSTAT";
}
