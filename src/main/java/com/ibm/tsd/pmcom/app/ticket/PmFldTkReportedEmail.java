/*
 * Backs a ticket's reported email with the primary email records, and the lookup fills
 * reportedemail and reportedbyid from the chosen row. When the affected person is also the
 * reporter, action copies the reported email into the affected email.
 */
package com.ibm.tsd.pmcom.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldTkReportedEmail extends MAXTableDomain
{
  TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
  private static final Class CLASS = PmFldTkReportedEmail.class;

  public PmFldTkReportedEmail(MboValue mbv)
    throws MXException
  {
    super(mbv);

    String METHOD = "PmFldTkReportedEmail";
    this.comLogger.debugEntry(CLASS, "PmFldTkReportedEmail");
    setRelationship("EMAIL", "emailaddress=:reportedemail and isprimary=:yes");
    setErrorMessage("person", "InvalidPerson");

    String[] target = { "reportedemail", "reportedbyid" };
    String[] source = { "emailaddress", "personid" };
    setLookupKeyMapInOrder(target, source);
    this.comLogger.debugExit(CLASS, "PmFldTkReportedEmail");
  }

  /**
   * The empty body accepts addresses that have no matching primary email row.
   */
  public void validate()
    throws MXException, RemoteException
  {
  }

  public void action()
    throws MXException, RemoteException
  {
    String METHOD = "action";
    this.comLogger.debugEntry(CLASS, "action");
    MboRemote ticketMbo = getMboValue().getMbo();
    MboSetRemote emailSet = getMboSet();
    // A cleared field, or an address with no match, copies nothing.
    if ((getMboValue().isNull()) || (emailSet.isEmpty())) {
      return;
    }
    emailSet.getMbo(0);
      // An exact string comparison; only when affected person and reporter match does the affected
      // email follow the reported email.
      if (ticketMbo.getString("AffectedPerson").equals(
      ticketMbo.getString("reportedby"))) {
      ticketMbo.setValue("AffectedEmail", ticketMbo.getString("ReportedEmail"), 
        11L);
    }

    this.comLogger.debugExit(CLASS, "action");
  }
}
