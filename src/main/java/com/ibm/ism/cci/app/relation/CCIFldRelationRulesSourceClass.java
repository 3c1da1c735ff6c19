/*
 * Field class for the source class of a relation rule. It runs the inherited validation in every
 * case but one. The exception is when the first record of the field's own set is a classification
 * with an ACTCI use-with entry and the server property relationrules.internal.dwimportactci is set
 * to 1 or Y. The property is read on each call.
 */
package com.ibm.ism.cci.app.relation;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.relation.FldRelationRulesSourceClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Source class field of a relation rule; validation can be bypassed for
 * classifications used with ACTCI.
 */
public class CCIFldRelationRulesSourceClass extends FldRelationRulesSourceClass {

  /**
   * The IBM Copyright reference.
   */
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
      + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract " + "with IBM Corp.\n\n";

  /**
   * This class's Class.
   */
  private static final Class CLASS = CCIFldRelationRulesSourceClass.class;

  /**
   * Constructor.
   * @param mbv MboValue
   * @throws MXException
   * @throws RemoteException
   */
  public CCIFldRelationRulesSourceClass(final MboValue mbv) throws MXException, RemoteException {
    super(mbv);
  }

  /* (non-Javadoc)
   * @see psdi.app.relation.FldRelationRulesSourceClass#validate()
   */
  @Override
  public void validate() throws MXException, RemoteException {
    final String METHOD = "validate";
    
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");    
    
    //check if classstructure has "actci" classificationusewith
    final ClassStructure classStruct = (ClassStructure) this.getMboSet().getMbo(0);
    
    if (classStruct != null) {
      // getUseWith gives null when the classification has no ACTCI entry, and such classes get the
      // normal checks.
      final MboRemote useWith = classStruct.getUseWith("ACTCI");
      if (useWith == null) {
        super.validate();
      } else {
        //this is "actci"
        
        String bypassString;
  
        // The property is looked up again on every validation rather than cached in this class.
        bypassString = MXServer.getMXServer().getConfig().getProperty("relationrules.internal.dwimportactci");
        PmCciLogHelper.debugNote(CLASS, METHOD, "relationrules.internal.dwimportactci property value: " + bypassString);
  
        // Only the exact string 1, or Y in either case, counts as a bypass. A missing property
        // (null) and values such as true or yes fail both tests, so validation still runs.
        final boolean bypassValidation = "1".equals(bypassString) || "Y".equalsIgnoreCase(bypassString);
  
        if (!bypassValidation) {
          super.validate();
        }
      }
    } else {
      // With no record in the set there is no classification to test, so the inherited checks run.
      super.validate();
    }
    
    PmCciLogHelper.debugExit(CLASS, METHOD, "");
  }
}
