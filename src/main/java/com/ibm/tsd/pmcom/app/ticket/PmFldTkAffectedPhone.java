/*
 * Backs a ticket's affected phone with the primary phone records, and the lookup fills
 * affectedphone and affectedpersonid from the chosen row. action sets the affected phone from the
 * reported phone when no affected person is set. smartFind widens the phone search so it also
 * matches numbers written with a leading parenthesis.
 */
package com.ibm.tsd.pmcom.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldTkAffectedPhone extends MAXTableDomain
{
  TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
  private static final Class CLASS = PmFldTkAffectedPhone.class;

  public PmFldTkAffectedPhone(MboValue mbv)
    throws MXException
  {
    super(mbv);

    String METHOD = "PmFldTkAffectedPhone";
    this.comLogger.debugEntry(CLASS, "PmFldTkAffectedPhone");
    setRelationship("PHONE", "phonenum=:affectedphone and isprimary=:yes");
    setErrorMessage("person", "InvalidPerson");

    String[] target = { "affectedphone", "affectedpersonid" };
    String[] source = { "phonenum", "personid" };
    // Targets and sources pair by index: phonenum fills affectedphone and personid fills
    // affectedpersonid.
    setLookupKeyMapInOrder(target, source);
    this.comLogger.debugExit(CLASS, "PmFldTkAffectedPhone");
  }

  /**
   * The empty body accepts any phone number, even one without a matching primary phone row.
   */
  public void validate() throws MXException, RemoteException
  {
  }

  public void action()
    throws MXException, RemoteException
  {
    String METHOD = "action";
    this.comLogger.debugEntry(CLASS, "action");
    MboRemote ticketMbo = getMboValue().getMbo();
    MboSetRemote phoneSet = getMboSet();
    if ((getMboValue().isNull()) || (phoneSet.isEmpty())) {
      this.comLogger.debugExit(CLASS, "action", "nulll or empty");
      return;
    }
    phoneSet.getMbo(0);
    // When no affected person is set, the affected phone is set to the ticket's reported phone.
    if (ticketMbo.getString("AffectedPersonId").trim().equals(""))
    {
      ticketMbo.setValue("AffectedPhone", ticketMbo.getString("ReportedPhone"), 
        11L);
    }

    this.comLogger.debugExit(CLASS, "action");
  }

  public MboSetRemote smartFind(String value, boolean exact)
    throws MXException, RemoteException
  {
    String METHOD = "smartFind";
    this.comLogger.debugEntry(CLASS, "smartFind");
    MboSetRemote tempmboset = null;
    tempmboset = super.smartFind(value, exact);
    String val = value;
    // A leading '(' is dropped so one pattern can serve both forms; an empty value makes charAt(0)
    // throw.
    if (value.charAt(0) == '(') {
      val = value.substring(1);
    }
    // Builds two comma-separated QBE patterns; for example, the input "(555" gives val "555" and
    // the filter "555%,(555%", which matches numbers starting with 555 or (555.
    tempmboset.setQbe("phonenum", val + "%,(" + val + "%");
    this.comLogger.debugExit(CLASS, "smartFind");
    return tempmboset;
  }
}
