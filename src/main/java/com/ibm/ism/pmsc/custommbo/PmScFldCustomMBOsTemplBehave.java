/*
 * Field action for the template behavior that keeps OBJECTSTRUCTURE in step with it: the field is
 * required when COPYSOME is chosen, and cleared and optional otherwise. It works alongside
 * PmScCustomMBOs.appValidate, which also demands the structure for COPYSOME.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Makes OBJECTSTRUCTURE required only for the COPYSOME template behavior.
 */
public class PmScFldCustomMBOsTemplBehave extends MboValueAdapter {

  public static final String COPYRIGHT = "Example Confidential OCO Source Material\n"
      + "5725-E24 (C) COPYRIGHT Example Corp. 2007, 2012\n"
      + "The source code for this program is not published or otherwise divested\n"
      + "of its trade secrets, irrespective of what has been deposited with the\n"
      + "U.S. Copyright Office.";

    Class<PmScFldCustomMBOsTemplBehave> CLASSNAME = PmScFldCustomMBOsTemplBehave.class;
    ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

  public PmScFldCustomMBOsTemplBehave(MboValue mbv) throws MXException {
    super(mbv);
  }

  public void action() throws MXException, RemoteException
  {
    final String METHOD = "action";
    log.debugEntry(CLASSNAME, METHOD);
    PmScCustomMBOs customMBO = (PmScCustomMBOs) getMboValue().getMbo();
    // The field's value is compared, ignoring case, with the default external synonym of COPYSOME
    // for this row, rather than translated to its internal value as appValidate does.
    if (!getMboValue().getString().equalsIgnoreCase(
        this.getTranslator().toExternalDefaultValue(
            "PMSCTEMPLBEHAVE", "COPYSOME", customMBO))) {
        // Leaving COPYSOME clears the structure and drops its REQUIRED flag, so appValidate
        // finds nothing to demand.
        customMBO.setValueNull("OBJECTSTRUCTURE", 11L);
        customMBO.setFieldFlag("OBJECTSTRUCTURE", MboConstants.REQUIRED, false);
    } else {
        // Only the flag changes here; any structure already entered is kept.
        customMBO.setFieldFlag("OBJECTSTRUCTURE", MboConstants.REQUIRED, true);
    }
    log.debugExit(CLASSNAME, METHOD);
  }
}
