/*
 * Drives the status lifecycle of a bill batch record and pushes the effects of each change to
 * related records. A change first passes canChangeStatus, which checks the transition table unless
 * a bypass flag is set. changeStatus then writes the new status and date, and updateMboForStatus
 * stamps reviewer details. postStatusChange copies the result to the bill schedule, its pending
 * revision and history, then to the customer, agreements, price schedules, bill lines and actual
 * usage. Display values are translated to internal values through the batch status domain before
 * every comparison, so table indexes and string checks always use internal values.
 */
package psdi.plusp.app.pluspbill.virtual;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspbill.PlusPBillLine;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.plusp.app.pluspcustagree.PlusPPriceSchedRemote;
import psdi.server.MXServer;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPBatchStatusHandler extends StatusHandler {
   /**
    * The batch record whose status is managed; every read, write and related-set lookup goes
    * through it.
    */
   private StatefulMbo parent;
   /**
    * These values double as row and column indexes into the transition table and match what
    * convertStatusToInt returns.
    */
   protected static final int INPROGRESS = 0;
   protected static final int PREBILL = 1;
   protected static final int REVIEWED = 2;
   protected static final int BILLED = 3;
   protected static final int CANCEL = 4;
   // Rows are the current status, columns the requested status.
   static final boolean[][] statusChangeMatrix = new boolean[][]{{false, true, false, false, true}, {true, false, true, false, true}, {false, true, false, true, true}, {false, false, false, false, false}, {false, false, false, false, false}};

   public PlusPBatchStatusHandler(StatefulMbo parent) {
      super(parent);
      this.parent = parent;
   }

   /**
    * Matches case-insensitively and returns -1 for any value outside the five known statuses.
    */
   static int convertStatusToInt(String status) {
      if (status.equalsIgnoreCase("INPROGRESS")) {
         return 0;
      } else if (status.equalsIgnoreCase("PREBILL")) {
         return 1;
      } else if (status.equalsIgnoreCase("REVIEWED")) {
         return 2;
      } else if (status.equalsIgnoreCase("BILLED")) {
         return 3;
      } else {
         return status.equalsIgnoreCase("CANCEL") ? 4 : -1;
      }
   }

   /**
    * Maps a display status to its internal value in the PLUSPBILLBATCHST domain, using the batch
    * record for context.
    */
   public String toInternalStatus(String status) throws MXException {
      return this.parent.getTranslator().toInternalString("PLUSPBILLBATCHST", status, this.parent);
   }

   /**
    * Looks up the table with both statuses converted to indexes. For example, REVIEWED to BILLED
    * reads row 2, column 3, which is true; the BILLED and CANCEL rows are all false, so no change
    * out of either is accepted.
    */
   public void possibleStatusChange(String currentStatus, String newStatus) throws MXException, RemoteException {
      int from = convertStatusToInt(this.toInternalStatus(currentStatus));
      int to = convertStatusToInt(this.toInternalStatus(newStatus));
      if (!statusChangeMatrix[from][to]) {
         throw new MXApplicationException("contract", "invalidstatuschange");
      }
   }

   public void changeStatus(String currentStatus, String newStatus, Date statusDate, String memo) throws MXException, RemoteException {
      // The status is set with default flags so its field rules run, while the status date is
      // written without validation or follow-up actions.
      this.parent.setValue("status", newStatus, 0L);
      this.parent.setValue("statusdate", statusDate, MboConstants.NOVALIDATION_AND_NOACTION);
   }

   public void checkStatusChangeAuthorization(String status) throws MXException, RemoteException {
   }

   public void canChangeStatus(String currentStatus, String newStatus, long accessModifier) throws MXException, RemoteException {
      super.canChangeStatus(currentStatus, newStatus, accessModifier);
      BitFlag flags = new BitFlag(accessModifier);
      // The table check is skipped when bit 2 of the access modifier is set; the base class check
      // runs either way.
      if (!flags.isFlagSet(2L)) {
         this.possibleStatusChange(currentStatus, newStatus);
      }

   }

   public void updateMboForStatus(String status) throws MXException, RemoteException {
      StatefulMbo batch = this.parent;
      if (batch != null) {
         String internalStatus = this.toInternalStatus(status);
         // Only a move into REVIEWED records the reviewer, taking the person ID from the current
         // user and the date from the server clock, both written without access checks.
         if (internalStatus.equalsIgnoreCase("REVIEWED")) {
            batch.setValue("reviewedby", batch.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
            batch.setValue("revieweddate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
         }
      }

   }

   public void postStatusChange(String currentStatus, String newStatus, Date statusDate, String memo) throws MXException, RemoteException {
      // Only the first schedule row is updated; nothing in this block runs when the batch has no
      // schedule.
      MboSetRemote scheduleSet = this.parent.getMboSet("PLUSPBILLSCHEDULE");
      if (scheduleSet != null && !scheduleSet.isEmpty()) {
         MboRemote schedule = scheduleSet.getMbo(0);
         schedule.setValue("BILLBATCHSTATUS", this.parent.getString("STATUS"), MboConstants.NOACCESSCHECK);
         schedule.setValue("CURRENTBILLBATCH", this.parent.getString("BILLBATCHNUM"), MboConstants.NOACCESSCHECK);
         // The pending revision, if present, receives the same batch status and batch number so it
         // matches the schedule.
         MboSetRemote relatedSet = schedule.getMboSet("PLUSPBILLSCHEDULEPNDREV");
         MboRemote pendingRevision = null;
         if (relatedSet != null && !relatedSet.isEmpty()) {
            pendingRevision = relatedSet.getMbo(0);
            pendingRevision.setValue("BILLBATCHSTATUS", this.parent.getString("STATUS"), MboConstants.NOACCESSCHECK);
            pendingRevision.setValue("CURRENTBILLBATCH", this.parent.getString("BILLBATCHNUM"), MboConstants.NOACCESSCHECK);
         }

         // The first history row gets the batch status, the batch total as its bill amount, and
         // the schedule's next bill date, read here before that date is advanced below.
         relatedSet = schedule.getMboSet("PLUSPBSHIST");
         MboRemote history = null;
         if (relatedSet != null && !relatedSet.isEmpty()) {
            history = relatedSet.getMbo(0);
            history.setValue("STATUS", this.parent.getString("STATUS"), MboConstants.NOACCESSCHECK);
            history.setValue("BILLAMOUNT", this.parent.getDouble("BATCHTOTAL"), MboConstants.NOACCESSCHECK);
            history.setValue("SCHEDULEDATE", schedule.getDate("NEXTBILLDATE"), MboConstants.NOACCESSCHECK);
            if ("BILLED".equals(this.toInternalStatus(newStatus))) {
               history.setValue("BILLDATE", this.parent.getDate("STATUSDATE"), MboConstants.NOACCESSCHECK);
               // Worked example: TOTALBILLEDAMT 500 and BATCHTOTAL 200 give 700 on the schedule
               // and on the pending revision. Both use the total read here, so the revision copies
               // the schedule's new total rather than adding to its own.
               double totalBilled = schedule.getDouble("TOTALBILLEDAMT");
               schedule.setValue("TOTALBILLEDAMT", totalBilled + history.getDouble("BILLAMOUNT"), 11L);
               if (pendingRevision != null) {
                  pendingRevision.setValue("TOTALBILLEDAMT", totalBilled + history.getDouble("BILLAMOUNT"), 11L);
               }
            }
         }

         // On billing, the last bill date takes the batch's status date and the next bill date is
         // advanced by one month, e.g. the 15th of one month becomes the 15th of the next.
         if ("BILLED".equals(this.toInternalStatus(newStatus))) {
            Date nextBillDate = schedule.getDate("NEXTBILLDATE");
            Date finalBillDate = schedule.getDate("FINALBILLDATE");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nextBillDate);
            calendar.add(2, 1);
            Date followingBillDate = calendar.getTime();
            schedule.setValue("LASTBILLDATE", this.parent.getString("STATUSDATE"), MboConstants.NOACCESSCHECK);
            if (pendingRevision != null) {
               pendingRevision.setValue("LASTBILLDATE", this.parent.getString("STATUSDATE"), MboConstants.NOACCESSCHECK);
            }

            // A following date equal to FINALBILLDATE is accepted; one after it leaves
            // NEXTBILLDATE unchanged.
            if (!followingBillDate.after(finalBillDate)) {
               schedule.setValue("NEXTBILLDATE", followingBillDate, MboConstants.NOACCESSCHECK);
               if (pendingRevision != null) {
                  pendingRevision.setValue("NEXTBILLDATE", followingBillDate, MboConstants.NOACCESSCHECK);
               }
            }
         }

         // The schedule's set is saved once, after all the edits above.
         schedule.getThisMboSet().save();
      }

      // The customer, agreement, price schedule and bill line work runs only on a move into BILLED
      // from another status.
      if (!"BILLED".equals(this.toInternalStatus(currentStatus)) && "BILLED".equals(this.toInternalStatus(newStatus))) {
         this.parent.setValue("lastbilldate", MXServer.getMXServer().getDate(), 11L);
         // The customer is looked up by the batch's customer; when none is found, only the
         // customer update is skipped.
         MboRemote customer = this.parent.getMboSet("$CUSTOMER", "PLUSPCUSTOMER", "customer=:customer").getMbo(0);
         if (customer != null) {
            customer.setValue("lastbilldate", MXServer.getMXServer().getDate(), 11L);
         }

         // Agreement revisions load newest first, and price schedules are grouped by schedule,
         // then newest revision. reset applies the new order before the position lookups below
         // index into these sets.
         MboSetRemote agreementSet = this.parent.getMboSet("$BILLBATCH_AGREEMENT", "PLUSPAGREEMENT", "agreement='" + SqlFormat.getSQLString(this.parent.getMboValue("agreement").getString()) + "' AND orgid=:orgid");
         agreementSet.setOrderBy("REVISIONNUM DESC");
         agreementSet.reset();
         MboSetRemote priceSchedSet = this.parent.getMboSet("$BILLBATCH_PS", "PLUSPPRICESCHED", "agreement='" + SqlFormat.getSQLString(this.parent.getString("AGREEMENT")) + "' AND orgid=:orgid");
         priceSchedSet.setOrderBy("PRICESCHEDULE,REVISIONNUM DESC");
         priceSchedSet.reset();
         MboSetRemote billLineSet = this.parent.getMboSet("PLUSPBILLBATCH_BILLLINE");
         billLineSet.setFlag(16L, true);
         MboSetEnumeration lines = new MboSetEnumeration(billLineSet);

         while(lines.hasMoreElements()) {
            // Each line's status is translated through the bill line status domain before choosing
            // a branch.
            PlusPBillLine line = (PlusPBillLine)lines.nextMbo();
            String lineStatus = this.parent.getTranslator().toInternalString("PLUSPBILLLINEST", line.getString("STATUS"), this.parent);
            if (new PlusPLineStatusHandler(line).isStatusBillable(lineStatus)) {
               double billedPrice = line.getDouble("BILLEDPRICE");
               double transTax = line.getDouble("TOTALTRANSTAX");
               // Worked example: with revisions 3, 2, 1 at positions 0, 1, 2 and a line on
               // revision 2, the position is 1. The loop gives revision 2 the revision total,
               // pre-tax and tax, then moves to position 0 and gives revision 3 pre-tax and tax
               // only.
               int agreePosition = this.fetchCorrectAgreePosition(line.getInt("revnum"), agreementSet);
               if (agreePosition != -1) {
                  PlusPAgreementRemote agreement;

                  // Revisions are sorted newest first, so walk from the matching revision up to the newest one.
                  for(int i = agreePosition; (agreement = (PlusPAgreementRemote)agreementSet.getMbo(i--)) != null; ) {
                     agreement.setValue("lastbilldate", MXServer.getMXServer().getDate(), 11L);
                     // i has already been decremented, so i + 1 equals agreePosition only on the
                     // first pass, which is the matching revision.
                     if (agreePosition == i + 1) {
                        agreement.incrementRevPreTaxTotal(billedPrice);
                     }

                     agreement.incrementPreTaxTotal(billedPrice);
                     agreement.incrementTaxTotal(transTax);
                  }

                  // Price totals go only to the row matching both the line's price schedule and
                  // revision; a line with no such row still updates the agreements.
                  int psPosition = this.fetchCorrectPSPosition(line.getInt("revnum"), line.getString("pricesched"), priceSchedSet);
                  if (psPosition != -1) {
                     PlusPPriceSchedRemote priceSched = (PlusPPriceSchedRemote)priceSchedSet.getMbo(psPosition);
                     priceSched.incrementTotalCost(billedPrice);
                     priceSched.incrementTotalTax(transTax);
                  }
               }
            } else if (("HOLD".equals(lineStatus) || "DISPUTE".equals(lineStatus)) && !line.isNull("salesordernum")) {
               MboSetRemote salesOrderSet = line.getMboSet("PLUSPSALESORDER");
               if (!salesOrderSet.isEmpty()) {
                  MboRemote salesOrder = salesOrderSet.getMbo(0);
                  if (salesOrder.getBoolean("ADDEDBYBILLSCHED")) {
                     line.changeMaxStatus("REMOVED", MXServer.getMXServer().getDate(), "", 11L);
                     MboSetRemote transSet = salesOrder.getMboSet("PLUSPGBTRANS");
                     if (!transSet.isEmpty()) {
                        String transType = this.parent.getTranslator().toInternalString("PLUSPGBTRANSTYPE", transSet.getMbo(0).getString("TYPE"), this.parent);
                        if ("USAGE".equals(transType) || "ASSET_MGT".equals(transType)) {
                           // The usage record must belong to this batch, org, site and customer,
                           // match the sales order's asset or location, and use the transaction's
                           // meter and unit. String values are quoted through SqlFormat; the bind
                           // variables resolve against the transaction record.
                           String where = "billbatch='" + SqlFormat.getSQLString(line.getString("billbatchnum")) + "' ";
                           where = where + " and orgid=:orgid and siteid=:siteid ";
                           where = where + " and customer=:customer ";
                           where = where + " and (assetnum='" + SqlFormat.getSQLString(salesOrderSet.getMbo(0).getString("assetnum")) + "' ";
                           where = where + " or location='" + SqlFormat.getSQLString(salesOrderSet.getMbo(0).getString("location")) + "') ";
                           where = where + " and usagemeter=:usagemeter and unitofmeasure=:actualuom ";
                           MboSetRemote actualUsageSet = transSet.getMbo(0).getMboSet("$ACTUALUSAGE", "PLUSPACTUALUSAGE", where);
                           if (!actualUsageSet.isEmpty()) {
                              // Only the first matching usage record is released.
                              actualUsageSet.getMbo(0).setValueNull("BILLBATCH", MboConstants.NOACCESSCHECK);
                           }
                        }
                     }
                  }
               }
            }
         }
      } else if ("CANCEL".equals(this.toInternalStatus(newStatus))) {
         // Cancelling clears BILLBATCH on every actual usage record of the batch.
         MboSetRemote actualUsageSet = this.parent.getMboSet("PLUSPACTUALUSAGE");
         MboSetEnumeration usages = new MboSetEnumeration(actualUsageSet);

         while(usages.hasMoreElements()) {
            MboRemote usage = usages.nextMbo();
            usage.setValueNull("BILLBATCH", MboConstants.NOACCESSCHECK);
         }
      }

      // The base class step runs last, after all related updates.
      super.postStatusChange(currentStatus, newStatus, statusDate, memo);
   }

   /**
    * Returns the index of the first row with a non-null revision number equal to the line's, or -1
    * if none matches. With the set sorted newest first, rows before that index are newer
    * revisions.
    */
   private int fetchCorrectAgreePosition(int revisionNum, MboSetRemote agreementSet) throws RemoteException, MXException {
      int position = -1;
      MboRemote agreement = null;

      for(int i = 0; (agreement = agreementSet.getMbo(i)) != null; ++i) {
         if (!agreement.isNull("revisionnum") && revisionNum == agreement.getInt("revisionnum")) {
            position = i;
            break;
         }
      }

      return position;
   }

   /**
    * Scans rows in order, like the agreement lookup, but a row must also match the price schedule
    * name; rows with a null revision are skipped.
    */
   private int fetchCorrectPSPosition(int revisionNum, String priceSchedule, MboSetRemote priceSchedSet) throws RemoteException, MXException {
      int position = -1;
      MboRemote priceSched = null;

      for(int i = 0; (priceSched = priceSchedSet.getMbo(i)) != null; ++i) {
         if (priceSchedule.equals(priceSched.getString("priceschedule")) && !priceSched.isNull("revisionnum") && revisionNum == priceSched.getInt("revisionnum")) {
            position = i;
            break;
         }
      }

      return position;
   }
}
