/*
 * Field logic for a ticket's known-error flag: after the inherited action runs, it refuses to set
 * the flag on a PROBLEM record that lacks a cause, a resolution or a classification. Each gap
 * throws an application exception with its own message, and setting the flag on any other record
 * type, or clearing it, passes through unchecked.
 */
package com.ibm.tsd.pmcom.app.ticket;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkIsKnowError;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldTkIsKnowError extends FldTkIsKnowError
{
  TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
  private static final Class CLASS = PmFldTkIsKnowError.class;

  public PmFldTkIsKnowError(MboValue mbv)
    throws MXException
  {
    super(mbv);
  }

  public void action() throws MXException, RemoteException
  {
    String METHOD = "action";
    // The inherited action is called first, so the checks below run only after it returns.
    super.action();
    Mbo ticketMbo = getMboValue().getMbo();
    this.comLogger.debugEntry(CLASS, METHOD, "\n---- PmFldTkIsKnowError.validate()----ticketMbo.getName() = " + ticketMbo.getName() + "---true/false-- = " + getMboValue().getBoolean());
    // Only for PROBLEM records being marked as a known error: cause, resolution and classification
    // are all required before the change is kept.
    if ((ticketMbo.getName().equals("PROBLEM")) && (getMboValue().getBoolean())) {
      // Classification is checked only once both texts are present, so a record missing all three
      // gets the cause or resolution error first.
      if ((ticketMbo.getString("fr1code_longdescription").equals("")) || (ticketMbo.getString("fr2code_longdescription").equals(""))) {
        this.comLogger.errorNote(CLASS, METHOD, "Either cause or resolution has not been specified in the Solution Details");
        throw new TSDApplicationException(TSDCommonMessage.CTGRD00005E_IsKnownError);
      }

      if (ticketMbo.getString("CLASSIFICATIONID").equals("")) {
        this.comLogger.errorNote(CLASS, METHOD, "Classification has not been specified");
        throw new TSDApplicationException(TSDCommonMessage.CTGRD0049E_classifyIfIsKnownError);
      }

    }

    this.comLogger.debugExit(CLASS, METHOD);
  }
}
