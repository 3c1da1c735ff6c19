/*
 * Backs a ticket's reported phone with the primary phone records, and the lookup fills
 * reportedphone and reportedbyid from the chosen row. When the affected person is also the
 * reporter, action copies the reported phone into the affected phone.
 */
package com.ibm.tsd.pmcom.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldTkPhone extends MAXTableDomain
{
  TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

  public PmFldTkPhone(MboValue mbv)
    throws MXException
  {
    super(mbv);
    this.comLogger.debugNote(PmFldTkPhone.class, "PmFldTkPhone", "constructor - FldTkReportedPhone");
    setRelationship("PHONE", "phonenum=:reportedphone and isprimary=:yes");
    setErrorMessage("person", "InvalidPerson");

    String[] target = { "reportedphone", "reportedbyid" };
    String[] source = { "phonenum", "personid" };
    setLookupKeyMapInOrder(target, source);
  }

  /**
   * The empty body accepts numbers that have no matching primary phone row.
   */
  public void validate() throws MXException, RemoteException
  {
  }

  public void action()
    throws MXException, RemoteException
  {
    MboRemote ticketMbo = getMboValue().getMbo();
    MboSetRemote phoneSet = getMboSet();

    this.comLogger.debugNote(PmFldTkPhone.class, "PmFldTkPhone", "action - FldTkReportedPhone");
    // A cleared field, or a number with no match, changes nothing.
    if ((getMboValue().isNull()) || (phoneSet.isEmpty())) {
      return;
    }
    phoneSet.getMbo(0);
    // An exact string comparison; only when affected person and reporter match does the affected
    // phone follow the reported phone.
    if (ticketMbo.getString("AffectedPerson").equals(
      ticketMbo.getString("reportedby")))
    {
      ticketMbo.setValue("AffectedPhone", ticketMbo.getString("ReportedPhone"), 
        11L);
    }
  }
}
