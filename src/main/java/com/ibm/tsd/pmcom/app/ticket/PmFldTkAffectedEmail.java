/*
 * Backs a ticket's affected email with the primary email records. The relation matches the entered
 * address against primary email rows, and the lookup fills affectedemail and affectedpersonid from
 * the chosen row. action then takes the affected person from the match when that field is still
 * blank.
 */
package com.ibm.tsd.pmcom.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldTkAffectedEmail extends MAXTableDomain
{
  TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
  private static final Class CLASS = PmFldTkAffectedEmail.class;

  public PmFldTkAffectedEmail(MboValue mbv) throws MXException
  {
    super(mbv);

    String METHOD = "PmFldTkAffectedEmail";
    this.comLogger.debugEntry(CLASS, "PmFldTkAffectedEmail");
    // The :affectedemail and :yes binds come from the ticket row, so only primary addresses match.
    setRelationship("EMAIL", "emailaddress=:affectedemail and isprimary=:yes");
    setErrorMessage("person", "InvalidPerson");

    String[] target = { "affectedemail", "affectedpersonid" };
    String[] source = { "emailaddress", "personid" };

    // Targets and sources pair by index: emailaddress fills affectedemail and personid fills
    // affectedpersonid.
    setLookupKeyMapInOrder(target, source);
    this.comLogger.debugExit(CLASS, "PmFldTkAffectedEmail");
  }

  /**
   * The empty body replaces the domain check, so an address with no matching primary email row is
   * still accepted.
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
    // A cleared field, or an address with no match, leaves the ticket unchanged.
    if ((getMboValue().isNull()) || (emailSet.isEmpty())) {
      this.comLogger.debugExit(CLASS, "action", "value null or empty set");
      return;
    }
    MboRemote emailMbo = emailSet.getMbo(0);
      // When no affected person is set, the affected person is taken from the matching email record.
      if (ticketMbo.getString("AffectedPersonId").trim().equals("")) {
        ticketMbo.setValue("AffectedPersonId", emailMbo.getString("personid"), 
          MboConstants.NOACCESSCHECK);
    }

    this.comLogger.debugExit(CLASS, "action");
  }
}
