/*
 * Fills a contract line's renewal date from its maintenance term. When the line has an owning
 * contract, a term count and a term unit but no renewal date yet, the action adds the term to the
 * server's current date. It then clamps the result into the contract's start-to-end range and
 * writes it straight to renewaldate, skipping access checks, validation and further field actions.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public  class TAMITFldCalcRenewalDate extends MboValueAdapter
{
  public TAMITFldCalcRenewalDate (MboValue mbv) throws MXException, RemoteException
  {
    super(mbv);
  }

  public void action() throws MXException, RemoteException
  {
    super.action();
    MboRemote contLineRemote = this.getMboValue().getMbo();
    MboRemote ownerMbo = contLineRemote.getOwner();
    
    // Any missing input, or a renewal date that is already set, leaves the line unchanged, so an
    // entered or earlier calculated date is never overwritten here.
    if ((ownerMbo == null) || contLineRemote.isNull("maintterm") || contLineRemote.isNull("termunit") || !contLineRemote.isNull("renewaldate"))
    {
      return;
    }
    
    int maintTerm = contLineRemote.getInt("maintterm");
    // The term unit is mapped to its internal TAMITSWCONTERMUNIT value, so the unit comparisons
    // below hold whatever display value the domain shows.
    String maintUnit = this.getTranslator().toInternalString(
        "TAMITSWCONTERMUNIT", contLineRemote.getString("termunit"));
        
    Date currentDate = MXServer.getMXServer().getDate();
    Date contEndDate = ownerMbo.getDate("enddate");
    Date contStartDate = ownerMbo.getDate("startdate");
    
        
   Calendar tempCal = new GregorianCalendar();   
   tempCal.setTime(currentDate);
   
   if (maintUnit.equalsIgnoreCase("MONTHS"))
   {
     // Calendar.add clamps the day when the target month is shorter, so one month from the 31st
     // lands on the 30th of a 30-day month.
     tempCal.add(Calendar.MONTH, maintTerm);
   }
   else if (maintUnit.equalsIgnoreCase("DAYS"))
   {
     tempCal.add(Calendar.DATE, maintTerm);
   }
   else if (maintUnit.equalsIgnoreCase("YEARS"))
   {
     tempCal.add(Calendar.YEAR, maintTerm);
   }
   else if (maintUnit.equalsIgnoreCase("WEEKS"))
   {
     tempCal.add(Calendar.WEEK_OF_YEAR, maintTerm);
   }
   
   // A unit matching none of the four branches leaves the current date unchanged, and that date is
   // then only clamped.
   Date returnDate = tempCal.getTime(); 
    
   // Keep the renewal date within the contract's start and end dates
   if ((contEndDate != null) && (returnDate.after(contEndDate)))
   {
     returnDate = contEndDate;    
   }
   else if ((contStartDate != null) && (returnDate.before(contStartDate)))
   {
     returnDate = contStartDate;
   }
   
   contLineRemote.setValue("renewaldate", returnDate, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);

  }

}
