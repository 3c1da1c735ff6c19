/*
 * Keeps a billing batch that gathers the billable work orders, tickets and sales orders of one
 * customer agreement into bill lines, and holds the batch tax, pre-tax and grand totals. The
 * createBillLines methods first check that the batch status allows new lines. They then query the
 * records with getWOSet, getTicketSet or getSOSet: billable status reached before the day after
 * billenddate, same agreement and org, not held by an open or billed batch, plus the optional line
 * filter. For each record they reuse, re-add or create one bill line and copy its fields. Totals
 * are rebuilt from all counted lines by calculateTotals, or shifted line by line through the
 * updateBillBatchTotals methods.
 */
package psdi.plusp.app.pluspbill;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.mbo.Translate;
import psdi.plusp.app.labor.PlusPLabTrans;
import psdi.plusp.app.pluspbill.virtual.PlusPBatchStatusHandler;
import psdi.plusp.app.pluspbill.virtual.PlusPBillLineFilterRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.workorder.PlusPWO;
import psdi.plusp.util.logging.PlusPLog;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PlusPBillBatch extends StatefulMbo implements PlusPBillBatchRemote {
   
   /**
    * Fallback billable statuses, one per record kind. Each is used when its org or site setting is
    * empty, and getBillableStatusWhereClause always puts its synonyms into the base status clause.
    */
   private static final String defaultWOStatus = "CLOSE";
   private static final String defaultSRStatus = "CLOSED";
   private static final String defaultIncidentStatus = "CLOSED";
   private static final String defaultProblemStatus = "CLOSED";
   private static final String defaultSOStatus = "CLOSE";
   
   //cache de la cantidad de lineas del lote
   private int lineCount = 0;
   
   //cache de la fecha final de acumulacion 
   private Date billEndDate;

   public PlusPBillBatch(MboSet ms) throws MXException, RemoteException {
      super(ms);
   }
   
   /**
    * retorna una copia de la fecha final de acumulacion
    * @return Date
    */
   public Date getBillEndDate() {
      // Returns a copy, so callers cannot change the cached value. billEndDate is only filled by
      // init for a stored batch and at the end of each createBillLines run, so one of these must
      // have happened first.
      return new Date(this.billEndDate.getTime());
   }
   
   /**
    * Cutoff bound to the '< :1' status-date tests in the set queries: one calendar day after
    * billenddate. Because the test is strict, status changes made later on the end date than the
    * time held in billenddate still qualify.
    */
   private Date getBillEndDatePlusOneDay() throws RemoteException, MXException {
      Calendar cal = Calendar.getInstance();
      cal.setTime(DateUtility.getDate( getDate("billenddate")));
      cal.add(Calendar.DATE, 1);
      return cal.getTime();
   }
   
   /**
    * Setea flags de los campos segun el estado: requeridos al agregar, solo lectura en registros existentes.
    */
   public void init() throws MXException {
      
      // The status-driven read-only flags are set before the required flags below. A remote
      // failure here is only printed, so init still goes on.
      try {
         setFlagsForStatus();
      } catch (RemoteException e) {
         e.printStackTrace();
      }
      
      setFieldFlag("billenddate", MboConstants.REQUIRED, true);
      // A new batch must get customer and agreement. Once the batch is stored, both are read-only,
      // and the set queries bind :agreement and :orgid from this record.
      if(toBeAdded()) {
         setFieldFlag("customer", MboConstants.REQUIRED, true);
         setFieldFlag("agreement", MboConstants.REQUIRED, true);
      }
      else {
         setFieldFlag("customer", MboConstants.READONLY, true);
         setFieldFlag("agreement", MboConstants.READONLY, true);
         //cachea fecha actual
         try {
            // Caches the stored end date, so getBillEndDate also works for a batch loaded from the
            // database.
            billEndDate = getDate("billenddate");
         } catch (RemoteException e) {
            e.printStackTrace();
         }
      }
      super.init();
   }
   
   public void add() throws MXException, RemoteException {
   
      try {
         // Errors from the base add are printed and then rethrown unchanged, so callers still see
         // the failure and none of the defaults below are written.
         super.add();
      } catch (RemoteException e) {
         e.printStackTrace();
         throw e;
      } catch (MXException e) {
         e.printStackTrace();
         throw e;
      }

      // estado inicial del lote
      setValue("status", getTranslator().toExternalDefaultValue(getStatusListName(), "INPROGRESS", this), 11L);
 
      // datos que graba automaticamente
      setValue("STATUSDATE", MXServer.getMXServer().getDate(), 11L);
      // Each new batch starts with the external value of INPROGRESS (set just above), the creator
      // as last changer, the server time as status and change date, and a zero pre-tax total.
      setValue("CHANGEDBY", getUserInfo().getPersonId(), 11L);
      setValue("CHANGEDDATE", MXServer.getMXServer().getDate(), 11L);
      setValue("PRETAXTOTAL", 0.0, 11L);
    }
   
    public void modify() throws MXException, RemoteException {
    
        // Every modification stamps the last-changed user and time again, after the base logic has
        // run.
        super.modify();
    
        // datos que graba automaticamente
        setValue("CHANGEDBY", getUserInfo().getPersonId(), 11L);
        setValue("CHANGEDDATE", MXServer.getMXServer().getDate(), 11L);
    }
   
    public void setFlagsForStatus() throws RemoteException, MXException{
      // PREBILL and REVIEWED lock only the description, review date and batch number. CANCEL and
      // BILLED lock the whole record. Any other status changes nothing, and flags set earlier are
      // not cleared here.
      String status = getInternalStatus();
      
      if("PREBILL".equals(status) || "REVIEWED".equals(status)) {
         //campos que pasan a solo lectura
         setFieldFlag(new String[] {"description", "reqreviewdate", "billbatchnum"}, MboConstants.READONLY, true);
      }
      else if("CANCEL".equals(status) || "BILLED".equals(status)) {
         //todo el registro a solo lectura
         setFlag(MboConstants.READONLY, true);
      }
   }
   
    public boolean createBillLines() throws MXException, RemoteException {
        return createBillLines(null);
    }
   
     public boolean createBillLines(String pType) throws MXException, RemoteException {
      // With a null type all three kinds run, tickets first, then sales orders, then work orders.
      // Otherwise the type is matched, ignoring case, against TICKET, PLUSPSALESORDER and
      // WORKORDER; any other value runs nothing and returns false.
      boolean woadded = false, tkadded = false, soadded = false;
        
      // Genera lineas de facturacion para el tipo indicado, o para todos si es null
      
      if (pType == null) {
          tkadded = createBillLinesTK();
          soadded = createBillLinesSO();
          woadded = createBillLinesWO();
      } else {
          if (pType.equalsIgnoreCase("TICKET")) tkadded = createBillLinesTK();
          if (pType.equalsIgnoreCase("PLUSPSALESORDER")) soadded = createBillLinesSO();
          if (pType.equalsIgnoreCase("WORKORDER")) woadded = createBillLinesWO();
      }

      // True when at least one kind created a new line or re-added a removed one.
      return (woadded || tkadded || soadded);
   }
   
    public boolean createBillLinesWO() throws MXException, RemoteException {
   
      // Work order path: each billable order gets one line, and the order's pending transactions
      // move onto that line. The lines are written in chunks through a separate copy of this
      // batch; then totals are recomputed and the batch is saved.
      MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.PLUSPBILL");
      if (mxLogger.isDebugEnabled()) {
         mxLogger.debug("** called PlusPBillBatch.createBillLinesWO *** ");
      }

      // Genera lineas de facturacion para las ordenes de trabajo
      canCreateBillLines();

      // Lineas existentes del lote
      MboSetRemote billLineset = getMboSet("PLUSPBILLBATCH_BILLLINE");
      // Each new line gets LINENUM = ++lineCount, so with 3 existing lines the next one is 4. The
      // save writes any pending line changes before the loop adds more.
      lineCount = billLineset.count();
      billLineset.save();
      
      if (mxLogger.isDebugEnabled()) {
         mxLogger.debug("** Getting existing bill lines for current bill batch = " + this.getString("BILLBATCHNUM") 
               + ", orgid = " + this.getString("ORGID") );
      }

      boolean woadded = false;
      // Only the agreement bind is resolved now, against this batch. :orgid, :siteid and :refwo
      // stay open in fb and fb2 and are bound later against the bill line that owns each
      // transaction set.
      String pretxt = " and agreement=:agreement ";      
      pretxt = new SqlFormat(this, pretxt).format();
      String pretxt1 = "orgid=:orgid and siteid=:siteid " + pretxt;
      // fb selects to-be-billed headers and fb2 selects to-be-billed transactions whose work order
      // has a wogroup equal to the line's refwo at the line's site.
      String fb = pretxt1 + " and exists (select 1 from workorder where wogroup=:refwo and siteid=:siteid"
         + " and wonum=plusptobebilled.wonum and siteid=plusptobebilled.siteid)"; 
      String fb2 = pretxt1 + " and exists (select 1 from workorder where wogroup=:refwo and siteid=:siteid"
         + " and wonum=plusptobebilledtr.wonum and siteid=plusptobebilledtr.siteid)"; 
      
      MboSetRemote woset = getWOSet(true);
      woset.setFlag(39L, true);

      String      wonum     = null;
      String      siteid    = null;
      MboRemote mboTmp = null;
      int i = 0;
      int cont = 0;
      
      // Copia de este lote en un set propio, que se guarda por tandas
      MboRemote oTmp = getMboServer().getMboSet(getThisMboSet().getName(), getUserInfo()).getMboForUniqueId(getUniqueIDValue());
      
      // oTmp, set just above, is a second instance of this batch, loaded by unique id into its own
      // set. New lines hang off this copy, so saving its set commits them in chunks without saving
      // this instance's set, which is saved only after totals. The loop reads by index until
      // getMbo returns null; i is the position and cont is the count of orders for the log.
      while (    (mboTmp = woset.getMbo(i)) != null      ) {

         cont++;
         
         wonum  = mboTmp.getString("wonum" );
         siteid = mboTmp.getString("siteid");
         
         // Per-order line set, named with the order's unique id so each order gets its own set. It
         // is built from the batch-line relationship on the copy and narrowed by site and refwo to
         // this order's lines.
         MboSetRemote billLineWOset = oTmp.getMboSet("$PLUSPBILLBATCH_BILLLINE_TEMP_" + mboTmp.getUniqueIDValue() , "PLUSPBILLLINE", billLineset.getRelationship());

         billLineWOset.setWhere( " siteid='" + SqlFormat.getSQLString(siteid) + "' and refwo='" + SqlFormat.getSQLString(wonum) + "' " );
         billLineWOset.reset();
         
         PlusPBillLineRemote  billLine = null;
         MboRemote aux = null; 
         
         // The helper returns the first line that is not REMOVED, otherwise the last line it read,
         // and 0 for an empty set. For an empty set getMbo(0) gives null, billLine stays null, and
         // a new line is added.
         if ((aux = billLineWOset.getMbo(GetBillBatchLineIfExistsForWO(billLineWOset, siteid, wonum))) != null) billLine = (PlusPBillLineRemote) aux;
         
         if (billLine == null) {
            billLine = (PlusPBillLineRemote) (billLineWOset.addAtEnd());
            billLine.setValue("LINENUM", ++lineCount, 11L);
            woadded = true;
         }
         // si la WO ha sido agregada y retirada anteriormente, agregar de nuevo con 
         // status = WAPPR
               
         if (billLine.getInternalStatus().equals("REMOVED")) {
            billLine = (PlusPBillLineRemote) (billLineWOset.addAtEnd());
            billLine.setValue("LINENUM", ++lineCount, 11L);
            billLine.setValueNull("status");
            billLine.changeStatus(MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPBILLLINEST", "WAPPR", billLine),
                  MXServer.getMXServer().getDate(), getMessage("pluspbill", "woreadded"), 11L);
            woadded = true;
         }
         
         // Order fields are copied onto the line before calculateTotals, so the line totals use
         // the order's current quote and price schedule values.
         billLine.setValue("siteid", mboTmp.getString("siteid"), 11L);
         billLine.setValue("woclass", mboTmp.getString("woclass"), 11L);
         billLine.setValue("refwo", mboTmp.getString("wonum"), 66L);         
         billLine.setValue("quotetype", mboTmp.getString("pluspquotetype"), 11L);
         billLine.setValue("quotedprice", mboTmp.getString("pluspquotedprice"), 11L);

         billLine.setValue("objectclass", mboTmp.getString("woclass"), MboConstants.NOACCESSCHECK);
         billLine.setValue("ordernum", wonum, MboConstants.NOACCESSCHECK);
         billLine.setValue("description", mboTmp.getString("description"), MboConstants.NOACCESSCHECK);
         billLine.setValue("description_longdescription", mboTmp.getString("description_longdescription"), MboConstants.NOACCESSCHECK);
         billLine.setValue("CustChargeAcct", mboTmp.getString("PlusPCustChAcct"), 11L);
         billLine.setValue("CustCostCenter", mboTmp.getString("PlusPCostCenter"), 11L);
         billLine.setValue("PriceSched", mboTmp.getString("PlusPPriceSched"), 11L);
         billLine.setValue("RevNum", mboTmp.getString("PlusPRevNum"), 11L);
         billLine.calculateTotals();
         
         // si la orden duena de la linea ya tiene una linea en HOLD o DISPUTE, se conserva ese estado
         MboRemote wo_owner = PlusPAgreementFinder.getWOLineOwner((Mbo)billLine, "refwo");
         MboSetRemote plusbillline_set = wo_owner.getMboSet("PLUSPBILLLINE");
         
         plusbillline_set.setFlag(55L, true );
         plusbillline_set.setWhere("status in (:&synonymlist&_PLUSPBILLLINEST[HOLD,DISPUTE])");
         plusbillline_set.reset();
         
         MboRemote plusbillline = null;
         if ( ! plusbillline_set.isEmpty() ) {
            plusbillline = plusbillline_set.getMbo(0);
            if (plusbillline != null) setStatusFromOldBillLineIfHoldOrDispute(plusbillline, billLine);
         }
         plusbillline_set.cleanup();
         plusbillline_set.close();
         
         // pasa las transacciones a facturar a la linea; solo si todas pasan se borra el registro a facturar
         boolean validTRB = true;
         // Transactions of the order group, bound against this line. Each accepted one is copied
         // to the line through the order's utility. Its to-be-billed row is deleted unless the
         // line is in HOLD or DISPUTE, in which case the row stays.
         MboSetRemote labRemote = billLine.getMboSet("$PLUSPTOBEBILLEDTR", "PLUSPTOBEBILLEDTR", fb2);
         
         for(MboSetEnumeration e = new MboSetEnumeration(labRemote); e.hasMoreElements(); ) {

             MboRemote material = e.nextMbo();
             
             if(validateTransaction(mboTmp, material)){

                 ((PlusPWO)mboTmp).getWOUtil().addBillLineTr(billLine, material.getString("OWNERTABLE"), material.getLong("OWNERID"));

                 if (!"HOLD".equals(billLine.getInternalStatus()) && !"DISPUTE".equals(billLine.getInternalStatus())) {
                        material.delete(MboConstants.NOACCESSCHECK);
                    }
                    else{
                        validTRB = false;
                    }
                }else{
                    validTRB = false;
                }
        }
         
        // NOSAVE is turned off on the transaction set after the loop.
        labRemote.setFlag(MboConstants.NOSAVE,false);
        
        // The to-be-billed headers of the order group are deleted only when every transaction was
        // accepted and removed. One rejected or held transaction keeps all headers, so getWOSet,
        // which requires a plusptobebilled row, can still return the order.
        if(validTRB){
        
            MboSetRemote labRemotex = billLine.getMboSet("$PLUSPTOBEBILLED", "PLUSPTOBEBILLED", fb);

            labRemotex.deleteAll(MboConstants.NOACCESSCHECK);
            
            labRemotex.setFlag(MboConstants.NOSAVE,false);
        }
        
        // libera los sets de transacciones de la linea que no tienen cambios
        String relS[] = {        "PLUSPBILLLINE_SERVRECTRANS",
                                "PLUSPBILLLINE_TOOLTRANS",
                                "PLUSPBILLLINE_LABTRANS",
                                "PLUSPBILLLINE_MATUSETRANS",
                                "PLUSPGBTRANS",
                                "PLUSPBILLLINE_GBT"
                        };
        
        MboSetRemote dummyset = null;
        
        // Each listed transaction relation that the line has already loaded and that holds no
        // unsaved changes is cleared to drop its rows. Sets with changes are kept, so the chunk
        // save writes them.
        for (String relname : relS) {
            if ((dummyset = billLine.getExistingMboSet(relname)) != null) {
                boolean flag = dummyset.toBeSaved();
                if (mxLogger.isDebugEnabled()) {
                    mxLogger.debug("PlusPBillBatch.createBillLinesWO() - MboSet " + relname + " - size:"+dummyset.getSize()+" - toBeSaved: "+flag);
                    if (!flag) {
                        mxLogger.debug("PlusPBillBatch.createBillLinesWO() - Closing not changed MboSet " + relname);
                    }
                }
                if (!flag) {
                    dummyset.clear();
                }
            }
        }
        
            // guarda por tandas de 100 ordenes y vuelve a obtener el lote
            if (i%100 == 0 && i > 0) {
               // Fires after the orders at positions 100, 200 and so on, so the first commit
               // covers 101 orders and each later one covers 100. A new copy of the batch is then
               // loaded for the next chunk.
               oTmp.getThisMboSet().save();
               oTmp = getMboServer().getMboSet(getThisMboSet().getName(), getUserInfo()).getMboForUniqueId(getUniqueIDValue());
               
               System.gc();
               
               if (mxLogger.isDebugEnabled()) {
                  mxLogger.debug("** " + i  + " Bill line(s) commited to Bill Batch " + this.getString("BILLBATCHNUM") 
                             + ", orgid = " + this.getString("ORGID"));
               }
            }

            i++;
      }

      // Final commit: writes the lines not yet committed, which is all of them when there were 100
      // orders or fewer.
      oTmp.getThisMboSet().save();
      
      System.gc();
      if (mxLogger.isDebugEnabled()) {
         mxLogger.debug("** " + cont  + " bill line(s) added to Bill Batch " + this.getString("BILLBATCHNUM") 
                   + ", orgid = " + this.getString("ORGID"));
      }
      
      //guardo la fecha final de acumulacion
      billEndDate = getDate("billenddate");

      /************************ Calculate batch totals */

      if (mxLogger.isDebugEnabled()) {
         mxLogger.debug("** Calculating Totals for Bill Batch " + this.getString("BILLBATCHNUM") 
                     + ", orgid = " + this.getString("ORGID"));
      }
      
      // Totals are computed from a separate, newly created set on the same relationship, not from
      // billLineset. billLineset is then reset and the batch itself is saved.
      MboSetRemote billLineDiscardableSet = this.getMboSet("$PLUSPBILLLINE_Discardable", billLineset.getName(), billLineset.getRelationship());      
      billLineDiscardableSet.setFlag(39L, true );
      
      calculateTotals(billLineDiscardableSet);
      
      billLineset.reset();
      
      this.getThisMboSet().save();
      if (mxLogger.isDebugEnabled()) {
         mxLogger.debug("** Bill Batch  " + this.getString("BILLBATCHNUM") 
                     + ", orgid = " + this.getString("ORGID") + " saved.");
      }

      /** ************ end: Calculate batch totals */
      
      return woadded;
   }
   
   
   /**
    * Una transaccion es valida si la orden tiene PLUSPBILLAPPROVED informado;
    * si esta aprobada, ademas debe cumplir el periodo financiero del lote.
    * @param mboTmp
    * @param material
    * @return
    * @throws MXException
    * @throws RemoteException
    */
   public boolean validateTransaction(MboRemote mboTmp, MboRemote material) throws MXException, RemoteException{
        // An order with PLUSPBILLAPPROVED set to false accepts every transaction; only true runs
        // the financial period test.
        boolean toReturn = true;
        if( mboTmp.isNull("PLUSPBILLAPPROVED") ){
            toReturn = false;
        }else{
            if( mboTmp.getBoolean("PLUSPBILLAPPROVED")){
                if(!validateTransactionByFinancialPeriod(material)){
                    toReturn = false;
                }
            }
        }
        return toReturn;
   }
   
   /**
    * The period test applies only when the transaction has a FINANCIALPERIOD, the batch's
    * SELECTFINPERIOD is true, and the batch has a FINANCIALPERIOD. Once SELECTFINPERIOD is true,
    * the last clause reduces to that last check. In every other case the transaction passes.
    */
   private boolean validateTransactionByFinancialPeriod(MboRemote material) throws RemoteException, MXException{
        //filtra por periodo financiero
        if(!material.isNull("FINANCIALPERIOD") && !this.isNull("SELECTFINPERIOD") && this.getBoolean("SELECTFINPERIOD")
                 && ( !this.getBoolean("SELECTFINPERIOD") || !this.isNull("FINANCIALPERIOD") )){
            // Looks up the transaction's period row for its org. The transaction passes when that
            // row is the batch's own period or ends no later than the batch period, and fails when
            // no row is found.
            MboSetRemote stringMboSetRemote3 = material.getMboSet("$_TRANSFP","FINANCIALPERIODS", "orgid = :orgid and financialperiod = :financialperiod");
            stringMboSetRemote3.reset();
            if(!stringMboSetRemote3.isEmpty()){
               MboRemote stringMboRemote = stringMboSetRemote3.getMbo(0);
                if(stringMboRemote.getString("FINANCIALPERIOD").equals(this.getString("FINANCIALPERIOD")) ||
                        validateTransactionPeriodEnd(stringMboRemote)){
                   return true;
                }
            }
            return false;
        }
        return true;
    }
    
    /**
     * Compares against the first row of this batch's FINANCIALPERIODS relation. Only a strictly
     * later transaction period end fails, so equal end dates pass; an empty relation fails.
     */
    private boolean validateTransactionPeriodEnd(MboRemote stringMboRemote) throws RemoteException, MXException{
        MboRemote stringMboRemote2;
        MboSetRemote stringMboSetRemote2 = getMboSet("FINANCIALPERIODS");
        stringMboSetRemote2.reset();
        if(!stringMboSetRemote2.isEmpty()){
            stringMboRemote2 = stringMboSetRemote2.getMbo(0);
            if(!stringMboRemote.getDate("PERIODEND").after(stringMboRemote2.getDate("PERIODEND"))){
                return true;
            }
        }
        return false;
    }
        
   
   // Genera lineas de facturacion para tickets
   public boolean createBillLinesTK() throws MXException, RemoteException {
   
      // Ticket lines are added straight to the batch's own line set, and nothing is saved here, so
      // the caller must save the batch for the lines to persist.
      canCreateBillLines();

      // Primero, chequear si hay una linea existente para estos tickets
      // usando billBatch and "ticketid"
      MboSetRemote billLineset = getMboSet("PLUSPBILLBATCH_BILLLINE");
      lineCount = billLineset.count();
      
      boolean created = false;
      
      MboSetRemote tkset = getTicketSet(true);
      // Each ticket is matched to a line by ticketid and class, ignoring case; the index is -1
      // when nothing matches. A REMOVED match leads to a fresh WAPPR line below, as in the work
      // order path.
      for (MboRemote tk = tkset.moveFirst(); tk != null; tk = (TicketRemote) tkset.moveNext()) {

         PlusPBillLineRemote billLine = (PlusPBillLineRemote) billLineset.getMbo(GetBillBatchLineIfExistsForTK(billLineset, tk.getString("ticketid"), tk.getString("class")));
         if (billLine == null) {
            
            created = true;
            billLine = (PlusPBillLineRemote) billLineset.addAtEnd();
            
            billLine.setValue("LINENUM", ++lineCount, 11L);
         } 
         // si el ticket ha sido agregado y retirado anteriormente, agregar de nuevo con 
         // status = WAPPR
         
         if (billLine.getInternalStatus().equals("REMOVED")) {
            
            created = true;
            billLine = (PlusPBillLineRemote) billLineset.addAtEnd();
         
            billLine.setValue("LINENUM", ++lineCount, 11L);
            billLine.setValueNull("status");
            // changeMaxStatus gets the internal value WAPPR here, while the work order path
            // translates WAPPR before calling changeStatus.
            billLine.changeMaxStatus("WAPPR",MXServer.getMXServer().getDate(), getMessage("pluspbill", "tkreadded"), 11L);            
         }
         
         // Ticket class, id and asset site are copied before calculateTotals. The line's siteid
         // comes from the ticket's assetsiteid.
         billLine.setValue("ticketclass", tk.getString("class"), 11L);
         billLine.setValue("ticketid", tk.getString("ticketid"), 66L);
         billLine.setValue("siteid", tk.getString("assetsiteid"), 11L);

         billLine.setValue("objectclass", tk.getString("class"), MboConstants.NOACCESSCHECK);
         billLine.setValue("ordernum", tk.getString("ticketid"), MboConstants.NOACCESSCHECK);
         billLine.setValue("description", tk.getString("description"), MboConstants.NOACCESSCHECK);
         billLine.setValue("description_longdescription", tk.getString("description_longdescription"), MboConstants.NOACCESSCHECK);
         billLine.setValue("CustChargeAcct", tk.getString("PlusPCustChAcct"), 11L);
         billLine.setValue("CustCostCenter", tk.getString("PlusPCostCenter"), 11L);
         billLine.setValue("PriceSched", tk.getString("PlusPPriceSched"), 11L);
         billLine.setValue("RevNum", tk.getString("PlusPRevNum"), 11L);
         
         billLine.calculateTotals();

         // si las transacciones de la linea ya cargaron el ticket, se usa esa instancia
          MboRemote target = retrieveTicketFromCache(billLine);

          // When the line's transactions already hold the owning ticket, the fields below are
          // written on that instance instead of the one from tkset. The loop still advances with
          // tkset.moveNext.
          if(target != null) tk = target;
         
         MboRemote oldBatchLine = null;
         
         // An earlier line of the ticket is read before PLUSPBILLBATCH and PLUSPBBLINENUM are
         // pointed at this batch and line. If that line is HOLD or DISPUTE in a cancelled or
         // billed batch, the new line takes its status.
         if(tk.isNull("PLUSPBBLINENUM")==false) {
            
        	MboSetRemote siblings = tk.getMboSet("PLUSPBILLLINE"); 
            oldBatchLine = siblings.getMbo(0);
         }
         
         // getCreateBillLinesCommonWhere checks these two fields, as ticket.pluspbillbatch and
         // ticket.pluspbblinenum, to keep the ticket out of later runs while this batch is open or
         // the line is billed.
         tk.setValue("PLUSPBILLBATCH", this.getString("BILLBATCHNUM"), 11L);
         tk.setValue("PLUSPBBLINENUM", billLine.getInt("LINENUM"), 11L);

         if(oldBatchLine!=null)
         setStatusFromOldBillLineIfHoldOrDispute(oldBatchLine,billLine);
        
         
      }
      
      // Refreshes the cached end date. Totals are then recomputed over the whole line set,
      // including lines of the other kinds.
      billEndDate = getDate("billenddate");
      
      /************************ Calculate lines totals */

      calculateTotals(billLineset);
      
         
      // si hay creacion de registros nuevos, devolver true
      return created;
   }
   
   /**
    * Genera lineas de facturacion para ordenes de venta; si el lote tiene programacion de facturacion
    * solo se incluyen las agregadas por ella.
    */
   public boolean createBillLinesSO() throws MXException, RemoteException {
       // A batch with a BILLINGSCHEDULE takes only sales orders added by that schedule and not yet
       // in a batch. Without one, it takes only orders not added by a schedule.
       return createBillLinesSO(! this.isNull("BILLINGSCHEDULE") );
   }
   
   // Genera lineas de facturacion para ordenes de venta
   public boolean createBillLinesSO(boolean pIncludeOnly) throws MXException, RemoteException {
      
      // Same line matching, re-add and old-line status rules as the ticket path, keyed by site and
      // sales order number. Here too nothing is saved, so the caller must save the batch.
      canCreateBillLines();

      // Primero, chequear si hay una linea existente para estas ordenes de venta
      // usando billBatch and "salesordernum"
      MboSetRemote billLineset = getMboSet("PLUSPBILLBATCH_BILLLINE");
      lineCount = billLineset.count();      
      boolean created = false;
      
      MboSetRemote soset = getSOSet(pIncludeOnly, true);
      MboRemote so;
      
      for (so = soset.moveFirst(); so != null; so = soset.moveNext()) {
    	 
         PlusPBillLineRemote billLine = (PlusPBillLineRemote) billLineset.getMbo(GetBillBatchLineIfExistsForSO(billLineset, so.getString("siteid"), so.getString("salesordernum")));
         if (billLine == null){ 

            created = true;
            billLine = (PlusPBillLineRemote) billLineset.addAtEnd();
            billLine.setValue("LINENUM", ++lineCount, 11L);
            
         } 
         // si la orden de venta ha sido agregada y retirada anteriormente, agregar de nuevo con 
         // status = WAPPR
         
         if (billLine.getInternalStatus().equals("REMOVED")) {
            
         	created = true;
            
        	billLine = (PlusPBillLineRemote) billLineset.addAtEnd();
        	
            billLine.setValue("LINENUM", ++lineCount, 11L);
            billLine.setValueNull("status");
            billLine.changeMaxStatus("WAPPR",MXServer.getMXServer().getDate(), getMessage("pluspbill", "soreadded"), 11L);
            
         }
         billLine.setValue("siteid", so.getString("siteid"), 11L);
         billLine.setValue("salesordernum", so.getString("SALESORDERNUM"), 66L);
         
         
         billLine.setValue("objectclass", so.getMessage("pluspservprov", "salesorder"), MboConstants.NOACCESSCHECK);
         billLine.setValue("ordernum", so.getString("SALESORDERNUM"), MboConstants.NOACCESSCHECK);
         billLine.setValue("description", so.getString("description"), MboConstants.NOACCESSCHECK);
         billLine.setValue("description_longdescription", so.getString("description_longdescription"), MboConstants.NOACCESSCHECK);
         billLine.setValue("CustChargeAcct", so.getString("PlusPCustChAcct"), 11L);
         billLine.setValue("CustCostCenter", so.getString("PlusPCostCenter"), 11L);
         billLine.setValue("PriceSched", so.getString("PriceSched"), 11L);
         billLine.setValue("RevNum", so.getString("RevNum"), 11L);    
         
         billLine.calculateTotals();
         
         MboRemote target = retrieveSOFromCache(billLine);

         // Uses the owner of the line's first GBT transaction when there is one, so the fields
         // below are set on that instance.
         if(target != null) so = target;
         
        MboRemote oldBatchLine = null;
         
        // BILLBATCH and BBLINENUM mark the sales order as taken by this batch.
        // getCreateBillLinesCommonWhere reads these same columns in later runs.
        if(so.isNull("BBLINENUM")==false) {
        
        MboSetRemote siblings = so.getMboSet("PLUSPBILLLINE"); 
        oldBatchLine = siblings.getMbo(0);
        }

        so.setValue("BILLBATCH", this.getString("BILLBATCHNUM"), 11L);
        so.setValue("BBLINENUM", billLine.getInt("LINENUM"), 11L);

        if(oldBatchLine!=null)
        setStatusFromOldBillLineIfHoldOrDispute(oldBatchLine,billLine);
        
        
      }
      
      billEndDate = getDate("billenddate");
      
      calculateTotals(billLineset);
      
         
      return created;
   }
   

   /**
    * Recalcula los totales del lote a partir de las lineas dadas.
    */
   public void calculateTotals(MboSetRemote pBLineSet)
            throws MXException, RemoteException {
      
      // A null or empty set returns early and leaves the stored totals as they are, rather than
      // zeroing them.
      if (pBLineSet == null) return;
      if (pBLineSet.isEmpty()) return;
      
      MboSetEnumeration mboe_blines = new MboSetEnumeration(pBLineSet);
      double totaltax = 0;
      double pretaxtotal = 0;
      ((PlusPBillLineSetRemote)pBLineSet).setChangeStatus(true);
      while (mboe_blines.hasMoreElements()) {
         
         MboRemote blineT = (MboRemote)mboe_blines.nextMbo();
         
         String status = ((PlusPBillLineRemote)blineT).getInternalStatus();
         
         // solo las lineas en estados que se suman
         if ("WAPPR".equals(status)    ||
             "RESOLVED".equals(status) ||
             "APPROVED".equals(status) ||
             "REMOVED".equals(status)) {
         
        // Counted statuses are WAPPR, RESOLVED, APPROVED and REMOVED; HOLD, DISPUTE and any other
        // status add nothing. Example: a WAPPR line at 100 with tax 10 and a HOLD line at 50 with
        // tax 5 give PRETAXTOTAL 100, totaltax 10 and BATCHTOTAL 110.
        totaltax += blineT.getDouble("totaltranstax");
        pretaxtotal += blineT.getDouble("BILLEDPRICE");
         }
         
      }
      ((PlusPBillLineSetRemote)pBLineSet).setChangeStatus(false);
      // The totals are written to this record, and they replace the stored values rather than
      // adding to them.
      MboRemote blineT = this;

      blineT.setValue("totaltax", totaltax, 11L);
      blineT.setValue("PRETAXTOTAL", pretaxtotal, 11L);
      blineT.setValue("BATCHTOTAL" , pretaxtotal + totaltax, 11L);
   }
   
   /**
    * Obtiene el ticket duenio de la primera transaccion de la linea, si existe.
    */
   private MboRemote retrieveTicketFromCache(MboRemote billLine) throws RemoteException, MXException {

	   // Reads the line's labor transactions, or its GBT transactions when it has no labor, and
	   // returns the owner of the first one only. It is null when the chosen set has no rows.
	   MboSetRemote labtrs = billLine.getMboSet("PLUSPBILLLINE_LABTRANS");
       boolean gb = false;
       if (labtrs.isEmpty()) {
          labtrs = billLine.getMboSet("PLUSPBILLLINE_GBT");
          gb = true;
       }
       MboRemote o_tk = null;
       MboSetEnumeration mboe = new MboSetEnumeration(labtrs);
       while (mboe.hasMoreElements()) {
          MboRemote mboT = (MboRemote)mboe.nextMbo();
          if (gb)
        	  o_tk = ((PlusPGBTrans)mboT).getLineOwer();
          else
        	  o_tk = ((PlusPLabTrans)mboT).getLineOwner(true);
          break;
       }
       
       return o_tk;
   }
   
   private MboRemote retrieveSOFromCache(MboRemote billLine) throws RemoteException, MXException {

	   // Owner of the line's first GBT transaction, or null when the line has none.
	   MboSetRemote s = billLine.getMboSet("PLUSPBILLLINE_GBT");
       MboRemote o_so = null;
       MboSetEnumeration mboe = new MboSetEnumeration(s);
       while (mboe.hasMoreElements()) {
          MboRemote mboT = (MboRemote)mboe.nextMbo();
          o_so = ((PlusPGBTrans)mboT).getLineOwer();
          break;
       }
       
       return o_so;
   }
   
   public MboSetRemote getTicketSet() throws MXException, RemoteException {
      return getTicketSet(false);
   }
   
   // The where clause will be based on agreement and orgid attributes of pluspagreement
   //usando tambien la relacion PLUSPBILLBATCHTK
   
   public MboSetRemote getTicketSet(boolean pUse_filter) throws MXException, RemoteException {
      String ticketWhere = null, prwhere = null;
      // The customer relationship decides the query. When it is flagged complex, its text is used
      // alone. Otherwise a where clause is built and the relationship text is appended after it.
      String[] relAndType = getCustomerRelationship("PLUSPBILLBATCHTK");        //para tickets
      boolean complex = Boolean.valueOf(relAndType[0]);
      ticketWhere = relAndType[1];
      
      // si la relacion no es compleja, se arma el filtro por estado facturable y fecha de cambio de estado
      if (!complex) {
          // Each ticket class has its own billable status clause and qualifies only if its first
          // change to that status came before the cutoff. Classes are picked through the TKCLASS
          // synonyms of SR, INCIDENT and PROBLEM.
          prwhere = getBillableStatusWhereClause("SRSTATUS",         getSRBillableStatus(),         defaultSRStatus); 
          String prwhere2 = getBillableStatusWhereClause("INCIDENTSTATUS",   getIncidentBillableStatus(),   defaultIncidentStatus);
          String prwhere3 = getBillableStatusWhereClause("PROBLEMSTATUS",    getProblemBillableStatus(),    defaultProblemStatus);
        
          String user_fields_SR       = "(select min(changedate) from tkstatus where ticketid=ticket.ticketid and class=ticket.class and " + prwhere + ") < :1";
          String user_fields_Inc      = "(select min(changedate) from tkstatus where ticketid=ticket.ticketid and class=ticket.class and " + prwhere2+ ") < :1";
          String user_fields_Pr       = "(select min(changedate) from tkstatus where ticketid=ticket.ticketid and class=ticket.class and " + prwhere3+ ") < :1";
          
           // The relationship text is joined with only a space, so it must be empty or begin with
           // its own connector, such as AND.
           ticketWhere =   "( (pluspagreement = :agreement AND orgid = :orgid   AND ( (class in (select value from synonymdomain where domainid = 'TKCLASS' and maxvalue = 'SR') AND " + prwhere + " and " + user_fields_SR    + ") "
             + " OR (class in (select value from synonymdomain where domainid = 'TKCLASS' and maxvalue = 'INCIDENT') AND " + prwhere2+ " and " + user_fields_Inc   + ") "
             + " OR (class in (select value from synonymdomain where domainid = 'TKCLASS' and maxvalue = 'PROBLEM')  AND " + prwhere3+ " and " + user_fields_Pr    + ") )"
             + " ) "
              + " AND " + getCreateBillLinesCommonWhere("TICKET") + "  )"
              + " " + ticketWhere;
      }

      SqlFormat q = new SqlFormat(this, ticketWhere);
      // The cutoff is bound only when :1 occurs, so a complex relationship without it is formatted
      // as it is, with the other binds resolved against this batch.
      if (ticketWhere.indexOf(":1") != -1) {
         // se incluyen las transacciones hasta la fecha de fin de acumulacion inclusive
         q.setTimestamp(1, getBillEndDatePlusOneDay());
      }
      prwhere = q.format();

      // excluye tickets con transacciones de mano de obra sin recibo de servicio aprobado generado
      String summaryWhere = " and ( not exists (select 1 from labtrans where labtransid in (  (   (select labtransid from labtrans where ticketid= ticket.ticketid  and ticketclass= ticket.class )    union all     select labtransid from labtrans where refwo in      (select wonum from workorder where          (origrecordid= ticket.ticketid  and origrecordclass= ticket.class            and woclass in (select value from synonymdomain where domainid='WOCLASS' and maxvalue='ACTIVITY')      )    )  ) ) and genapprservreceipt = 0) )";

      // The labor exclusion above covers labor charged directly to the ticket and labor on
      // ACTIVITY work orders that originate from it. The filter text comes from the batch's first
      // line filter record, whose set is closed after use.
      String prwhere_filter = "";
      if (pUse_filter) {
         MboSetRemote fltoSet = null;
         try {
           fltoSet = getMboSet("PLUSPBILLLNFILTER");
           fltoSet.setFlag(55L, true);
           PlusPBillLineFilterRemote fto = (PlusPBillLineFilterRemote)fltoSet.getMbo(0);
           if (fto != null) {
              prwhere_filter = fto.getFilterWhereForTKs();
           }
         }
         finally {
           finalizeMboSet(fltoSet);
         }
      }
      
      // The set name carries the current time in milliseconds, so each call creates a new set
      // instead of returning a cached one.
      return getMboSet("$PLUSPBILLTKT" + System.currentTimeMillis(), "TICKET", prwhere + summaryWhere + prwhere_filter);
   }

   // Filtro general de ordenes de trabajo
   public MboSetRemote getWOSet() throws MXException, RemoteException {
       return getWOSet(false);
   }
   
   public MboSetRemote getWOSet(boolean pUse_filter) throws MXException, RemoteException {
      String str   = null, prwhere = null;
      String[] relAndType = getCustomerRelationship("PLUSPBILLBATCHWO");        //para ordenes de trabajo
      boolean complex = Boolean.valueOf(relAndType[0]);
      str = relAndType[1];

      String prwhere_filter = "";
      if (pUse_filter) {
         // The work order filter text comes from the first filter record of the batch, when there
         // is one.
         PlusPBillLineFilterRemote fto = (PlusPBillLineFilterRemote)getMboSet("PLUSPBILLLNFILTER").getMbo(0);
         if (fto != null) {
            prwhere_filter = fto.getFilterWhereForWOs();
         }
      }

      // si la relacion no es compleja, se arma el filtro por estado facturable y fecha de cambio de estado
      if (!complex) {
         // Two alternatives joined by OR. The first covers orders with unapproved billable work
         // that reached the billable status before the cutoff and have no labor, on themselves or
         // their task children, lacking an approved service receipt. The second covers orders with
         // approved billable work in any status but WAPPR or CAN. Only the first uses the cutoff
         // date.
         String user_field = getBillableStatusWhereClause("WOSTATUS", getWOBillableStatus(), defaultWOStatus);
         String user_fields = "(select min(changedate) from wostatus where wonum=workorder.wonum and siteid=workorder.siteid and "
                            + user_field + ") < :1";

         // ordenes con trabajo a facturar sin aprobacion
         String notApprovedWhere = "(  wonum in (select wonum from plusptobebilled where agreement=:agreement  and orgid=:orgid and siteid=workorder.siteid and billapprovedwork=:no)  and ( (pluspagreement = :agreement and orgid = :orgid AND istask = :no  and "
             + user_field + " and " + user_fields + ") "
             + ") and not exists (select 1 from labtrans a where a.siteid=workorder.siteid"
             + " and a.refwo in (select wonum from workorder b where b.siteid=workorder.siteid"
             + " and (b.wonum=workorder.wonum or (b.parent=workorder.wonum and b.istask = :yes))) and a.genapprservreceipt = :no)"
             + " )";

         // ordenes con trabajo a facturar aprobado
         String approvedWhere = " or (pluspagreement = :agreement AND  orgid = :orgid AND  istask = :no and  status not in (:&synonymlist&_WOSTATUS[WAPPR,CAN]) and  wonum in (select wonum from plusptobebilled where agreement=:agreement and orgid=:orgid and siteid=workorder.siteid and billapprovedwork=:yes ";
         // With SELECTFINPERIOD true, approved orders also need a to-be-billed transaction with no
         // period, the batch's period, or a period ending no later than the batch's one. This is
         // the same rule as validateTransactionByFinancialPeriod.
         if (!isNull("selectfinperiod") && getBoolean("selectfinperiod")) {
            approvedWhere = approvedWhere + " and exists    (select 1 from plusptobebilledtr where  agreement= :agreement  and orgid= :orgid  and siteid=workorder.siteid and wonum = plusptobebilled.wonum         and            (financialperiod is null or financialperiod = :financialperiod            or            exists            (select 1 from financialperiods transfp             where \ttransfp.financialperiod = plusptobebilledtr.financialperiod and transfp.orgid = plusptobebilledtr.orgid                and exists                    (select 1 from financialperiods batchfp \t\t\t\t\t\t\t\twhere \tbatchfp.orgid = :orgid and \t\t\t\t\t\t\t\t\t\tbatchfp.financialperiod = :financialperiod and \t\t\t\t\t\t\t\t\t\ttransfp.periodend <= batchfp.periodend)            )            )    ) ";
         }
         approvedWhere = approvedWhere + ") ) ";

         // The relationship text and the filter are appended to each side of the OR. In the
         // complex case, only the relationship and the filter are used.
         prwhere = notApprovedWhere + " " + str + " " + prwhere_filter + " " + approvedWhere + " " + str + " " + prwhere_filter;
      } else {
         prwhere = str + " " + prwhere_filter;    //si no puedo establecer el filtro lo paso como esta
      }

      SqlFormat q = new SqlFormat(this, prwhere);
      if (prwhere.indexOf(":1") != -1) {
         // se incluyen las transacciones hasta la fecha de fin de acumulacion inclusive
         q.setTimestamp(1, getBillEndDatePlusOneDay());
      }
      
      return getMboSet("$PLUSPBILLWO" + System.currentTimeMillis(), "WORKORDER", q.format());
   }
   
	@Override
	public MboSetRemote getSOSet() throws MXException, RemoteException {
		return getSOSet(false);
	}

	public MboSetRemote getSOSet(boolean pIncludeOnly) throws MXException, RemoteException {
	   return getSOSet(pIncludeOnly, false);
	}

	/**
     * Obtiene las ordenes de venta del contrato para las que se crean lineas de facturacion
     * @param pIncludeOnly solo las agregadas por la programacion de facturacion y aun sin lote
     * @param pUse_filter indica si se aplica el filtro de lineas de facturacion
     * @return MboSetRemote de ordenes de venta
     */
	public MboSetRemote getSOSet(boolean pIncludeOnly, boolean pUse_filter) throws MXException, RemoteException {
	      String str   = null, prwhere = null;

	      String[] relAndType = getCustomerRelationship("PLUSPBILLBATCHSO");        //para ordenes de Ventas
	      boolean complex = Boolean.valueOf(relAndType[0]);
	      str = relAndType[1];

	      // si no es complejo el where, lo armo
	      if (!complex) {

            // Qualifies orders of this agreement and org whose first change to a billable sales
            // order status came before the cutoff and that no open or billed batch holds.
            String user_field = getBillableStatusWhereClause("PLUSPSOSTATUS", getSOBillableStatus(), defaultSOStatus);    //estado facturable
	          String user_fields = "(select min(changedate) from pluspsostatus where salesordernum=pluspsalesorder.salesordernum and siteid=pluspsalesorder.siteid and "
	                             + user_field + ") < :1"; //fecha del primer cambio a estado facturable
	    
	        	  String soWhere = "( (agreement = :agreement"
	        		  + " AND orgid = :orgid  AND " + user_field + " AND " + user_fields + ") "
	              + " AND " + getCreateBillLinesCommonWhere("PLUSPSALESORDER") + " ) ";

	          // addedbybillsched is bound to pIncludeOnly and formatted on its own, so its :1 is
	          // gone before the cutoff date is bound to the :1 left in user_fields. With
	          // pIncludeOnly, the order must also have no batch and no line number yet.
	          String schedWhere = " AND addedbybillsched = :1 ";
	          if(pIncludeOnly){
	        	  schedWhere += " and billbatch is null and bblinenum is null ";
	          }
	          SqlFormat sq = new SqlFormat(this, schedWhere);
	          sq.setBoolean(1, pIncludeOnly);

	          str = soWhere + " " + sq.format() + " " + str;
	      }
	      
	      SqlFormat q = new SqlFormat(this, str);
	      
	      if (str.indexOf(":1") != -1) {
	        // se incluyen las transacciones hasta la fecha de fin de acumulacion inclusive
	        q.setTimestamp(1, getBillEndDatePlusOneDay());
	      }

	      prwhere = q.format();

	      // If pUse_filter, apply the bill line filter
	      if (pUse_filter) {
	        PlusPBillLineFilterRemote fto = (PlusPBillLineFilterRemote) getMboSet("PLUSPBILLLNFILTER").getMbo(0);
	        if (fto != null) {
	          String sreUse_filter = fto.getFilterWhereBySO();
	          prwhere += sreUse_filter;
	        }
	      }
	      
	      return getMboSet("$PLUSPBILLSO" + System.currentTimeMillis(), "PLUSPSALESORDER", prwhere);
		}
   


   /**
    * Returns the complex flag as text and the relationship text. The text counts as complex when
    * AND and OR both occur from its third character on, or when neither occurs. The test is on
    * substrings, so 'agreement=:agreement and orgid=:orgid' holds both, through ORGID, and is
    * complex. A relation that is not defined, or has empty text, gives false and an empty string.
    */
   protected String[] getCustomerRelationship(String relName) throws MXException,RemoteException {
   
      MboSetRemote fmh = null;
      boolean isComplex  = false;
      String str  = "";
      
      try {
         
        // Obtengo el criterio de uso de la relacion dada en 'relName'
        // y examino la expresion para determinar si es compleja o no

        fmh = getMboSet(relName);
        
        if (fmh != null && fmh.getRelationship() != null && ! fmh.getRelationship().equals("")) {
            
            fmh.setFlag(55L, true);         	
            
            String upperRel = fmh.getRelationship().toUpperCase();
            
            //chequeo si tiene un and u or
            if ((upperRel.indexOf("AND") > 1
                    && upperRel.indexOf("OR") > 1)
                || (upperRel.indexOf("AND") == -1
                    && upperRel.indexOf("OR") == -1)) {
                isComplex = true;
            }
            
            str = fmh.getRelationship();
        }
      } 
      catch (MXSystemException mxe) {
        // la relacion no esta definida
        isComplex = false;
      }
     
      String []ar = new String [2];
      ar[0] = Boolean.toString(isComplex);
      ar[1] = str;
      
      return ar;
   }
   
   
   /**
    * Removes from the given set each ticket that has a labor transaction with genapprservreceipt
    * false. i advances only when the ticket stays, because after a removal the next ticket is read
    * at the same position. Each labor set is closed after its check.
    */
   private  void filterTicketByLabor(MboSetRemote p_ticketSetRemote) throws MXException,RemoteException { 
       
	   MboSetRemote labtransSet;
       MboRemote mboTmp = null;
       int i = 0;
       
       // recorre los tickets y quita los que tienen mano de obra sin recibo de servicio aprobado
       for (mboTmp = p_ticketSetRemote.moveTo(i); mboTmp != null; mboTmp = p_ticketSetRemote.moveTo(i)) {
            SqlFormat stringSqlFormat = new SqlFormat("genapprservreceipt = :1");
            stringSqlFormat.setBoolean(1, false);
            labtransSet = mboTmp.getMboSet("LABTRANS");
           labtransSet.setFlag(16L, true);
           labtransSet.setWhere(stringSqlFormat.format());
           if (! labtransSet.isEmpty())  {
             p_ticketSetRemote.remove(mboTmp);
           }
           else {
             i++;
           }
            finalizeMboSet(labtransSet);
            
        }
       
    }

   /**
    * Shifts the stored totals by one line when its status crosses between counted and not counted;
    * a change within either group leaves them as they are. Leaving a counted status adds the
    * line's amounts, and entering one subtracts them. Example: totals 500 and 50, with a line at
    * 100 and tax 10 moving from WAPPR to HOLD, give 600, 60 and BATCHTOTAL 660.
    */
   public void updateBillBatchTotals(MboRemote line, String newStatus,String oldStatus) throws RemoteException,MXException{
      /* ajusta los totales del lote segun el cambio de estado de la linea */
      
      double totaltax = getDouble("TOTALTAX");
      double pretaxtotal = getDouble("PRETAXTOTAL");
      
      if (bbLIncludeCondition(oldStatus) && !bbLIncludeCondition(newStatus)){
  
         totaltax =    totaltax + line.getDouble("TOTALTRANSTAX");
         pretaxtotal = pretaxtotal + line.getDouble("BILLEDPRICE");
       }
      else if (!bbLIncludeCondition(oldStatus) && bbLIncludeCondition(newStatus)){
         totaltax = totaltax - line.getDouble("TOTALTRANSTAX");
         pretaxtotal = pretaxtotal - line.getDouble("BILLEDPRICE");
      }

      
      setValue("totaltax", totaltax, 11L);
      setValue("PRETAXTOTAL", pretaxtotal, 11L);
      setValue("BATCHTOTAL" , pretaxtotal + totaltax, 11L);
   }
   
   /**
    * Counted here means any status but HOLD, DISPUTE or REMOVED, so REMOVED falls outside this
    * group although calculateTotals sums it.
    */
   private boolean bbLIncludeCondition(String bblstatus){
      return !("HOLD".equals(bblstatus) || "DISPUTE".equals(bblstatus) || "REMOVED".equals(bblstatus));
      
   }
   
   
   /**
    * Reads the org or site level setting for the work order billable status; a null or empty value
    * falls back to CLOSE. The four methods below follow the same pattern with their own setting
    * and default.
    */
   private String getWOBillableStatus() throws RemoteException,MXException {
      String maxVarBillableStatus = (String) getMboServer().getMaxVar().getString("PLUSPBILLSTATWO",  getOrgSiteForMaxvar("PLUSPBILLSTATWO"));
      if (maxVarBillableStatus != null && maxVarBillableStatus.length() > 0) {
         return maxVarBillableStatus;
      }
      else {
         return defaultWOStatus;
      }
   }      
   
   private String getSRBillableStatus() throws RemoteException,MXException {
      String maxVarBillableStatus = (String) getMboServer().getMaxVar().getString("PLUSPBILLSTATSR", getOrgSiteForMaxvar("PLUSPBILLSTATSR"));
      if (maxVarBillableStatus != null && maxVarBillableStatus.length() > 0) {
         return maxVarBillableStatus;
      }
      else {
         return defaultSRStatus;
      }
   }      
   
   private String getIncidentBillableStatus() throws RemoteException,MXException {
      String maxVarBillableStatus =  (String) getMboServer().getMaxVar().getString("PLUSPBILLSTATINC", getOrgSiteForMaxvar("PLUSPBILLSTATINC"));
      if (maxVarBillableStatus != null && maxVarBillableStatus.length() > 0) {
         return maxVarBillableStatus;
      }
      else {
         return defaultIncidentStatus;
      }
   }      
   
   private String getProblemBillableStatus() throws RemoteException,MXException {
      String maxVarBillableStatus =  (String) getMboServer().getMaxVar().getString("PLUSPBILLSTATPROB",getOrgSiteForMaxvar("PLUSPBILLSTATPROB"));
      if (maxVarBillableStatus != null && maxVarBillableStatus.length() > 0) {
         return maxVarBillableStatus;
      }
      else {
         return defaultProblemStatus;
      }
   }      
   
   private String getSOBillableStatus() throws RemoteException,MXException {
      String maxVarBillableStatus =  (String) getMboServer().getMaxVar().getString("PLUSPBILLSTATSO", getOrgSiteForMaxvar("PLUSPBILLSTATSO"));
      if (maxVarBillableStatus != null && maxVarBillableStatus.length() > 0) {
         return maxVarBillableStatus;
      }
      else {
         return defaultSOStatus;
      }
   }
   
   /**
    * Builds 'status in' the synonyms of the default internal value. When the configured status
    * translates to a different internal value, its external synonyms are OR'ed in. Example:
    * WOSTATUS with the setting at COMP gives the synonyms of CLOSE or of COMP; with the setting at
    * CLOSE, only the first clause is used.
    */
   private String getBillableStatusWhereClause(String synoList, String p_userDefinedStatus, String defaultStatus) throws RemoteException,MXException {
   
      String internalUserStatus =  getTranslator().toInternalString(synoList, p_userDefinedStatus);
      
      SqlFormat sqf = new SqlFormat(" status in (select value from synonymdomain where domainid =:1 and maxvalue =:2) ");
      sqf.setObject(1, "synonymdomain", "domainid", synoList);
      sqf.setObject(2, "synonymdomain", "maxvalue", defaultStatus);
      String whereClause = sqf.format();
      if (! internalUserStatus.equals(defaultStatus)) {
         String internalUserStatusList = getTranslator().toExternalList(synoList, internalUserStatus, this);       
         whereClause =  " (" + whereClause + " OR status in (" + internalUserStatusList + ") ) ";
      }
      
      return whereClause;
   }
   
   protected StatusHandler getStatusHandler()
   {
   
     return new PlusPBatchStatusHandler(this);
   }
      
   protected MboSetRemote getStatusHistory() throws MXException, RemoteException
   {
   
     return getMboSet("PLUSPBILLBATCH_BATCHSTHIST");
   }

   // A batch deleted takes its lines and its status history, which it reads as its own, saved with it
   public void delete(long access) throws MXException, RemoteException
   {
     super.delete(access);
     getMboSet("PLUSPBILLBATCH_BILLLINE").deleteAll(NOACCESSCHECK);
     getMboSet("PLUSPBILLBATCH_BATCHSTHIST").deleteAll(NOACCESSCHECK);
   }

   public String getStatusListName() {
     return "PLUSPBILLBATCHST";
   }
   
   /**
    * Compares the internal value of STATUS, so any synonym of BILLED counts.
    */
   public boolean isBilled() throws RemoteException, MXException {
     String status = getString("STATUS");
     return "BILLED".equals(getTranslator().toInternalString("PLUSPBILLBATCHST", status, this));
   }
   
   // Cambia el estado del lote; al cancelar restaura las transacciones a facturar
   public void changeStatus(String statVal, Date statusdate, String memo,long accessModifier) throws MXException, RemoteException
   {
     PlusPLog mxLogger = PlusPLog.getInstance(getUserInfo());
     mxLogger.debug("** PlusPBillBatch.changeStatus start*** ");

     MXServer mxServer = MXServer.getMXServer();
     Translate translator = mxServer.getMaximoDD().getTranslator();
     String internalStat = translator.toInternalString("PLUSPBILLBATCHST", statVal, this);
   
     // Moving to REVIEWED or BILLED throws preBillThereIsAtLeastOneLineWAPPR as soon as one line
     // is still WAPPR. The check runs before the base status change, so a refused change leaves
     // the batch untouched.
     if("REVIEWED".equals(internalStat) || "BILLED".equals(internalStat))
     {
       // Si no hay líneas en estado WAPPR, siga!
       PlusPBillLineSetRemote outsideSet = (PlusPBillLineSetRemote)getMboSet("PLUSPBILLBATCH_BILLLINE");
       outsideSet.setFlag(16L, true);
       outsideSet.setChangeStatus(true);
       MboRemote checkMbo;

       for(int i = 0; (checkMbo = outsideSet.getMbo(i))!= null; i++)
       {
         String internalStatus = translator.toInternalString("PLUSPBILLLINEST", checkMbo.getString("STATUS"), checkMbo);

         if(internalStatus.equals("WAPPR"))
         {
           throw new MXApplicationException("pluspservprov", "preBillThereIsAtLeastOneLineWAPPR");
         }
       }
     }
   
     // After the base change, STATUS is also set directly to the given external value. Only a
     // change to CANCEL then restores the to-be-billed transactions of the lines.
     super.changeStatus(statVal, statusdate, memo, accessModifier);
     setValue("STATUS",statVal, 11L);
     
     mxLogger.debug("** PlusPBillBatch.changeStatus restoring TOBEBILLED transactions - start*** ");
      
     if(internalStat.equals("CANCEL"))
     {        
       restoreToBeBilledTransactions(this, translator);         
     }
   
     mxLogger.debug("** PlusPBillBatch.changeStatus restoring TOBEBILLED transactions - end*** ");
     mxLogger.debug("** PlusPBillBatch.changeStatus end*** ");
    
   }   
  
   private void debug(MXLogger log, String s2) {
     if (log.isDebugEnabled()) log.debug(s2);    
   }
   
   /**
    * Only work order lines (refwo set) that are not REMOVED, HOLD or DISPUTE are handled. The
    * line's to-be-billed record is restored or fetched even when the line has no transactions.
    * Each bill line transaction is then put back into that record's PLUSPTOBEBILLEDTR set.
    */
   private void restoreToBeBilledTransactions(PlusPBillBatchRemote batchRemote, Translate translator) throws RemoteException, MXException
   {
   
     PlusPBillLineSetRemote billLineSet = (PlusPBillLineSetRemote)getMboSet("PLUSPBILLBATCH_BILLLINE");
     billLineSet.setFlag(16L, true);
     billLineSet.setChangeStatus(true);
      
     MboSetEnumeration enum0 = new MboSetEnumeration(billLineSet);
     String status;
      
     while(enum0.hasMoreElements())
     {
   
       PlusPBillLineRemote billLineRemote = (PlusPBillLineRemote)enum0.nextMbo();
       status = translator.toInternalString(billLineRemote.getStatusListName(), billLineRemote.getString("STATUS"), billLineRemote);
                  
        if(!billLineRemote.isNull("refwo") && !status.equals("REMOVED") && !status.equals("HOLD") && !status.equals("DISPUTE"))
        {
                  
           MboSetRemote transactionsToBeRestored = billLineRemote.getMboSet("PLUSPBILLLINETR");
           MboRemote ticketObjectTR = billLineRemote.restoreOrGetToBeBilledRecord();

           if(!transactionsToBeRestored.isEmpty())
            {
  
            MboSetRemote toBeBilledRecord = ticketObjectTR.getMboSet("PLUSPTOBEBILLEDTR");
            MboSetEnumeration setEnum = new MboSetEnumeration(transactionsToBeRestored);
  
            while(setEnum.hasMoreElements())
            {

              PlusPBillLineTrRemote lineTr = (PlusPBillLineTrRemote)setEnum.nextMbo();
              lineTr.restoreToBeBilledTransaction(ticketObjectTR, toBeBilledRecord);
            }
          }
        }  
     }
   }
   
  /**
   * Returns the position of the first line that is not REMOVED, the position of the last line when
   * all are REMOVED, and 0 for an empty set. The set passed in is already narrowed to one order's
   * site and refwo. Example: REMOVED then WAPPR gives 1; two REMOVED lines also give 1.
   */
  private int GetBillBatchLineIfExistsForWO(MboSetRemote blineSet, String siteId, String wonum) throws MXException, RemoteException {
      int found = 0;
      MboRemote blineT = null;
      for (int i = 0; (blineT = blineSet.getMbo(i)) != null; i++) {
          if (! ((PlusPBillLineRemote)blineT).getInternalStatus().equals("REMOVED"))
              return i;
          found = i;
      }

      return found;
  }
  
  /**
   * Matches lines by sales order number and site, ignoring case. The first match that is not
   * REMOVED wins; otherwise the last REMOVED match is returned; otherwise -1.
   */
  private int GetBillBatchLineIfExistsForSO(MboSetRemote blineSet, String siteId, String salesordernum) throws MXException, RemoteException {
      MboRemote blineT = null;
      int found = -1;
      for (int i = 0; (blineT = blineSet.getMbo(i)) != null; i++) {
            String rsite = blineT.getString("siteid");
            if (! salesordernum.equalsIgnoreCase(blineT.getString("salesordernum")) || ! siteId.equalsIgnoreCase(rsite) )
                continue;

            if (! ((PlusPBillLineRemote)blineT).getInternalStatus().equals("REMOVED"))
              return i;
            found = i;
        }
      
      // linea retirada: se devuelve su posicion; si no se encontro, -1
      if (found >= 0) {
          return found;
      }
      return -1;
  }
  
  /**
   * Same rule keyed on ticketid and ticketclass, ignoring case. Example: REMOVED matches at
   * positions 2 and 5 give 5, while a WAPPR match at position 3 returns 3 at once.
   */
  private int GetBillBatchLineIfExistsForTK(MboSetRemote blineSet, String tkid, String tkClass) throws RemoteException, MXException {
      int found = -1;
      MboRemote blineT = null;
      for (int i = 0; (blineT = blineSet.getMbo(i)) != null; i++) {
          String blineTk = blineT.getString("ticketid");
          String blineCl = blineT.getString("ticketclass");
          if (tkid.equalsIgnoreCase(blineTk) == false || tkClass.equalsIgnoreCase(blineCl) == false)
              continue;

          if (! ((PlusPBillLineRemote)blineT).getInternalStatus().equals("REMOVED")) {
              return i;
          }
          found = i;
      }
      // si llegamos aca, la linea estaba retirada o no existe
      if (found >= 0) {
          return found;
      }
      return -1;
  }
  
  /**
   * Only ticket objects can match. A REMOVED match is returned only when its position is above 0,
   * so a REMOVED match at position 0, like no match at all, gives -1.
   */
  private int GetBillBatchLineIfExists(MboSetRemote blineSet, MboRemote tickobj) throws MXException, RemoteException {

      int found = 0;
      MboRemote blineT = null;
      for (int i = 0; (blineT = blineSet.getMbo(i)) != null; i++) {
          
          if (tickobj.isBasedOn("TICKET") && tickobj.getString("ticketid").equalsIgnoreCase(blineT.getString("ticketid")) && tickobj.getString("class").equalsIgnoreCase(blineT.getString("ticketclass"))) {
            
            if (! ((PlusPBillLineRemote)blineT).getInternalStatus().equals("REMOVED")) {
              return i;
            }
            found = i;

          }
      }

      if (found > 0) {
          return found;
      }
      return -1;
      
  }
  
    /**
     * Guard for updateBillBatchTotals(): once it is set, later calls on the same object return at
     * once, and nothing in this class clears it.
     */
    boolean updatedBatchTotals  = false;  

  /**
   * actualiza campos totalizadores: 
   *    totaltax
   *    pretaxtotal
   *    batchtotal
   * basado en las lineas que tienen el flag recalculatetotals
   */
  public void updateBillBatchTotals() throws RemoteException,MXException{

      if (updatedBatchTotals) return;
      updatedBatchTotals = true;
      
      // A zombie batch skips the work but still counts the run as done.
      if (isZombie()) return;
      
      MboSetRemote blset = getMboSet("PLUSPBILLBATCH_BILLLINE");
      // Only lines flagged recalculatetotals are recalculated, and each counted line adds the
      // change in its totals to the batch. Example: a WAPPR line going from 100/10 to 120/12
      // raises PRETAXTOTAL by 20 and totaltax by 2. The flag is cleared on every flagged line,
      // counted or not.
      blset.setWhere("recalculatetotals=:yes");
      if (!blset.isEmpty()) {
      
          double totaltax = getDouble("totaltax");
          double pretaxtotal = getDouble("pretaxtotal");
          
          MboRemote mBLine = null;
          
          
          for (int i = 0; (mBLine = (PlusPBillLineRemote) blset.getMbo(i)) != null; i++) {
              double totaltranstaxOld = ((PlusPBillLineRemote)mBLine).getDouble("totaltranstax");
              double billedpriceOld = ((PlusPBillLineRemote)mBLine).getDouble("billedprice");
                        
              // recalculo
              ((PlusPBillLineRemote)mBLine).calculateTotals();
              
              String status = ((PlusPBillLineRemote)mBLine).getInternalStatus();
              
              if ("WAPPR".equals(status)    ||
                  "RESOLVED".equals(status) ||
                  "APPROVED".equals(status) ||
                  "REMOVED".equals(status)) {
                  
                  totaltax +=    ((PlusPBillLineRemote)mBLine).getDouble("totaltranstax")   - totaltranstaxOld;
                  pretaxtotal += ((PlusPBillLineRemote)mBLine).getDouble("billedprice")     - billedpriceOld;
              }
              
              ((PlusPBillLineRemote)mBLine).setValue("recalculatetotals", false, MboConstants.NOACCESSCHECK);
          }
          
          setValue("totaltax", totaltax, 11L);
          setValue("PRETAXTOTAL", pretaxtotal, 11L);
          setValue("BATCHTOTAL" , pretaxtotal + totaltax, 11L);

          // The batch set is saved only when some line was flagged. Afterwards the where is
          // cleared and the set reset, so the relation returns all lines again.
          this.getThisMboSet().save();
      }

      blset.setWhere("");
      blset.reset();
     
   }
   
  public void setRevisionNum() throws MXException, RemoteException{
	  // Takes the highest revisionnum among the agreement's statuses that are any synonym of APPR.
	  // With no such status, revisionnum is left as it is.
	  String a2status = (String)getTranslator().toExternalList("PLUSPAGREESTATUS", "APPR");
	  MboSetRemote plusPAgmtStatusSet = getMboSet("$PLUSPAGMTSTATUS", "PLUSPAGMTSTATUS", "agreement=:agreement and orgid=:orgid and status in ("+a2status+") ");
	  plusPAgmtStatusSet.setOrderBy("revisionnum desc");
	  plusPAgmtStatusSet.reset();
	  MboRemote plusPAgmtStatusMbo = plusPAgmtStatusSet.getMbo(0);
	  if(plusPAgmtStatusMbo != null)
		  setValue("revisionnum", plusPAgmtStatusMbo.getInt("REVISIONNUM"), 11L);
   }
  
  /**
   * Condicion que excluye registros ya incluidos en un lote vigente o facturado
   * @param pTypeRecord tabla del registro (WORKORDER, TICKET o PLUSPSALESORDER)
   * @return
   */
  protected String getCreateBillLinesCommonWhere(String pTypeRecord) {

      // Work orders are linked to batches through a line whose refwo, org and site equal the
      // order's. Tickets and sales orders are linked through their own batch and line number
      // columns, prefixed with plusp unless the table name contains PLUSP. TICKET uses
      // ticket.pluspbillbatch and ticket.pluspbblinenum; PLUSPSALESORDER uses
      // pluspsalesorder.billbatch and pluspsalesorder.bblinenum.
      String tkOder = "plusp";
      if (pTypeRecord.indexOf("PLUSP") != -1) tkOder = "";

      StringBuilder addCheckWhere = new StringBuilder();
      
      if ("WORKORDER".equals(pTypeRecord)) {
          addCheckWhere.append("not exists (select 1 from pluspbillbatch");
          addCheckWhere.append(" left outer join pluspbillline on pluspbillbatch.billbatchnum = pluspbillline.billbatchnum and pluspbillbatch.orgid = pluspbillline.orgid");
          addCheckWhere.append(" left outer join synonymdomain a on a.domainid='PLUSPBILLBATCHST' and a.value = pluspbillbatch.status");
          addCheckWhere.append(" left outer join synonymdomain b on b.domainid='PLUSPBILLLINEST' and b.value =  pluspbillline.status");
          addCheckWhere.append(" where pluspbillbatch.orgid = :orgid and exists (select 1 from pluspbillline bl where pluspbillbatch.billbatchnum=bl.billbatchnum and pluspbillline.linenum=bl.linenum and workorder.wonum=bl.refwo and workorder.orgid=bl.orgid and workorder.siteid=bl.siteid) ");
          // A record is excluded when such a line sits in an INPROGRESS, PREBILL or REVIEWED
          // batch, or is APPROVED or RESOLVED in a BILLED batch. A cancelled batch does not block
          // the record, nor does a billed batch whose line has another status.
          addCheckWhere.append(" and ((a.maxvalue = 'BILLED' and b.maxvalue in ('APPROVED','RESOLVED')) or (a.maxvalue in ('INPROGRESS','PREBILL','REVIEWED'))  ))");
      }
      else {
          addCheckWhere.append("not exists (select 1 from pluspbillbatch");
          addCheckWhere.append(" left outer join pluspbillline on pluspbillbatch.billbatchnum = pluspbillline.billbatchnum and pluspbillbatch.orgid = pluspbillline.orgid");
          addCheckWhere.append(" left outer join synonymdomain a on a.domainid='PLUSPBILLBATCHST' and a.value = pluspbillbatch.status");
          addCheckWhere.append(" left outer join synonymdomain b on b.domainid='PLUSPBILLLINEST' and b.value =  pluspbillline.status");
          addCheckWhere.append(" where pluspbillbatch.orgid = :orgid and pluspbillbatch.billbatchnum=");
          addCheckWhere.append(pTypeRecord.toLowerCase());
          addCheckWhere.append(".");
          addCheckWhere.append(tkOder);
          addCheckWhere.append("billbatch and pluspbillline.linenum=");
          addCheckWhere.append(pTypeRecord.toLowerCase());
          addCheckWhere.append(".");
          addCheckWhere.append(tkOder);
          addCheckWhere.append("bblinenum");
          addCheckWhere.append(" and ((a.maxvalue = 'BILLED' and b.maxvalue in ('APPROVED','RESOLVED')) or (a.maxvalue in ('INPROGRESS','PREBILL','REVIEWED'))  ))");
      }

      return addCheckWhere.toString();
   }
  
  /**
   * Solo se pueden agregar lineas en estado INPROGRESS, PREBILL o REVIEWED
   */
  public void canCreateBillLines() throws MXException, RemoteException {
      
      // Any status other than INPROGRESS, PREBILL or REVIEWED throws cannotAddBillLines with the
      // external status as its parameter, wrapped for bidirectional text when that is enabled.
      String actualStatus = getString("STATUS");
      String[] dup = {actualStatus};
      
      String actualInternalStatus = getTranslator().toInternalString(getStatusListName(), actualStatus, this);
      
      if (! ("INPROGRESS".equals(actualInternalStatus) || 
             "PREBILL".equals(actualInternalStatus)    ||
             "REVIEWED".equals(actualInternalStatus))) {
          
          if (BidiUtils.isBidiEnabled())
             dup[0] = BidiUtils.buildAndPush("", "", dup[0], getUserInfo().getLangCode()); 
          
          throw new MXApplicationException("pluspservprov", "cannotAddBillLines", dup);
      }
  }
  
  protected void finalizeMboSet(MboSetRemote pMboSet) 
        throws RemoteException, MXException {
      
      if (pMboSet != null) {
         pMboSet.cleanup();
         pMboSet.close();
      }
  }
  
  /**
    * Si la linea anterior esta en HOLD o DISPUTE y su lote esta cancelado o facturado,
    * la nueva linea toma ese estado */

  protected void setStatusFromOldBillLineIfHoldOrDispute(MboRemote plusbillline, MboRemote billLine) 
        throws RemoteException, MXException {
      
      // The old line's batch is loaded by org and batch number through getMboWithoutTotalUpdate,
      // and its set is closed afterwards. When the old line is HOLD or DISPUTE but its batch is
      // neither CANCEL nor BILLED, the new line keeps its own status.
      String internalStatus = getTranslator().toInternalString("PLUSPBILLLINEST",plusbillline.getString("STATUS"));
      if (internalStatus.equals("HOLD") || internalStatus.equals("DISPUTE")) {
          
          SqlFormat sf = new SqlFormat(plusbillline, "orgid =:1 and billbatchnum =:2");
          sf.setObject(1, "PLUSPBILLBATCH", "ORGID", plusbillline.getString("ORGID"));
          sf.setObject(2, "PLUSPBILLBATCH", "BILLBATCHNUM", plusbillline.getString("BILLBATCHNUM"));
          MboSetRemote mboSet = null;
          try {
              mboSet = plusbillline.getMboSet("$BBATCH", "PLUSPBILLBATCH", sf.format());         
              mboSet.setFlag(39L, true);
              MboRemote oldBatch = ((PlusPBillBatchSetRemote)mboSet).getMboWithoutTotalUpdate(0);
              if (oldBatch != null) {
                  String internalStatusbb =  getTranslator().toInternalString("PLUSPBILLBATCHST",oldBatch.getString("STATUS"));
                  if (internalStatusbb.equals("CANCEL") || internalStatusbb.equals("BILLED")) {
                      billLine.setValue("STATUS",plusbillline.getString("STATUS"), 11L);                                   
                  }
              }
          }
          finally {
              finalizeMboSet(mboSet);
          }
      }
      
  }
}
