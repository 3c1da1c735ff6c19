package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Used by the "Reported By" field of a ticket.
 * 
 * It copies the reporter's primary phone and email to the ticket.
 */
public class FldTkReportedBy extends FldPersonID
{
   public FldTkReportedBy(MboValue mbv) throws RemoteException, MXException
   {
      super(mbv);
   }

   /**
    * Sets the default personid value and flags the value as an
    * application default.
    */
   public void initValue() throws MXException, RemoteException
   {
      super.initValue();             // set default personid value

      MboValue name = getMboValue();
      // Flag 512 marks the value as an application default.
      name.setFlag(512L, true);
   }

   /**
    * Performs no validation.
    */
   public void validate() throws MXException, RemoteException 
   {
   }

   /**
    * After the personid field is filled with a valid personid,
    * copies the person's primary phone and email to the reported fields,
    * and to the affected fields when the affected person is the reporter.
    * If personid is cleared out, the reported phone and email are cleared too.
    */
   public void action() throws MXException, RemoteException
   {
      MboRemote ticketMbo = getMboValue().getMbo();

      MboSetRemote personSet = getMboSet();

      MboRemote personMbo = null;
      
      String phonenum = null;
      // An empty person id, or one with no matching person, clears the reported phone and email
      // without running field validation (flag 11).
      if (getMboValue().isNull() || personSet.isEmpty())
      {
          ticketMbo.setValueNull("ReportedPhone", 11L);
          ticketMbo.setValueNull("ReportedEmail", 11L);
          return;
      }
      else
      {
          // Get the person and their phone
          personMbo = personSet.getMbo(0);

          MboSetRemote phones = personSet.getMbo(0).getMboSet("PHONE");
          // Only the primary phone is copied; a person with none gives an empty string rather than
          // null.
          phones.setWhere("ISPRIMARY=:yes");

          if (phones.isEmpty())
          {
              phonenum = "";
          }
          else
          {
              phonenum = phones.getMbo(0).getString("phonenum");
          }
          
          MboSetRemote email = personSet.getMbo(0).getMboSet("EMAIL");
          email.setWhere("ISPRIMARY=:yes");
          String emailaddress = null;
          if (email.isEmpty())
          {
              emailaddress = "";
          }
          else
          {
              emailaddress = email.getMbo(0).getString("emailaddress");
          }

          // The affected person defaults to the reporter, and is then copied from the reporter's
          // details in the check below.
          if (ticketMbo.isNull("AffectedPerson"))
          {
              ticketMbo.setValue("AffectedPerson",ticketMbo.getString("reportedby"),MboConstants.NOACCESSCHECK);
          }
          ticketMbo.setValue("ReportedPhone",phonenum,11L);
          ticketMbo.setValue("ReportedEmail",emailaddress,11L);
          // Affected phone, email, date and user name follow the reporter only when both refer to
          // the same person.
          if (ticketMbo.getString("AffectedPerson").equals(ticketMbo.getString("reportedby"))) {
              ticketMbo.setValue("AffectedPhone",ticketMbo.getString("ReportedPhone"),11L);
              ticketMbo.setValue("AffectedEmail",ticketMbo.getString("ReportedEmail"),11L);
              ticketMbo.setValue("Affecteddate",ticketMbo.getString("reportdate"),11L);
              ticketMbo.setValue("AffectedUserName",personMbo.getString("displayname"),11L);
          }
      }
   }
}
