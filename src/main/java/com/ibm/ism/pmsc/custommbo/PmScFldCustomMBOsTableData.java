package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Enables or disables the MIN and MAX fields depending on this flag.
 */
public class PmScFldCustomMBOsTableData extends MboValueAdapter {

  public static final String COPYRIGHT = "Example Confidential OCO Source Material\n"
      + "5725-E24 (C) COPYRIGHT Example Corp. 2007, 2012\n"
      + "The source code for this program is not published or otherwise divested\n"
      + "of its trade secrets, irrespective of what has been deposited with the\n"
      + "U.S. Copyright Office.";
    
    private static final Class CLASSNAME = PmScFldCustomMBOsTableData.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
    
  public PmScFldCustomMBOsTableData() {
  }

  public PmScFldCustomMBOsTableData(MboValue mbv) {
    super(mbv);
  }

  public void init() throws MXException, RemoteException 
  {
    // At load time, when the flag is off, MIN and MAX get READONLY set; action sets the same flag
    // when the flag is turned off and clears it when it is turned on.
    if (!getMboValue().getBoolean()) {
      getMboValue("MIN").setFlag(MboConstants.READONLY, true);
      getMboValue("MAX").setFlag(MboConstants.READONLY, true);
    }
  }    

  public void action() throws MXException, RemoteException 
  {
      super.action();
      final String METHOD = "action";
      log.debugEntry(CLASSNAME, "action");
      MboValue thisValue = getMboValue(); 
      
      PmScCustomMBOsRemote customMbo = (PmScCustomMBOsRemote) thisValue.getMbo();
      
    // Turning the flag off nulls MIN and MAX before setting READONLY on them.
    if (!getMboValue().getBoolean()) { 
    // needs to update min and max
        customMbo.setValueNull("MIN", 11L);
        customMbo.setFieldFlag("MIN", MboConstants.READONLY, true);
        customMbo.setValueNull("MAX", 11L);
        customMbo.setFieldFlag("MAX", MboConstants.READONLY, true);
    } else {
        // READONLY is cleared before the fields are written so that the writes below are not
        // refused.
        customMbo.setFieldFlag("MIN", MboConstants.READONLY, false);
        customMbo.setValue("MIN", "", 11L);
        customMbo.setFieldFlag("MAX", MboConstants.READONLY, false);
        customMbo.setValue("MAX", "", 11L);
    }
    log.debugExit(CLASSNAME, "action");
  }
}
