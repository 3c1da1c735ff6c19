/*
 * Field validation for PRESENTATIONTYPE that guards a switch to DEFAULT while the row still owns
 * custom MBOs. It asks the user through the framework's yes/no/cancel exception. Yes deletes and
 * saves the custom MBOs, no puts the type back to CUSTOM, and any other answer leaves the change
 * as entered.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * This class represents field specific business logic. The associated
 * field is specified by the database relationship set when using the Configure
 * Database action.
 */
public class PmScFldPresentationType extends MboValueAdapter {

    Class<PmScFldPresentationType> CLASSNAME = PmScFldPresentationType.class;
    ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

  public PmScFldPresentationType(MboValue mbv) {
    super(mbv);
  }

  public void validate() throws MXException, RemoteException 
  {
    final String METHOD = "validate";
    log.debugEntry(CLASSNAME, METHOD);
    MboValue Mbv = getMboValue();
    MboRemote thisMbo = Mbv.getMbo();
    String defType = Mbv.getString();
    UserInfo userInfo = thisMbo.getUserInfo();
    // Translating to the internal value lets any synonym of DEFAULT trigger the check; the
    // comparison below is case-sensitive.
    String presentType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
        "PRESENTATIONTYPE", defType);
    PmScCustomMBOsSetRemote customMbos = (PmScCustomMBOsSetRemote) thisMbo.getMboSet("PMSCCUSTOMMBOS");

    // A switch to DEFAULT with no custom MBOs, or to any other type, passes without a question.
    if (presentType.equals("DEFAULT") && customMbos.count() != 0) {
        //dialog here
        int userInput = MXApplicationYesNoCancelException.getUserInput(
            "PmScFldPresentationType", MXServer.getMXServer(), userInfo);        

        // The first pass finds no stored answer and throws to show the question; the answer is
        // later read back under the same key, PmScFldPresentationType.
        switch (userInput) {
            case -1:
                // no answer yet, ask the user
                throw new MXApplicationYesNoCancelException(
                    "PmScFldPresentationType", "pmsccomp", "deleteCustomMBOs");
            case 8:
                // yes
                customMbos.deleteAll();
                // The deletions are saved at once through the set rather than waiting for the
                // owner's save.
                customMbos.save();
                log.debugNote(CLASSNAME, METHOD, "delete mbos");
                break;
            case 16:
                // no: set default as custom
                thisMbo.setValue(
                    "PRESENTATIONTYPE", 
                    MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
                        "PRESENTATIONTYPE", "CUSTOM"), MboConstants.NOACCESSCHECK);
                log.debugNote(CLASSNAME, METHOD, "setting to custom");
                log.debugExit(CLASSNAME, METHOD);
                return;
            // Cancel or any unrecognised answer keeps the new value without deleting anything.
            default:
                break;
        }
    }
    log.debugExit(CLASSNAME, METHOD);    
  }
}
