/*
 * Field validation for MAX that refuses a negative number or a value below a non-null MIN, raising
 * a system message in either case.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates the MAX field against MIN.
 */
public class PmScFldCustomMBOsMax extends MboValueAdapter {

    Class<PmScFldCustomMBOsMax> CLASSNAME = PmScFldCustomMBOsMax.class;
    ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

  public PmScFldCustomMBOsMax(MboValue mbv) {
    super(mbv);
  }

  public void validate() throws MXException, RemoteException 
  {
    final String METHOD = "validate";
    log.debugEntry(CLASSNAME, METHOD);
    super.validate();
    MboRemote mbo = getMboValue().getMbo();
    int max = getMboValue().getInt();
    int min = mbo.getInt("MIN");
    // A null MAX skips both checks, so clearing the field passes them.
    if (!getMboValue().isNull()) {
        // Negative values fail first; otherwise the MIN check applies only when MIN is set.
        // Example: MIN 5 with MAX 3 fails, MAX 3 with MIN null passes, and MAX equal to MIN passes
        // because the test is strictly less.
        if (max < 0) {
            // error, not allowed
            log.debugNote(CLASSNAME, METHOD, "invalid number");
            log.debugExit(CLASSNAME, METHOD);
            throw new MXApplicationException("system", "invalidnumber");
        } else if (!mbo.isNull("MIN") && max < min) {
            // error, not allowed
            log.debugNote(CLASSNAME, METHOD, "min larger than max");
            log.debugExit(CLASSNAME, METHOD);
            throw new MXApplicationException("system", "minLargerThanMax");
        }
    }
    log.debugExit(CLASSNAME, METHOD);
  }
}
