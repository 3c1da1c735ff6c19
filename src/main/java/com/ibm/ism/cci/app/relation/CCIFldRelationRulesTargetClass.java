/*
 * Field class for the target class of a relation rule, mirroring the source-class field. It runs
 * the inherited validation unless two things hold: the first record of the field's set is a
 * classification used with ACTCI, and the server property relationrules.internal.dwimportactci is
 * 1, Y or y. Other classifications, and an empty set, are always validated.
 */
package com.ibm.ism.cci.app.relation;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.relation.FldRelationRulesTargetClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Target class field of a relation rule; validation can be bypassed for
 * classifications used with ACTCI.
 */
public class CCIFldRelationRulesTargetClass extends FldRelationRulesTargetClass {


  /**
   * The IBM Copyright reference.
   */
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
      + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract " + "with IBM Corp.\n\n";

  /**
   * This class's Class.
   */
  private static final Class CLASS = CCIFldRelationRulesTargetClass.class;

  /**
   * Constructor.
   * @param mbv MboValue
   * @throws MXException
   * @throws RemoteException
   */
  public CCIFldRelationRulesTargetClass(final MboValue mbv) throws MXException, RemoteException {
    super(mbv);
  }

  /* (non-Javadoc)
   * @see psdi.app.relation.FldRelationRulesTargetClass#validate()
   */
  @Override
  public void validate() throws MXException, RemoteException {
    final String METHOD = "validate";
    
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");    
    
    //check if classstructure has "actci" classificationusewith
    final ClassStructure classStruct = (ClassStructure) this.getMboSet().getMbo(0);
    
    if (classStruct != null) {
      // A null result means no ACTCI use-with entry, so the normal checks apply.
      final MboRemote useWith = classStruct.getUseWith("ACTCI");
      if (useWith == null) {
        super.validate();
      } else {
        //this is "actci"
        
        String bypassString;
  
        // The server configuration is consulted on every call, so this path depends on the current
        // property value.
        bypassString = MXServer.getMXServer().getConfig().getProperty("relationrules.internal.dwimportactci");
        PmCciLogHelper.debugNote(CLASS, METHOD, "relationrules.internal.dwimportactci property value: " + bypassString);
  
        // A null property fails both comparisons and leaves validation on. For example, a value of
        // y bypasses, while 0 or true does not.
        final boolean bypassValidation = "1".equals(bypassString) || "Y".equalsIgnoreCase(bypassString);
  
        if (!bypassValidation) {
          super.validate();
        }
      }
    } else {
      // No classification record is available to inspect, so the inherited checks run.
      super.validate();
    }
    
    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }
}
