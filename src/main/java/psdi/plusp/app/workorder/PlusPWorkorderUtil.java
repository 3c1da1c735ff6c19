/*
 * Keeps the customer-billing data of one work order in step with its transactions: price totals,
 * customer quotes, minimum and include charges, bill-batch links and to-be-billed records. The
 * static passes applyWOQuote, applyWOMinimum and applyWOInclude set bill prices on actual labor,
 * material, service, tool and fee rows, may add or delete generated billing rows, and write the
 * outcome into the work order's PLUSPWOPRICETOTALS row. calculateTotals runs those passes and then
 * rebuilds the six-row PLUSPWOTOTALS display set, and can also add child work orders into grand
 * totals. Some static state is shared across calls: a per-thread unsaved service receipt, a quote
 * set stored by initQuote, and a remembered prompt answer. Instance methods handle add, delete,
 * the save-time bill-batch warning, removing a price schedule, and routing new transactions either
 * to a bill line or to to-be-billed records.
 */
package psdi.plusp.app.workorder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import psdi.app.inventory.MatRecTransRemote;
import psdi.app.po.POLineRemote;
import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.Translate;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.plusp.app.labor.PlusPServRecTransRemote;
import psdi.plusp.app.pluspbill.PlusPBillBatchRemote;
import psdi.plusp.app.pluspbill.PlusPBillBatchSetRemote;
import psdi.plusp.app.pluspbill.PlusPBillLineRemote;
import psdi.plusp.app.pluspbill.PlusPBillLineSetRemote;
import psdi.plusp.app.pluspbill.PlusPGBTrans;
import psdi.plusp.app.pluspbill.PlusPGBTransRemote;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.plusp.mbo.PlusPSYNONYMDomainInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Each instance wraps one work order held in a transient field, so a deserialized instance has no
 * work order. The constructor also accepts null, and every instance method that reads workorder
 * then needs a real one to have been passed in.
 */
public class PlusPWorkorderUtil implements Serializable{

	/**
	 * These four values serve as field names on the price-total row and as internal
	 * PLUSPGBTRANSTYPE values that addGBTrans translates. SERVBILLPRICE is used only as a
	 * transaction type, because the price-total field for services is SRVBILLPR, which is written
	 * out literally where it is used.
	 */
	private static final String LABBILLPRICE = "LABBILLPR";
	private static final String MATBILLPRICE = "MATBILLPR";
	private static final String SERVBILLPRICE = "SERVBILLPR";
	private static final String TOOLBILLPRICE = "TOOLBILLPR";
	
	/**
	 * Object names, stored as the ownertable of to-be-billed and bill-line transaction records,
	 * and also used as relationship names on the work order.
	 */
	public static final String LABTRANS = "LABTRANS";
	public static final String MATUSETRANS = "MATUSETRANS";
	public static final String SERVRECTRANS = "SERVRECTRANS";
	public static final String TOOLTRANS = "TOOLTRANS";
	public static final String PLUSPGBTRANS = "PLUSPGBTRANS";
	/**
	 * Unique-id field names that pair with the object names above.
	 */
	public static final String LABTRANSID = "LABTRANSID";
	public static final String MATUSETRANSID = "MATUSETRANSID";
	public static final String SERVRECTRANSID = "SERVRECTRANSID";
	public static final String TOOLTRANSID = "TOOLTRANSID";
	public static final String PLUSPGBTRANSID = "PLUSPGBTRANSID";
	/**
	 * Relationship name for the work order's service receipts, used where the object name
	 * SERVRECTRANS is not the relationship to read.
	 */
	public static final String SERVICES = "SERVICES";
	
	/**
	 * A remembered answer to the bill-batch prompt. It is static, so one value serves every
	 * instance. When it is not null, warnAssociatedWithBillBatch casts it to Integer and uses it
	 * instead of asking the framework.
	 */
	private static Object userInputWarnAssociatedWithBillBatch = null;
	/**
	 * When true, warnAssociatedWithBillBatch returns true at once for every work order, without
	 * reading or asking for an answer.
	 */
	private static boolean isYesUserInputWarnAssociatedWithBillBatch = false;
	
	public static void setYesUserInputWarnAssociatedWithBillBatch(boolean isYes){
		isYesUserInputWarnAssociatedWithBillBatch = isYes;
	}
	
	/**
	 * applyWOMinimum and applyWOInclude read this flag and do nothing for a work order whose flag
	 * is true. deselectPS sets it before it clears the agreement.
	 */
	public boolean isToRemoveAgreement() {
		return toRemoveAgreement;
	}

	public void setToRemoveAgreement(boolean toRemoveAgreement) {
		this.toRemoveAgreement = toRemoveAgreement;
	}

	/**
	 * This holds a service receipt that is not yet saved, so the quote, minimum and include passes
	 * can include it. It is kept per thread, so each session's save sees only its own receipt.
	 * Each pass clears it when it is done.
	 */
	private static final ThreadLocal<MboRemote> pluspServRecTransOwner = new ThreadLocal<MboRemote>();
	
	/**
	 * Returns the receipt stored for the calling thread, or null when none is stored. getSumMboSet
	 * then adds its value to service sums only if the receipt is not yet in the database.
	 */
	public static MboRemote getPluspServRecTrans() throws MXException, RemoteException {
		return pluspServRecTransOwner.get();
	}

	/**
	 * Passing null clears the slot. The quote, minimum and include passes clear it themselves
	 * after their service step.
	 */
	public static void setPluspServRecTrans(MboRemote owner) throws MXException, RemoteException{
		pluspServRecTransOwner.set(owner);
	}

	/**
	 * Set by initQuote when it adds a new quote row, and cleared by applyWOQuote when it deletes a
	 * quote that has no type. applyWOQuote and calculateTotals fall back to it only when the work
	 * order's own QUOTE set is empty, and only if its first row has the same wonum and siteid and
	 * a non-null agreement. Being static, it holds a single value for all threads.
	 */
	private static MboSetRemote quoteSet = null;
	
	/**
	 * Must be a StatefulMbo, as the constructor checks; recalculatePrices also casts it to WO.
	 */
	private transient StatefulMbo workorder = null;
	private boolean toRemoveAgreement = false;
	
	/**
	 * These field names are left out when a work order is copied. The set is filled once, on first
	 * use.
	 */
	protected final static HashSet<String> skipFieldCopy = new HashSet<String>();
	
	/**
	 * Volatile, so a thread that reads true here also sees the filled set. skipCopyField reads it
	 * without locking and calls the synchronized loader only while it is still false.
	 */
	static volatile boolean isHashSetLoaded = false;
	
	/**
	 * Reads the WPEDITSETTING rows for the work order's org whose status equals the work order's
	 * internal status, and checks only the first row. The method returns true or throws; it never
	 * returns false, so callers treat the exception as the read-only answer. An empty setting set
	 * also throws.
	 */
	public boolean canAddEditFeesCharges() throws MXException,RemoteException{

		MboSetRemote wpeditSettingsSet = workorder.getMboSet("$editsettings", "WPEDITSETTING", "orgid = :orgid and status = '" + workorder.getInternalStatus() + "'");
		MboRemote wpeditsetting = wpeditSettingsSet.moveFirst();
		if(wpeditsetting != null && wpeditsetting.getBoolean("pluspeditfees")){
			return true;
		}else{
			throw new MXApplicationException("pluspservprov", "cannotAddRowFeesAndChargesTabIsReadOnly");
		}
	}
	
	/**
	 * A null mbo is accepted and leaves workorder null. Any other object that is not a StatefulMbo
	 * is refused with notvalidargument.
	 */
	public PlusPWorkorderUtil(Mbo mbo) throws MXApplicationException {
		
		if (mbo != null && !(mbo instanceof StatefulMbo)) {
			throw new MXApplicationException("system", "notvalidargument");
		} else {
			workorder = (StatefulMbo) mbo;
			return;
		}
	}
	
	/**
	 * A RemoteException is printed and swallowed, so init never fails for that reason; MXException
	 * still propagates.
	 */
	public void init() throws MXException {
		try{
			//lock and disable PoNum if this is a task
			if(!workorder.toBeAdded() && workorder.getBoolean("istask")){
				// Once saved, a task's customer PO number is made read-only.
				workorder.setFieldFlag("pluspcustponum", MboConstants.READONLY, true);
			}
			
			// Customer field flags are applied to new and saved work orders alike, after the task
			// PO number lock above.
			PlusPCustomerUtil lUtil = new PlusPCustomerUtil(workorder);
			lUtil.setCustomerFieldFlag();
		}catch(RemoteException r){
			r.printStackTrace();
		}
	}
	
	/**
	 * pkey is passed on as the message key of the bill-batch prompt. The check runs only while
	 * status is not being changed, no warning was given yet, and the top work order's set belongs
	 * to an application. A "no" answer aborts the save with recordNotSaved. The prompt itself
	 * arrives as an exception thrown from warnAssociatedWithBillBatch, which ends this call until
	 * the user answers.
	 */
	public void save(String pkey)	throws MXException, RemoteException {
		
		// warn only when the status is unchanged, no warning was given yet and the work order belongs to an application
		if(!workorder.isModified("status") && !this.billBatchWarned && getTopWOOwnerApp(workorder) != null){
			// The prompt is needed only when something on the work order changed and the work
			// order has a bill batch.
			if(workorder.isModified() && !workorder.getMboSet("pluspbillbatch").isEmpty()){
				if(!warnAssociatedWithBillBatch(pkey)){
					throw new MXApplicationException("pluspservprov", "recordNotSaved");
				}
			}
		}
	}

	/**
	 * Climbs owners while each owner is a work order, and returns the application name of the top
	 * work order's set. That name may be null, in which case save skips the warning. Example:
	 * task, owned by a work order, owned by a non-work-order object, gives the app of the middle
	 * work order's set.
	 */
	private String getTopWOOwnerApp(MboRemote woMbo) throws RemoteException{
		if(woMbo.getOwner() != null && woMbo.getOwner().isBasedOn("WORKORDER")){
			return getTopWOOwnerApp(woMbo.getOwner());
		}else{
			return woMbo.getThisMboSet().getApp();
		}
	}
	
	/**
	 * Returns the first price-total row. If there is none, one is added without an access check,
	 * so callers always get a row. Unlike add(), this does not zero the new row's fields.
	 */
	public static MboRemote getPriceTotals(MboRemote wo) throws RemoteException, MXException{ 
		MboRemote pricetotal = wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0);
		if (pricetotal == null) {
			return wo.getMboSet("PLUSPWOPRICETOTALS").addAtEnd(MboConstants.NOACCESSCHECK);
		} else {
			return pricetotal;
		}
	}

	/**
	 * Instance form of the static lookup, using the wrapped work order.
	 */
	public MboRemote getPriceTotals() throws RemoteException, MXException{
		return getPriceTotals(workorder);
	}
	
	/**
	 * Sets up a new work order. It adds a price-total row with sixteen estimate, actual, bill and
	 * special price fields at zero. It defaults an empty status to the external value of WAPPR.
	 * When the owner is a work order, it copies location, customer, cost center and customer
	 * charge account from the owner. Each call adds another price-total row.
	 */
	public void add() throws MXException, RemoteException {

		MboSetRemote pricetotals;
		MboRemote owner = workorder.getOwner();
		
		pricetotals = workorder.getMboSet("PLUSPWOPRICETOTALS"); 
		MboRemote pricetotalmbo = pricetotals.addAtEnd(MboConstants.NOACCESSCHECK);
		pricetotalmbo.setValue("ESTLABPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ESTMATPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ESTSRVPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ESTTOOLPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ESTFEEPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ACTLABPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ACTMATPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ACTSRVPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ACTTOOLPRICE", 0.0, 11L);
		pricetotalmbo.setValue("ACTFEEPRICE", 0.0, 11L);
		pricetotalmbo.setValue(LABBILLPRICE, 0.0, 11L);
		pricetotalmbo.setValue(MATBILLPRICE, 0.0, 11L);
		pricetotalmbo.setValue("SRVBILLPR", 0.0, 11L);
		pricetotalmbo.setValue(TOOLBILLPRICE, 0.0, 11L);
		pricetotalmbo.setValue("FEEBILLPR", 0.0, 11L);
		pricetotalmbo.setValue("WOSPECIALPRICE", 0.0, 11L);
		// The status default is looked up through the translator, so the stored value is the
		// site's external synonym for WAPPR.
		if (workorder.isNull("status")) {
			workorder.setValue("status", workorder.getTranslator().toExternalDefaultValue("WOSTATUS", "WAPPR", workorder), 11L);
		}
		// Reached for tasks and child work orders created under a parent work order.
		if (owner != null && owner.isBasedOn("WORKORDER")) {
			workorder.setValue("location", owner.getString("location"), 11L);
			workorder.setValue("PLUSPCUSTOMER", owner.getString("pluspcustomer"), 11L);
			workorder.setValue("pluspcostcenter", owner.getString("pluspcostcenter"), 11L);
			workorder.setValue("pluspcustchacct", owner.getString("pluspcustchacct"), 11L);
			//link the parent and task if possible
			if(workorder.isBasedOn("WOACTIVITY") && !workorder.isNull("istask") && workorder.getBoolean("istask") 
					&& !workorder.isNull("pluspcustomer") && !owner.isNull("pluspagreement")){
				
				// Agreement, price schedule and revision are copied together, and only for a task
				// activity that already has a customer while the owner has an agreement.
				workorder.setValue("PLUSPAGREEMENT", owner.getString("pluspagreement"), 11L);
				workorder.setValue("PLUSPPRICESCHED", owner.getString("plusppricesched"), 11L);
				workorder.setValue("PLUSPREVNUM", owner.getInt("plusprevnum"), 11L);
			}
		}
		
		// Runs after the customer value may have been copied from the owner, so the flags reflect
		// that value.
		PlusPCustomerUtil lUtil = new PlusPCustomerUtil(workorder);
		lUtil.setCustomerFieldFlag();
	}
		
	/**
	 * The check is an exact, case-sensitive match of the super type returned by PlusPSLAUtil.
	 */
	protected boolean isSalesOrder(MboRemote mboRemote) throws RemoteException {
		//sales orders
		if(PlusPSLAUtil.getSuperType(mboRemote).equals("PLUSPSALESORDER")){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * With a quote row, the child takes agreement, price schedule and revision from it. With null,
	 * those three are cleared and plusppriceadj is reset to "0". recalculatePrices calls this for
	 * actual transactions only, not for planned rows.
	 */
	private void setAgreementValues(MboRemote child, MboRemote woQuoteMbo) throws MXException, RemoteException{
		if(woQuoteMbo != null){
			child.setValue("pluspagreement", woQuoteMbo.getString("agreement"),11L);
			child.setValue("plusppricesched", woQuoteMbo.getString("priceschedule"),11L);
			child.setValue("plusprevnum", woQuoteMbo.getInt("revisionnum"),11L);
		}else{
			child.setValue("plusppriceadj", "0",11L);	
			child.setValueNull("pluspagreement",11L);
			child.setValueNull("plusppricesched",11L);
			child.setValueNull("plusprevnum",11L);							
		}
	}
	
	/**
	 * Re-prices every planned and actual row of the work order against woQuoteMbo; null also
	 * clears agreement values on actual transactions. The edit-history step tolerates only the
	 * workorder/noedithist error, and any other error stops the method before a price is touched.
	 * Each loop walks its set from the last index down to 0. Example: three labor rows are visited
	 * at indexes 2, 1, 0.
	 */
	public void recalculatePrices(MboRemote woQuoteMbo) throws RemoteException, MXException {
		try {
		    ((WO) workorder).editHistory();
		} catch (MXException mxe) {
		    if (!"workorder".equalsIgnoreCase(mxe.getErrorGroup()) || !"noedithist".equalsIgnoreCase(mxe.getErrorKey())) {
			throw mxe;
		    }
		}
		
		// Planned rows get only a new price; their agreement fields are not touched.
		MboSetRemote wpLaborSet = workorder.getMboSet("WPLABOR");
		for(int i=wpLaborSet.count()-1; i >= 0; i--){
			MboRemote child = wpLaborSet.getMbo(i);
			PluspPriceCalculator.recalculateLaborPrice(child, woQuoteMbo);
		}
			
		MboSetRemote wpMatSet = workorder.getMboSet("WPMATERIAL");
		for(int i=wpMatSet.count()-1; i >= 0; i--){
			MboRemote child = wpMatSet.getMbo(i);
			PluspPriceCalculator.recalculateMaterialPrice(child, woQuoteMbo);
		}

		MboSetRemote wpSrvSet = workorder.getMboSet("WPSERVICE");
		for(int i=wpSrvSet.count()-1; i >= 0; i--){
			MboRemote child = wpSrvSet.getMbo(i);
			PluspPriceCalculator.recalculateServicePrice(child, woQuoteMbo);
		}

		MboSetRemote wpToolSet = workorder.getMboSet("WPTOOL");
		for(int i=wpToolSet.count()-1; i >= 0; i--){
			MboRemote child = wpToolSet.getMbo(i);
			PluspPriceCalculator.recalculateToolPrice(child, woQuoteMbo);
		}
		// Recalculating labortrans
		
			MboSetRemote labtransSet = workorder.getMboSet(LABTRANS);
			for(int i=labtransSet.count()-1; i >= 0; i--){
				MboRemote child = labtransSet.getMbo(i);
				PluspPriceCalculator.recalculateLaborPrice(child, woQuoteMbo);
				
				setAgreementValues(child, woQuoteMbo);
			}
		
		MboSetRemote matusetransSet = workorder.getMboSet(MATUSETRANS);
		for(int i=matusetransSet.count()-1; i >= 0; i--){
			MboRemote child = matusetransSet.getMbo(i);
			PluspPriceCalculator.recalculateMaterialPrice(child, woQuoteMbo);
			setAgreementValues(child, woQuoteMbo);
		}

		MboSetRemote servrectransSet = workorder.getMboSet(SERVICES);
		for(int i=servrectransSet.count()-1; i >= 0; i--){
			// Every row of the SERVICES set is cast to PlusPServRecTransRemote, so that set must
			// hold only such rows. Each receipt is marked as recalculated after its price is set.
			PlusPServRecTransRemote child = 
				(PlusPServRecTransRemote) servrectransSet.getMbo(i);
			PluspPriceCalculator.recalculateServicePrice(child, woQuoteMbo);
			child.setPriceRecalculated(true);
			setAgreementValues(child, woQuoteMbo);
		}
		
		MboSetRemote tooltransSet = workorder.getMboSet(TOOLTRANS);
		for(int i=tooltransSet.count()-1; i >= 0; i--){
			MboRemote child = tooltransSet.getMbo(i);
			PluspPriceCalculator.recalculateToolPrice(child, woQuoteMbo);
			setAgreementValues(child, woQuoteMbo);
		}
	}
	
	/**
	 * Returns false only when the owner is a PLUSPWPGENBILL or a PLUSPGBTRANS row. The owner is
	 * used without a null check, so the work order must have an owner when this is called.
	 */
	public boolean canPropagateKey() throws MXException, RemoteException {
		MboRemote owner = workorder.getOwner();
		if(!owner.isBasedOn("PLUSPWPGENBILL") && !owner.isBasedOn("PLUSPGBTRANS")){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Set to true when the remove-schedule prompt is shown or accepted. While it is true, save
	 * skips its own bill-batch prompt for this instance.
	 */
	private boolean billBatchWarned = false;
	public void setBillBatchWarned(boolean billBatchWarned) throws RemoteException {
		this.billBatchWarned = billBatchWarned;
	}

	public boolean isBillBatchWarned() {
		return billBatchWarned;
	}

	/**
	 * Decides whether a change to a work order that sits in a bill batch may go ahead. It returns
	 * true at once when the owner is a bill line or a bill batch, when the static yes flag is set,
	 * or when PLUSPBILLAPPROVED is true. Otherwise it uses the stored answer or asks the framework
	 * for the answer to the warnAssociatedWithBillBatch prompt, and then maps that answer to true,
	 * false or a thrown prompt.
	 */
	public boolean warnAssociatedWithBillBatch(String warnKey) throws RemoteException, MXException {

		//if there are enough condition to skip warning, don't warn the user
		MboRemote wkorParent = workorder.getOwner();
		if(wkorParent != null && wkorParent.isBasedOn("PlusPBillLine")){
			return true;
		}else if(wkorParent != null && wkorParent.isBasedOn("PlusPBillBatch")){
			return true;
		}else if(isYesUserInputWarnAssociatedWithBillBatch){
			return true;
		}else if(workorder.getBoolean("PLUSPBILLAPPROVED")){
			return true;
		}else{
			int userInput = -1;
			Object storedInput = userInputWarnAssociatedWithBillBatch;
			if(storedInput != null){
				// The stored object is cast to Integer, so only Integer answers may be stored
				// through setUserInputWarnAssociatedWithBillBatch.
				userInput = (Integer)storedInput;
			}else{
				userInput = MXApplicationYesNoCancelException.getUserInput("warnAssociatedWithBillBatch", MXServer.getMXServer(), workorder.getUserInfo());
			}

			// The prompt answers are: -1 not asked yet, 2 or 8 yes, 4 no. Anything else is also taken
			// as no.
			switch (userInput) {
				case -1:{
					// No answer yet. The method reads the batch number, batch status and line
					// status to fill the message, then throws the yes/no/cancel exception so the
					// user is asked; the call runs again once an answer exists. Each of the three
					// values stays null when its set is empty.
					PlusPBillBatchSetRemote billBatchSet = (PlusPBillBatchSetRemote) workorder.getMboSet("PLUSPBILLBATCH");
					MboRemote billBatch = billBatchSet.getMboWithoutTotalUpdate(0);
					StatefulMboRemote billLine = (StatefulMboRemote) workorder.getMboSet("PLUSPBILLLINE").getMbo(0);
					String billBatchNum = null, status = null, billLineStatus=null;
					if(billBatch != null){
						status = billBatch.getString("status");
						billBatchNum = billBatch.getString("billbatchnum");
					}
					
					if(billLine != null){
						billLineStatus = billLine.getString("status"); 
					}
					
					String[] params = {billBatchNum, status,billLineStatus};
					// With bidirectional text enabled, each non-null value is wrapped for its own
					// field and the user's language before it goes into the message.
					if(BidiUtils.isBidiEnabled()){
						String langCode = workorder.getUserInfo().getLangCode();
						if( billBatchNum != null){
							params[0] = BidiUtils.buildAndPush(billBatch.getName(), "billbatchnum", params[0], langCode);		
						}
						if(status != null){
							params[1] = BidiUtils.buildAndPush(billBatch.getName(), "status", params[1], langCode);
						}
						if(billLineStatus != null){
							params[2] = BidiUtils.buildAndPush(billLine.getName(), "status", params[2], langCode);
						}
					}
					
					// The prompt id is fixed, but the message text comes from group pluspservprov
					// under the caller's warnKey.
					throw new MXApplicationYesNoCancelException("warnAssociatedWithBillBatch", "pluspservprov", warnKey, params); 
				}case 2:
				case 8:{
					return true;
				}case 4:{
					return false;
				}default:{
					return false;
				}
			}
		}
		
	}
	
	/**
	 * Takes Object so that null can clear the answer; any non-null value must be an Integer.
	 */
	public static void setUserInputWarnAssociatedWithBillBatch(Object userInput) {
		userInputWarnAssociatedWithBillBatch = userInput;
	}

	/**
	 * Copies the description, long description, line price, task and type of each actual fee and
	 * charge row into the target set, field to field under the same names.
	 */
	public void copyPlanFeeChargeToGBTransSet(MboSetRemote targetGbtransSet) throws RemoteException, MXException {
		MboSetRemote planFeeChrgGbtSet = workorder.getMboSet("PLUSPSHOWACTUALFEECHARGE");
		String[] from = {"DESCRIPTION","DESCRIPTION_LONGDESCRIPTION", "LINEPRICE", "TASKID", "TYPE"};
		String[] to = {"DESCRIPTION","DESCRIPTION_LONGDESCRIPTION", "LINEPRICE", "TASKID", "TYPE"};
		planFeeChrgGbtSet.copy(targetGbtransSet, from, to);
	}
	
	/**
	 * Deletes the gen-bill mappings, the price totals and the to-be-billed records, all without an
	 * access check. undelete restores the same three groups.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		MboSetRemote pwPgenbillRemoteSet = (workorder).getMboSet("pluspwpgenbill");
		pwPgenbillRemoteSet.deleteAll(MboConstants.NOACCESSCHECK);
		
		MboSetRemote pricetotalsRemoteSet = (workorder).getMboSet("PLUSPWOPRICETOTALS");
		pricetotalsRemoteSet.deleteAll(MboConstants.NOACCESSCHECK);
		
		// delete pluspto be billed_tr
		this.deleteToBeBilledAndTr(workorder);
	}
	
	/**
	 * Restores what delete removed, in the same order.
	 */
	public void undelete() throws MXException, RemoteException {
		MboSetRemote pwPgenbillRemoteSet = (workorder).getMboSet("pluspwpgenbill");
		pwPgenbillRemoteSet.undeleteAll();

		MboSetRemote pricetotalsRemoteSet = (workorder).getMboSet("PLUSPWOPRICETOTALS");
		pricetotalsRemoteSet.undeleteAll();

		// undelete pluspto be billed_tr
		this.undeleteToBeBilledAndTr(workorder);
	}
	
	/**
	 * Entry point for totals. It resets PLUSPWOTOTALS and rebuilds it. When the work order is
	 * opened from a bill line, the quote, minimum and include passes are skipped, and the line's
	 * recalculatetotals flag decides ignoreBillApproved. Otherwise those passes run first so the
	 * bill prices are current. isRecover adds planned values and grand totals over child work
	 * orders. The map is shared by the work order and all its children, so a transaction id
	 * counted once is not counted again.
	 */
	public static void calculateTotals(MboRemote wo, boolean isRecover) throws MXException, RemoteException {
		HashMap<String, Set<String>> map = new HashMap<String, Set<String>>();
		MboSetRemote totalset = ((MboSetRemote) wo.getMboSet("PLUSPWOTOTALS"));
		// Clears the set so the six rows added by the private calculateTotals replace earlier ones
		// rather than adding to them.
		totalset.reset();
		
		boolean calculateMinMax = false;
		boolean ignoreBillApproved = false;
		if(wo.getOwner() != null && wo.getOwner().isBasedOn("PLUSPBILLLINE")){
			MboRemote owner = wo.getOwner();
			if(owner.getBoolean("recalculatetotals")){
				ignoreBillApproved = true;
			}
		}else{
			//check the threshold
			applyWOQuote(wo);
			// The passes run in the order quote, minimum, include. A later pass may overwrite bill
			// prices and price totals set by an earlier one.
			applyWOMinimum(wo);
			applyWOInclude(wo);
			calculateMinMax = true;
		}
		
		calculateTotals(wo, totalset, map, isRecover, ignoreBillApproved);
		
		// Fallback when the computed bill total is zero. The first include record's billprice
		// wins, then the first minimum record, then the quote, then the stored quote set if it
		// matches. Example: total 0, include set empty, minimum row billprice 150, gives
		// plusptotalbillpr 150.
		if(calculateMinMax && wo.getDouble("plusptotalbillpr") == 0){
			MboRemote childmbo = null;
			MboSetRemote includeset = wo.getMboSet("PLUSPGBTRANSINCLUDE");
			if(!includeset.isEmpty()){
				childmbo = includeset.getMbo(0);
			}else{
				MboSetRemote minimumset = wo.getMboSet("PLUSPGBTRANSMINIMUM");
				if(!minimumset.isEmpty()){
					childmbo = minimumset.getMbo(0);
				}else{
					MboSetRemote quoteset = wo.getMboSet("QUOTE");
					if(!quoteset.isEmpty()){
						childmbo = quoteset.getMbo(0);
					}else{
						MboSetRemote woQuoteSet = getQuoteSet();
						if(woQuoteSet != null && !woQuoteSet.isEmpty()){
							MboRemote woqmbo = woQuoteSet.getMbo(0);
							if(woqmbo != null && woqmbo.getString("wonum").equalsIgnoreCase(wo.getString("wonum")) && woqmbo.getString("siteid").equalsIgnoreCase(wo.getString("siteid")) //
								&& !woqmbo.isNull("agreement")){
								childmbo = woQuoteSet.getMbo(0);
							}							
						}
					}
				}
			}
			
			if(childmbo != null){
				wo.setValue("plusptotalbillpr", childmbo.getDouble("billprice"), MboConstants.NOACCESSCHECK);
			}
		}
		
		// Grand totals are rebuilt from scratch: the parent's rows are copied first, then every
		// child is added in.
		if (isRecover) {
			// Recover grand total value
			MboSetRemote grtotalset = ((MboSetRemote) wo.getMboSet("PLUSPWOGRTOTALS"));
			grtotalset.reset();
			calculateGrTotalsParent(totalset, grtotalset, wo);
			// Children are the non-task work orders at any depth below this one, found through
			// woancestor.
			deepIterateChildren((MboSetRemote) wo.getMboSet("$WO_CHILDREN", "WORKORDER", "siteid=:siteid and " +
				  "wonum in (select wonum from woancestor where siteid = :siteid and ancestor = :wonum and hierarchylevels > 0 ) and " +
				  "istask=:no"), grtotalset, wo, map, ignoreBillApproved);
		} 
	}

	/**
	 * For each child, rebuilds its totals with isRecover true, adds its six rows into the
	 * grand-total rows by index, and adds its total bill price to the parent's grand total. The
	 * loop ends at the first null row.
	 */
	private static void deepIterateChildren(MboSetRemote woChildren, MboSetRemote grtotalset, MboRemote parent, HashMap<String, Set<String>> map, boolean ignoreBillApproved) throws RemoteException, MXException {
		int ichild = 0;
		MboRemote child;
		while ((child = woChildren.getMbo(ichild)) != null) {

			MboSetRemote chtotalsset = ((MboSetRemote) child.getMboSet("PLUSPWOTOTALS"));
			chtotalsset.reset();
			calculateTotals(child, chtotalsset, map, true, ignoreBillApproved);
			calculateGrTotalsChildren(chtotalsset, grtotalset, parent);
			parent.setValue("pluspgrtotalbillpr", 
					parent.getDouble("pluspgrtotalbillpr") + child.getDouble("plusptotalbillpr"), 11);
			ichild++;
		}
		
	}
	
	/**
	 * Core of the totals. It adds six rows in a fixed order (labor, material, service, tool, fee,
	 * total) and fills them from one of three sources. When the work order has no quote, include
	 * or minimum link, isRecover is false, the order is not bill-approved, is not in a billed
	 * batch, and ignoreBillApproved is false, the price-total rows of the work order and its tasks
	 * are summed. Under a bill-line owner, the line's or the to-be-billed transactions are summed.
	 * Otherwise the work order's actual sets are summed.
	 */
	private static void calculateTotals(MboRemote wo, MboSetRemote totalset, HashMap<String, Set<String>> map, boolean isRecover, boolean ignoreBillApproved)
			throws MXException, RemoteException {
		// The row order matters: calculateGrTotalsChildren adds child rows into grand rows by
		// index.
		MboRemote labrow = totalset.addAtEnd();
		MboRemote matrow = totalset.addAtEnd();
		MboRemote srvrow = totalset.addAtEnd();
		MboRemote toolrow = totalset.addAtEnd();
		MboRemote feerow = totalset.addAtEnd();
		MboRemote totalrow = totalset.addAtEnd();
		
		//set null values
		setTotalValuesNull(labrow, wo.getMessage("pluspservprov", "Labor"));
		setTotalValuesNull(matrow, wo.getMessage("pluspservprov", "Material"));
		setTotalValuesNull(srvrow, wo.getMessage("pluspservprov", "Service"));
		setTotalValuesNull(toolrow, wo.getMessage("pluspservprov", "Tool"));
		setTotalValuesNull(feerow, wo.getMessage("pluspservprov", "FeesAndCharges"));
		setTotalValuesNull(totalrow, wo.getMessage("plusptotals", "labelTotal"));
		// Starts from zero; each branch below builds the total bill price again.
		wo.setValue("plusptotalbillpr", 0.0, 11L);
		
		// Check if there is any billing link
		boolean noLink = wo.getMboSet("QUOTE").notExist() && isRecover == false && wo.getMboSet("PLUSPGBTRANSINCLUDE").notExist() && wo.getMboSet("PLUSPGBTRANSMINIMUM").notExist();

		boolean isApproved = wo.isNull("PLUSPBILLAPPROVED") ? false:wo.getBoolean("PLUSPBILLAPPROVED");
		boolean showTask = noLink && !isApproved && !isWoInAnyBilledBillBatch(wo) && !ignoreBillApproved;

		if (showTask) {
			// The work order itself comes first in the list, followed by each task in SHOWTASKS.
			ArrayList<MboRemote> alist = new ArrayList<MboRemote>();
			alist.add(wo);
			MboRemote mbo = null;

			MboSetRemote taskSet = wo.getMboSet("SHOWTASKS");
			MboSetEnumeration taskSetEnum = new MboSetEnumeration(taskSet);
			while (taskSetEnum.hasMoreElements()) {
				mbo = taskSetEnum.nextMbo();
				alist.add(mbo);
			}
			// Calculate totals for all the tasks.
			for (MboRemote task : alist) {
			    // getPriceTotals adds a price-total row to any task that lacks one, so each task
			    // adds a value.
			    MboRemote pricetotal = getPriceTotals(task);
			    labrow.setValue("actualprice", labrow.getDouble("actualprice") + pricetotal.getDouble("actlabprice"), 11L);
			    matrow.setValue("actualprice", matrow.getDouble("actualprice") + pricetotal.getDouble("actmatprice"), 11L);
			    srvrow.setValue("actualprice", srvrow.getDouble("actualprice") + pricetotal.getDouble("actsrvprice"), 11L);
			    toolrow.setValue("actualprice", toolrow.getDouble("actualprice") + pricetotal.getDouble("acttoolprice"), 11L);
			    feerow.setValue("actualprice", feerow.getDouble("actualprice") + pricetotal.getDouble("actfeeprice"), 11L);
			    
			    labrow.setValue("actualcost", labrow.getDouble("actualcost") + task.getDouble("actlabcost"), 11L);
			    matrow.setValue("actualcost", matrow.getDouble("actualcost") + task.getDouble("actmatcost"), 11L);
			    srvrow.setValue("actualcost", srvrow.getDouble("actualcost") + task.getDouble("actservcost"), 11L);
			    toolrow.setValue("actualcost", toolrow.getDouble("actualcost") + task.getDouble("acttoolcost"), 11L);
			    //Cannot add more resource types, so use toolrow for tax total
			    toolrow.setValue("totaltranstax", toolrow.getDouble("totaltranstax") + pricetotal.getDouble("totaltax"), 11L);
	  	 		// Each task adds its five bill-price totals to the order's total bill price.
	  	 		// Example: fee 10, labor 100, service 0, tool 5, material 20 adds 135.
	  	 		wo.setValue("plusptotalbillpr",
					wo.getDouble("plusptotalbillpr") +
			 		pricetotal.getDouble("feebillpr") +
			 		pricetotal.getDouble(LABBILLPRICE) +
			 		pricetotal.getDouble("srvbillpr") +
			 		pricetotal.getDouble(TOOLBILLPRICE) +
					pricetotal.getDouble(MATBILLPRICE), 11L);
			    
			    if (isRecover) {
				labrow.setValue("estimatedprice", labrow.getDouble("estimatedprice") + pricetotal.getDouble("estlabprice"), 11L);
				matrow.setValue("estimatedprice", matrow.getDouble("estimatedprice") + pricetotal.getDouble("estmatprice"), 11L);
				srvrow.setValue("estimatedprice", srvrow.getDouble("estimatedprice") + pricetotal.getDouble("estsrvprice"), 11L);
				toolrow.setValue("estimatedprice", toolrow.getDouble("estimatedprice") + pricetotal.getDouble("esttoolprice"), 11L);
				feerow.setValue("estimatedprice", feerow.getDouble("estimatedprice") + pricetotal.getDouble("estfeeprice"), 11L);

				labrow.setValue("estimatedcost", labrow.getDouble("estimatedcost") + task.getDouble("estlabcost"), 11L);
				matrow.setValue("estimatedcost", matrow.getDouble("estimatedcost") + task.getDouble("estmatcost"), 11L);
				srvrow.setValue("estimatedcost", srvrow.getDouble("estimatedcost") + task.getDouble("estservcost"), 11L);
				toolrow.setValue("estimatedcost", toolrow.getDouble("estimatedcost") + task.getDouble("esttoolcost"), 11L);
			    }
			}
			
			mbo = null;
		} else {
			// Opened from a bill line, either on a batch screen or through a bill line.
			if (wo.getOwner() != null && wo.getOwner().isBasedOn("PLUSPBILLLINE")) {
				
				boolean woInCurrentBillBatch = ((PlusPWORemote) wo).getWOUtil().isWoInCurrentBillBatch(wo);
				MboRemote billLine = null;
				MboRemote owner = wo.getOwner();
				if(owner != null){
					// The owner is cast to PlusPBillLineRemote. recalculateTotals is true only for
					// a REMOVED line whose recalculatetotals flag is set.
					boolean recalculateTotals = ((PlusPBillLineRemote) owner).getInternalStatus().equals("REMOVED") && owner.getBoolean("recalculatetotals");
					// While the order is in a current batch, or the line was removed and needs
					// totals again, the line's own transaction relationships are summed. Otherwise
					// the order's to-be-billed relationships are summed.
					if(woInCurrentBillBatch || recalculateTotals){
						setTotalValues(wo, labrow, owner.getMboSet("PLUSPBILLLINE_LABTRANS"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
				
						setTotalValues(wo, matrow, owner.getMboSet("PLUSPBILLLINE_MATUSETRANS"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
						setTotalValues(wo, srvrow, owner.getMboSet("PLUSPBILLLINE_SERVRECTRANS"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
						setTotalValues(wo, toolrow, owner.getMboSet("PLUSPBILLLINE_TOOLTRANS"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
						setTotalValues(wo, feerow, owner.getMboSet("PLUSPBILLLINE_GBT"), "actuals", true, map, woInCurrentBillBatch, recalculateTotals);
					}else{
						setTotalValues(wo, labrow, wo.getMboSet("PLUSPTOBEBILLEDLABOR"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
				
						setTotalValues(wo, matrow, wo.getMboSet("PLUSPTOBEBILLEDMATERIAL"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
						setTotalValues(wo, srvrow, wo.getMboSet("PLUSPTOBEBILLEDSERVICE"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
						setTotalValues(wo, toolrow, wo.getMboSet("PLUSPTOBEBILLEDTOOL"), "actuals", false, map, woInCurrentBillBatch, recalculateTotals);
						setTotalValues(wo, feerow, wo.getMboSet("PLUSPTOBEBILLEDFEE"), "actuals", true, map, woInCurrentBillBatch, recalculateTotals);
					}
				}

			} else {
				// Without a bill-line owner, the order's actual transactions and actual fees are
				// summed. Fees use the price fields (isPrice true).
				setTotalValues(wo, labrow, wo.getMboSet("SHOWACTUALLABOR"), "actuals", false, map);
				setTotalValues(wo, matrow, wo.getMboSet("SHOWACTUALMATERIAL"), "actuals", false, map);
				setTotalValues(wo, srvrow, wo.getMboSet("SHOWACTUALSERVICE"), "actuals", false, map);
				setTotalValues(wo, toolrow, wo.getMboSet("SHOWACTUALTOOL"), "actuals", false, map);
				setTotalValues(wo, feerow, wo.getMboSet("PLUSPSHOWACTUALFEECHARGE"), "actuals", true, map);
			}
			
			// A recover run also adds planned costs and prices into the estimated columns.
			if (isRecover) {
				setTotalValues(wo, labrow, wo.getMboSet("SHOWPLANLABOR"), "plans", false, map);
				setTotalValues(wo, matrow, wo.getMboSet("SHOWPLANMATERIAL"), "plans", false, map);
				setTotalValues(wo, srvrow, wo.getMboSet("SHOWPLANSERVICE"), "plans", false, map);
				setTotalValues(wo, toolrow, wo.getMboSet("SHOWPLANTOOL"), "plans", false, map);
				setTotalValues(wo, feerow, wo.getMboSet("PLUSPSHOWPLANFEECHARGE"), "plans", true, map);
			}
			
			// A non-zero billprice on the first generated labor billing row replaces the summed
			// labor bill price. Example: labor rows summing to 0 with a PLUSPGBTRANSLABOR
			// billprice of 80 give a labor row of 80. The next three blocks do the same for
			// material, service and tool.
			MboSetRemote pluspGBTransLaborSet = wo.getMboSet("PLUSPGBTRANSLABOR");

			if (!pluspGBTransLaborSet.isEmpty() && pluspGBTransLaborSet.getMbo(0).getDouble("billprice") != 0){
				labrow.setValue("billprice", pluspGBTransLaborSet.getMbo(0).getDouble("billprice"));
			}
			MboSetRemote pluspGBTransMaterialSet = wo.getMboSet("PLUSPGBTRANSMATERIAL");
			
			if (!pluspGBTransMaterialSet.isEmpty() && pluspGBTransMaterialSet.getMbo(0).getDouble("billprice") != 0){
				matrow.setValue("billprice", pluspGBTransMaterialSet.getMbo(0).getDouble("billprice"));
			}

			MboSetRemote pluspGBTransServiceSet = wo.getMboSet("PLUSPGBTRANSSERVICE");

			if (!pluspGBTransServiceSet.isEmpty() && pluspGBTransServiceSet.getMbo(0).getDouble("billprice") != 0){
				srvrow.setValue("billprice", pluspGBTransServiceSet.getMbo(0).getDouble("billprice"));
			}
			MboSetRemote pluspGBTransToolSet = wo.getMboSet("PLUSPGBTRANSTOOL");

			if (!pluspGBTransToolSet.isEmpty() && pluspGBTransToolSet.getMbo(0).getDouble("billprice") != 0){
				toolrow.setValue("billprice", pluspGBTransToolSet.getMbo(0).getDouble("billprice"));
			}
		}
		
		// The total row is the sum of the five resource rows, column by column.
		totalrow.setValue("estimatedcost",
				labrow.getDouble("estimatedcost") +
				matrow.getDouble("estimatedcost") +
				srvrow.getDouble("estimatedcost") +
				toolrow.getDouble("estimatedcost") +
				feerow.getDouble("estimatedcost"),
				11L);
		totalrow.setValue("estimatedprice",
				labrow.getDouble("estimatedprice") +
				matrow.getDouble("estimatedprice") +
				srvrow.getDouble("estimatedprice") +
				toolrow.getDouble("estimatedprice") +
				feerow.getDouble("estimatedprice"),
				11L
		);
		totalrow.setValue("actualcost",
				labrow.getDouble("actualcost") +
				matrow.getDouble("actualcost") +
				srvrow.getDouble("actualcost") +
				toolrow.getDouble("actualcost") +
				feerow.getDouble("actualcost"),
				11L
		);
		totalrow.setValue("actualprice",
				labrow.getDouble("actualprice") +
				matrow.getDouble("actualprice") +
				srvrow.getDouble("actualprice") +
				toolrow.getDouble("actualprice") +
				feerow.getDouble("actualprice"),
				11L);
		
		//This row is also used for Tax
		totalrow.setValue("totaltranstax",
				labrow.getDouble("totaltranstax") +
				matrow.getDouble("totaltranstax") +
				srvrow.getDouble("totaltranstax") +
				toolrow.getDouble("totaltranstax") +
				feerow.getDouble("totaltranstax"),
				11L);

		// The same column-wise sum, applied to bill price.
		totalrow.setValue("billprice",
		labrow.getDouble("billprice") +
		matrow.getDouble("billprice") +
		srvrow.getDouble("billprice") +
		toolrow.getDouble("billprice") +
		feerow.getDouble("billprice"),
		11L);

		// On the task-summing path the running total built from the price-total rows stays. On the
		// other paths the total row's bill price becomes the order's total bill price.
		if(!showTask){
			wo.setValue("plusptotalbillpr", totalrow.getDouble("billprice"), MboConstants.NOACCESSCHECK);
		}
		
	}
	
	/**
	 * Copies each total row into a new grand-total row, then seeds the order's grand total bill
	 * price with its own total bill price. The grand-total set must be reset before this call, or
	 * rows pile up.
	 */
	private static void calculateGrTotalsParent(MboSetRemote totalset, MboSetRemote grtotalset, MboRemote wo)
			throws MXException, RemoteException {
		MboRemote totalrow;
		int icount = 0;
		while ((totalrow = totalset.getMbo(icount)) != null) {
			MboRemote grtotalrow = grtotalset.addAtEnd();
			
			grtotalrow.setValue("resource", totalrow.getString("resource"), 11);
			grtotalrow.setValue("estimatedcost", totalrow.getDouble("estimatedcost"), 11);
			grtotalrow.setValue("estimatedprice", totalrow.getDouble("estimatedprice"), 11);
			grtotalrow.setValue("actualcost", totalrow.getDouble("actualcost"), 11);
			grtotalrow.setValue("actualprice", totalrow.getDouble("actualprice"), 11);
			grtotalrow.setValue("totaltranstax", totalrow.getDouble("totaltranstax"), 11);
			grtotalrow.setValue("billprice", totalrow.getDouble("billprice"), 11);
			icount++;
		}
		wo.setValue("pluspgrtotalbillpr", wo.getDouble("plusptotalbillpr"), 11);
	}
	
	/**
	 * Adds each child row into the grand-total row at the same index. The grand set must have at
	 * least as many rows as the child set; both come from calculateTotals with six rows.
	 */
	private static void calculateGrTotalsChildren(MboSetRemote chset, MboSetRemote grtotalset, MboRemote parent)
			throws MXException, RemoteException {
		MboRemote childtotalrow;
		int icount = 0;
		while ((childtotalrow = chset.getMbo(icount)) != null) {
			
			grtotalset.getMbo(icount).setValue("estimatedcost", 
					grtotalset.getMbo(icount).getDouble("estimatedcost") + childtotalrow.getDouble("estimatedcost"), 11);
			grtotalset.getMbo(icount).setValue("estimatedprice", 
					grtotalset.getMbo(icount).getDouble("estimatedprice") + childtotalrow.getDouble("estimatedprice"), 11);
			grtotalset.getMbo(icount).setValue("actualcost", 
					grtotalset.getMbo(icount).getDouble("actualcost") + childtotalrow.getDouble("actualcost"), 11);
			grtotalset.getMbo(icount).setValue("actualprice", 
					grtotalset.getMbo(icount).getDouble("actualprice") + childtotalrow.getDouble("actualprice"), 11);
			
			grtotalset.getMbo(icount).setValue("totaltranstax", 
					grtotalset.getMbo(icount).getDouble("totaltranstax") + childtotalrow.getDouble("totaltranstax"), 11);
			
			grtotalset.getMbo(icount).setValue("billprice", 
					grtotalset.getMbo(icount).getDouble("billprice") + childtotalrow.getDouble("billprice"), 11);
			icount++;
		}

	}
	
	/**
	 * Sets the row's label and zeroes its estimated and actual cost and price and its bill price.
	 */
	private static void setTotalValuesNull(
			MboRemote row,
			String resource
	) throws MXException, RemoteException {
		row.setValue("resource", resource, 11);
		row.setValue("estimatedcost", 0.0, 11);
		row.setValue("estimatedprice", 0.0, 11);
		row.setValue("actualcost", 0.0, 11);
		row.setValue("actualprice", 0.0, 11);
		row.setValue("billprice", 0.0, 11);
	}

	/**
	 * Bill-line variant of the summing step. It reads the source set's relationship again from the
	 * bill-line owner, under a temporary set name. When the owner's batch has selectfinperiod set
	 * and the order is bill-approved or being recalculated, the where clause is narrowed to
	 * transactions with no financial period, the batch's period, or a period ending no later than
	 * the batch's period. It then sums through the six-argument form and closes the temporary set.
	 * The owner must be non-null, since it is used below without a check.
	 */
	private static void setTotalValues(
	        MboRemote wo,
			MboRemote row, 
			MboSetRemote set,
			String type,
			boolean isPrice,
			HashMap<String, Set<String>> map,
			boolean woInBillBatch,
			boolean recalculateTotals
	) throws RemoteException, MXException {
		
		MboRemote mbo = wo.getOwner();
		MboSetRemote billLineSet = null;
		if(mbo != null && mbo.isBasedOn("PLUSPBILLLINE")){
			
			MboRemote billBatch = mbo.getOwner();
			if(billBatch != null && billBatch.isBasedOn("PLUSPBILLBATCH") && !billBatch.isNull("selectfinperiod") && billBatch.getBoolean("selectfinperiod")){
				
				if(wo.getBoolean("pluspbillapproved") || recalculateTotals){ //approved wo
					String toBeBilledWhere = "";
					
					String left = "((";
					String left1 = left+"	<mboName>.financialperiod is null";
					String right1 = left1+"	or ";
					String left2 = right1+"	exists (select 1 from pluspbillbatch where pluspbillbatchid =  :pluspbillbatchid  and financialperiod =  <mboName>.financialperiod  and orgid =  <mboName>.orgid ) ";
					String right2 = left2+"	or ";
					String left3 = right2+"	exists ";
					String left4 = left3+"	(select 1 from financialperiods transfp ";
					String left5 = left4+"				where 	transfp.financialperiod = <mboName>.financialperiod and ";
					String left6 = left5+"						transfp.orgid = <mboName>.orgid and ";
					String left7 = left6+"						exists ";
					String left8 = left7+"						(select 1 from financialperiods batchfp ";
					String left9 = left8+"									where 	batchfp.orgid =  :orgid and ";
					String left10 = left9+"											batchfp.financialperiod = :financialperiod and ";
					String left11 = left10+"											transfp.periodend <= batchfp.periodend";
					String right = left11+"						)";
					left = right+"	) ";
					right= left+"))";
					
					// The placeholder becomes the source set's lower-case object name. Example:
					// for a LABTRANS set, every <mboName> becomes labtrans.
					String sqlFormat = right.replaceAll("<mboName>", set.getName().toLowerCase());
					// For an order in the current batch, the matching to-be-billed relationship's
					// where clause, bound to the work order, is joined into the filter.
					if(woInBillBatch){
						RelationInfo relationInfo = wo.getThisMboSet().getMboSetInfo().getRelationInfo(getToBeBilledTrRelationship(set.getRelationName())); 
						if(relationInfo != null){
							SqlFormat format = new SqlFormat(wo, relationInfo.getSqlExpr());
							toBeBilledWhere += ") or (" + format.format();
						}
					}
					toBeBilledWhere = toBeBilledWhere + " and " + sqlFormat;
					// Formatted against the batch, so :pluspbillbatchid, :orgid and
					// :financialperiod take the batch's values.
					SqlFormat format = new SqlFormat(billBatch, toBeBilledWhere);
					// The temporary set is named after the source relationship, so each resource
					// gets its own set on the bill line.
					billLineSet = mbo.getMboSet("$PLUSP"+set.getRelationName()+"_setTotalValues", set.getName(), set.getRelationship() + format.format());
				}
			}
		}
		if(billLineSet == null){
			billLineSet = mbo.getMboSet("$PLUSP"+set.getRelationName()+"_setTotalValues", set.getName(), set.getRelationship());
		}
		billLineSet.setFlag(39l, true);
		setTotalValues(wo, row, billLineSet, type, isPrice, map);
		// Closed right after summing, since the set is used only here.
		billLineSet.close();
	}
	
	/**
	 * Maps each of the five bill-line transaction relationships to the to-be-billed relationship
	 * of the same resource. Any other name gives an empty string.
	 */
	private static String getToBeBilledTrRelationship(String lineTrRel){
		if(lineTrRel.equals("PLUSPBILLLINE_LABTRANS")){
			return "PLUSPTOBEBILLEDLABOR";
		}else if(lineTrRel.equals("PLUSPBILLLINE_MATUSETRANS")){
			return "PLUSPTOBEBILLEDMATERIAL";
		}else if(lineTrRel.equals("PLUSPBILLLINE_SERVRECTRANS")){
			return "PLUSPTOBEBILLEDSERVICE";
		}else if(lineTrRel.equals("PLUSPBILLLINE_TOOLTRANS")){
			return "PLUSPTOBEBILLEDTOOL";
		}else if(lineTrRel.equals("PLUSPBILLLINE_GBT")){
			return "PLUSPTOBEBILLEDFEE";
		}else{
			return "";
		}
	}
	
	/**
	 * Adds the rows of set into row. type "plans" fills the estimated columns and "actuals" fills
	 * the actual, tax and bill-price columns; any other type adds nothing. isPrice selects
	 * fee-style fields (lineprice, tax1amt to tax6amt, billprice) instead of transaction fields
	 * (linecost or LOADEDCOST, plusplineprice, plusptax fields, pluspbillprice). The set is closed
	 * at the end, even when it was empty.
	 */
	private static void setTotalValues(MboRemote mbo1, MboRemote row, MboSetRemote set, String type, boolean isPrice, HashMap<String, Set<String>> map)
			throws RemoteException, MXException {
		MboRemote mbo = null;

		if (!set.isEmpty()) {
			// Seen ids are kept per unique-id field name, so labor and material ids never collide.
			// Example: labor id 5 met through two sets is counted once.
			Set<String> ids = map.get(set.getMbo(0).getUniqueIDName());
			if (ids == null) {
				ids = new HashSet<String>();
				map.put(set.getMbo(0).getUniqueIDName(), ids);
			}
			int i = 0;
			while ((mbo = set.getMbo(i)) != null) {
				// set bills can have the same mbo id (from old to new). 
				// do not add dups
				if (ids.add("" + mbo.getUniqueIDValue())) {
					// Planned fees add only line price; planned transactions add both cost and
					// price.
					if (type.equalsIgnoreCase("plans")) {
						if (isPrice) {
							row.setValue("estimatedprice", row.getDouble("estimatedprice") + mbo.getDouble("lineprice"), 11L);
						} else {
							row.setValue("estimatedcost", row.getDouble("estimatedcost") + mbo.getDouble("linecost"), 11L);
							row.setValue("estimatedprice", row.getDouble("estimatedprice") + mbo.getDouble("plusplineprice"), 11L);
						}
					} else if (type.equalsIgnoreCase("actuals")) {
						if (isPrice) {
							row.setValue("actualprice", row.getDouble("actualprice") + mbo.getDouble("lineprice"), 11L);
							row.setValue("totaltranstax", 
									row.getDouble("totaltranstax") + mbo.getDouble("tax1amt")
									+ mbo.getDouble("tax2amt") + mbo.getDouble("tax3amt")
									+ mbo.getDouble("tax4amt") + mbo.getDouble("tax5amt")
									+ mbo.getDouble("tax6amt"), 
									11L);
							// Fee bill price is summed as stored on the fee row.
							row.setValue("billprice", row.getDouble("billprice") + mbo.getDouble("billprice"));
						} else {
							
							String fieldCost = "linecost";
							
							// Every transaction except a service receipt adds linecost as its
							// actual cost.
							if(mbo.isBasedOn("ServRecTrans")){
								//service receipts use the loadedcost
								fieldCost = "LOADEDCOST";
							}
							
							row.setValue("actualcost", row.getDouble("actualcost") + mbo.getDouble(fieldCost), 11L);
							row.setValue("actualprice", row.getDouble("actualprice") + mbo.getDouble("plusplineprice"), 11L);
							row.setValue("totaltranstax", 
									row.getDouble("totaltranstax") + mbo.getDouble("plusptax1amt")
									+ mbo.getDouble("plusptax2amt") + mbo.getDouble("plusptax3amt")
									+ mbo.getDouble("plusptax4amt") + mbo.getDouble("plusptax5amt")
									+ mbo.getDouble("plusptax6amt"), 
									11L);
							// Transaction bill prices come from pluspbillprice, which
							// setBillPriceValue keeps at 0 or the line price.
							row.setValue("billprice", row.getDouble("billprice") + mbo.getDouble("pluspbillprice"));
						}
					}
				}
				i++;
			}
		}
		set.close();
	}
	
	/**
	 * Prepares the quote row for editing. Quotes are allowed when the latest revision of the
	 * order's agreement has a price schedule equal to the order's that sets ALLOWPRICEQUOTE. With
	 * an empty quote set and quotes allowed, a QUOTE row is added and the set is stored
	 * statically. An existing row gets its required flags dropped; with no row, a NOSAVE
	 * placeholder row is added. Fields become editable only for a non-task order that has an
	 * agreement, allows quotes, and is not in a billed batch.
	 */
	public void initQuote() throws RemoteException, MXException {

		String[] fldArr = { "quotetype", "quotedprice"};
		boolean pricequotesvalid = false;
		
		// Only agreements whose status is some value of the PLUSPAGREESTATUS domain are read.
		MboSetRemote agrset = workorder.getMboSet("$WORKORDER_AGREEMENT", "PLUSPAGREEMENT", "agreement = :pluspagreement and orgid = :orgid and status in (select value from synonymdomain where domainid='PLUSPAGREESTATUS')");
		// Sorting by revision descending makes the first row the latest revision.
		agrset.setOrderBy("REVISIONNUM DESC");
		if(!agrset.isEmpty()){
			MboSetRemote agrPriceSchedSet = agrset.getMbo(0).getMboSet("PLUSPPRICESCHED");
			if(!agrPriceSchedSet.isEmpty()){
				MboSetEnumeration priceset = new MboSetEnumeration(agrPriceSchedSet);
				while(priceset.hasMoreElements()){
					MboRemote pricesch = priceset.nextMbo(); 
					// If several schedules match, the last one read decides.
					if(pricesch.getString("priceschedule").equals(workorder.getString("plusppricesched"))){
						pricequotesvalid = pricesch.getBoolean("ALLOWPRICEQUOTE");
					}
				}
			}
		}
		
		MboRemote quoteMbo = null;
		MboSetRemote quoteset = workorder.getMboSet("QUOTE");
		if(quoteset.isEmpty() && pricequotesvalid){
			quoteMbo = quoteset.add(MboConstants.NOACCESSCHECK);
			// The type is stored as the site's external value for QUOTE, the value applyWOQuote
			// translates back.
			quoteMbo.setValue("type", workorder.getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", "QUOTE", quoteMbo), 11l);
			setQuoteSet(quoteset);
		}else{
			quoteMbo = quoteset.getMbo(0);
			if(quoteMbo != null){
				quoteMbo.setFieldFlag(fldArr, MboConstants.REQUIRED, false);
			}else{
				// NOSAVE keeps the set out of the save, and the placeholder row's fields are made
				// read-only, so copyQuoteFields leaves it alone.
				quoteset.setFlag(MboConstants.NOSAVE, true);
				quoteset.addAtEnd(MboConstants.NOACCESSCHECK).setFieldFlag(fldArr, MboConstants.READONLY, true);
			}
		}
		// quoteMbo stays null only on the placeholder path, whose fields are already read-only.
		if ( quoteMbo != null)
		{
			boolean woInAnyBilledBillBatch = isWoInAnyBilledBillBatch(workorder);
			
			if(!workorder.getBoolean("istask") && !workorder.isNull("pluspagreement") && workorder.getBoolean("pluspallowquote") && !woInAnyBilledBillBatch)
			{
				quoteMbo.setFieldFlag(fldArr, MboConstants.READONLY, false);
				// The checkpoint marks the state that undoQuoteChanges rolls back to.
				quoteMbo.startCheckpoint();
			}
			else
			{
				quoteMbo.setFieldFlag(fldArr, MboConstants.READONLY, true);
			}
		}
	}
	
	/**
	 * Copies an edited quote onto the order. A NOSAVE set means a placeholder, so there is nothing
	 * to copy. An all-empty quote row is cleared and the method returns without refreshing flags.
	 * When the quote type or price changed, the values go to the order and every bill line,
	 * applyWOQuote re-prices, and the first quote is kept as the original. initQuote then
	 * refreshes the flags. Outside the placeholder case the set must have a first row.
	 */
	public void copyQuoteFields() throws RemoteException, MXException {
		MboSetRemote quoteset = (MboSetRemote)workorder.getMboSet("QUOTE");
		if(quoteset.isFlagSet(MboConstants.NOSAVE)){
			return;
		}
		MboRemote quoteMbo = quoteset.getMbo(0);
		quoteMbo.validate();
		// Example: type "", price 0, original type "" and original price 0 count as no quote, so
		// the unsaved row is dropped.
		if("".equals(quoteMbo.getString("quotetype")) && quoteMbo.getDouble("quotedprice") == 0 && "".equals(quoteMbo.getString("origquotetype")) && quoteMbo.getDouble("origquotedprice") == 0 ){
			quoteset.clear();
			return;
		}else if(quoteMbo.isModified("quotetype") || quoteMbo.isModified("quotedprice")){
			String quotetype = quoteMbo.getString("quotetype");
			double quotedprice = quoteMbo.getDouble("quotedprice");
			
			workorder.setValue("pluspquotetype",quotetype,11L);
			workorder.setValue("pluspquotedprice", quotedprice,11L);
			
			// Every bill line of the order carries the same quote type and price.
			MboRemote billLine;
			MboSetRemote billLineSet = workorder.getMboSet("PLUSPBILLLINE");
			int iBill = 0;
			while ((billLine = billLineSet.getMbo(iBill)) != null) {
				billLine.setValue("quotetype",quotetype,11L);
				billLine.setValue("quotedprice", quotedprice,11L);
				iBill++;
			}
			// Runs while the quote row is already updated, so the new type and price decide the
			// bill prices.
			applyWOQuote(workorder);
			
			//capture the original quote in place
			UserInfo uinfo = workorder.getUserInfo();
			String personid = uinfo.getPersonId();
			Date ldate = MXServer.getMXServer().getDate();
			// The original values are written only once, while origquotetype is still null.
			if(quoteMbo.isNull("origquotetype")){
				quoteMbo.setValue("origquotetype", quotetype,11L);
				quoteMbo.setValue("origquotedprice", quotedprice,11L);
				quoteMbo.setValue("origquoteby", personid,11L);
				quoteMbo.setValue("origquotedate", ldate,11L);
				workorder.setValue("plusporigqtype", quotetype,11L);
				workorder.setValue("plusporigqprice", quotedprice,11L);
			}
			
		}
		initQuote();
	}

	/**
	 * A new quote row is removed. An existing row is rolled back to the checkpoint set by
	 * initQuote, and its fields are required again only if a quote type remains. The set must have
	 * a first row.
	 */
	public void undoQuoteChanges() throws RemoteException, MXException {
		MboSetRemote quoteset = (MboSetRemote)workorder.getMboSet("QUOTE");
		MboRemote quoteMbo = quoteset.getMbo(0);
		if(quoteMbo.toBeAdded()){
			quoteset.deleteAndRemove(quoteMbo);
		}else{
			quoteMbo.rollbackToCheckpoint();
			String[] fldArr = { "quotetype", "quotedprice"};
			if(quoteMbo.isNull("quotetype")){
				quoteMbo.setFieldFlag(fldArr, MboConstants.REQUIRED, false);
			}else{
				quoteMbo.setFieldFlag(fldArr, MboConstants.REQUIRED, true);
			}
		}
	}
	
	/**
	 * Field flags that depend on the price schedule are set through the quote setup.
	 */
	public void setModifyPSFlags() throws RemoteException, MXException {
		initQuote();
	}

	/**
	 * Removes the order's price schedule after a warning. Tasks are refused. If the batch is
	 * billed and the line is approved or resolved, the order cannot be changed. With some other
	 * batch state the bill-batch prompt is used, and without a batch the plain prompt is used. The
	 * prompt methods do the removal themselves on yes, and this method passes on their result.
	 */
	public boolean removePS(String billBatchWarnKey, String psWarnKey) throws RemoteException, MXException {
		boolean result = false;
		
		if(workorder.getBoolean("istask")){
			throw new MXApplicationWarningException("pluspwo", "cannotDeselectPS");
		}

		boolean warningAccepted = false;
		StatefulMboRemote billBatch = null;
		StatefulMboRemote billBatchLine = null;
		String batchStatus = null;
		String lineStatus = null;

		billBatch = (StatefulMboRemote)workorder.getMboSet("PLUSPBILLBATCH").getMbo(0);

		if(billBatch != null) {
			
			billBatchLine = (StatefulMboRemote)workorder.getMboSet("PLUSPBILLLINE").getMbo(0);
			
			lineStatus = null;
			batchStatus = billBatch.getInternalStatus();

			if(billBatchLine != null) {
				lineStatus = billBatchLine.getInternalStatus();
			}
			
			// Example: batch BILLED with line APPROVED throws woAlreadyBilled; batch BILLED with
			// line HOLD gets the prompt.
			if(!("BILLED".equals(batchStatus) && ("APPROVED".equals(lineStatus) || "RESOLVED".equals(lineStatus)) ) ) {
				warningAccepted = warnRemovePSWOExtractedForBilling(billBatchWarnKey);
			}
			else {
				Object[] params = {workorder.getName()};
				if(BidiUtils.isBidiEnabled()){
					params[0] = BidiUtils.buildAndPush("","",(String)params[0], workorder.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("pluspservprov", "woAlreadyBilled", params);
			}				
		}
		else {
			warningAccepted = warnRemovePS(psWarnKey);
		}
		
		
		if(warningAccepted) {
			result = true;
		}
		else {
			result = false;
		}
		
		return result;
	}

	/**
	 * billBatchWarnKey serves as both the prompt id and the message key. A non-interactive session
	 * is treated as answer 8, which removes the order from its bill line and deselects the
	 * schedule. Any answer other than -1 and 8 returns false and changes nothing.
	 */
	private boolean warnRemovePSWOExtractedForBilling(String billBatchWarnKey) throws RemoteException, MXException {

		boolean warningAccepted = false;
		int userInput = MXApplicationYesNoCancelException.getUserInput(billBatchWarnKey, MXServer.getMXServer(), workorder.getUserInfo());

		// The forced answer replaces even one already given, so background runs never prompt.
		if(!workorder.getUserInfo().isInteractive()){
			userInput = 8;
		}
		
		switch (userInput) {
			case -1:{

				// Set before the prompt is thrown, so save skips its own bill-batch prompt while
				// this flag stays true.
				setBillBatchWarned(true);
				
				StatefulMboRemote billBatch = (StatefulMboRemote)workorder.getMboSet("PLUSPBILLBATCH").getMbo(0);
				StatefulMboRemote billBatchLine = (StatefulMboRemote) workorder.getMboSet("PLUSPBILLLINE").getMbo(0);
				
				String batchNum = null, batchStatus = null, lineStatus = null;
						
				if(billBatch != null) {
					batchStatus = billBatch.getString("status");
					batchNum = billBatch.getString("billbatchnum");
				}
				if(billBatchLine != null) {
					lineStatus = billBatchLine.getString("status");
				}

				String[] params = {batchNum, batchStatus, lineStatus};
				if(BidiUtils.isBidiEnabled()){
					String langCode = workorder.getUserInfo().getLangCode();
					if( batchNum != null){
						params[0] = BidiUtils.buildAndPush(billBatch.getName(), "billbatchnum", params[0], langCode);		
					}
					if(batchStatus != null){
						params[1] = BidiUtils.buildAndPush(billBatch.getName(), "status", params[1], langCode);
					}
					if(lineStatus != null){
						params[2] = BidiUtils.buildAndPush(billBatchLine.getName(), "status", params[2], langCode);
					}
				}
				
				throw new MXApplicationYesNoCancelException(billBatchWarnKey, "pluspservprov", billBatchWarnKey, params);
			}case 8:{

				removeFromBillLine();
				deselectPS();
				warningAccepted = true;
				// Once the user answers yes, this work order is marked as warned, so its save
				// does not ask again.
				setBillBatchWarned(true);
				break;
			}default:{
				warningAccepted = false;
			}
		}
		
		return warningAccepted;
	}

	/**
	 * Same flow for an order with no bill batch. The prompt takes no message parameters and the
	 * warned flag is not touched.
	 */
	private boolean warnRemovePS(String psWarnKey) throws RemoteException, MXException {
		boolean warningAccepted = false;
		int userInput = MXApplicationYesNoCancelException.getUserInput(psWarnKey, MXServer.getMXServer(), workorder.getUserInfo());

		if(!workorder.getUserInfo().isInteractive()){
			userInput = 8;
		}
		
		switch (userInput) {
			case -1:{
				throw new MXApplicationYesNoCancelException(psWarnKey, "pluspservprov", psWarnKey);
			}case 8:{
				removeFromBillLine();
				deselectPS();
				warningAccepted = true;
				break;
			}default:{
				warningAccepted = false;
			}
		}
		
		return warningAccepted;
	}
	
	/**
	 * Removes the WO from the Bill Line and also changes the status of the Bill Line to REMOVED
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void removeFromBillLine() throws RemoteException, MXException {
		
		// Only the first bill line is handled. recalculatetotals is set even when the line is
		// already REMOVED, so totals are rebuilt for it.
		MboSetRemote billLineSet = workorder.getMboSet("PLUSPBILLLINE");
		PlusPBillLineRemote billLine = (PlusPBillLineRemote) billLineSet.getMbo(0);
		
		if(billLine != null) {
			billLine.setValue("recalculatetotals", true, MboConstants.NOACCESSCHECK);
			// The status is compared as an internal value, so any external synonym of REMOVED
			// counts.
			String lineStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPBILLLINEST", billLine.getString("status"), billLine);
			if(!"REMOVED".equalsIgnoreCase(lineStatus)) {
				
				billLine.changeMaxStatus("REMOVED", MXServer.getMXServer().getDate(), workorder.getMessage("pluspbill", "removedWO"), 
										11L);
			}
		}
	}
	
	/**
	 * Strips the agreement from the order and everything priced under it. The flag set first makes
	 * applyWOMinimum and applyWOInclude skip this order from then on. The method then clears
	 * agreement fields on the order and its tasks and zeroes the bill-price totals. It deletes
	 * billing rows generated by the schedule, prices the actuals at zero, and removes schedule
	 * fees and the quote. Prices are then recalculated with no quote and the quote flags
	 * refreshed.
	 */
	private void deselectPS() throws MXException, RemoteException {

		setToRemoveAgreement(true);
		deleteToBeBilledAndTr(workorder);
		
		workorder.setValueNull("pluspagreement",11L);
		workorder.setValueNull("plusppricesched",11L);
		workorder.setValue("pluspbillapproved", false, 11L);
		workorder.setValueNull("plusprevnum",11L);
		workorder.setValueNull("pluspquotedprice",11L);
		workorder.setValueNull("pluspquotetype",11L);
		workorder.setValue("pluspporeq", false, 11L);
		workorder.setValueNull("pluspmaxprice",11L);
		workorder.setValue("pluspallowquote", false, 11L);
		workorder.setValue("pluspunbilledtrans", false, 11L);
		
		// Six bill-price totals are zeroed; the estimate and actual totals are left as they are.
		MboRemote pricetotal = workorder.getMboSet("PLUSPWOPRICETOTALS").getMbo(0);
		if(pricetotal != null){
			pricetotal.setValue("labbillpr", 0,11L);
			pricetotal.setValue("srvbillpr", 0,11L);
			pricetotal.setValue("toolbillpr", 0,11L);
			pricetotal.setValue("feebillpr", 0,11L);
			pricetotal.setValue("wospecialprice", 0,11L);
			pricetotal.setValue("matbillpr", 0,11L);
		}
		
		MboSetRemote wodescosSet = workorder.getMboSet("SHOWTASKS");

		//loop through tasks
		for(int i = 0; i < wodescosSet.count(); i++){
			// Tasks are cast to PlusPWORemote, and only tasks that have an agreement are cleared
			// and re-priced.
			PlusPWORemote descoMbo = (PlusPWORemote)wodescosSet.getMbo(i);
			if(!descoMbo.isNull("pluspagreement")){
				
				descoMbo.setValueNull("pluspagreement",11L);
				descoMbo.setValueNull("plusppricesched",11L);
				descoMbo.setValueNull("plusprevnum",11L);
				descoMbo.setValueNull("pluspquotedprice",11L);
				descoMbo.setValueNull("pluspquotetype",11L);
				descoMbo.setValue("pluspporeq", false,11L);
				descoMbo.setValueNull("pluspmaxprice",11L);
				descoMbo.setValue("pluspallowquote", false, 11L);
				descoMbo.recalculatePrices(null);
			}
		}
		
		//backing out the differences when the map to gbtrans
		MboSetRemote minimumincludemapset = workorder.getMboSet("PLUSPGBTRANSMINIMUMINCLUDE");
		// Present only when a minimum or include record links the order to generated billing rows.
		if(!minimumincludemapset.isEmpty()){
			
			// Bound to the first mapping record, so agreement, wonum and siteid come from it. Rows
			// of the ACTUAL type are kept.
			MboSetRemote gbTransSet = minimumincludemapset.getMbo(0).getMboSet("$pluspGBTransSet", "PLUSPGBTRANS", "agreement=:agreement and wonum=:wonum and siteid=:siteid and addedbyprsched=1 and type not in (select value from synonymdomain where domainid = 'PLUSPGBTRANSTYPE' and maxvalue in ('ACTUAL'))");
			int icount = 0;
			MboRemote gbtransmbo = null;
			while((gbtransmbo = gbTransSet.getMbo(icount)) != null){
				PlusPGBTransRemote pluspgbrec = (PlusPGBTransRemote) gbtransmbo;
				// Each generated row is marked for deletion and flagged so totals are rebuilt.
				pluspgbrec.delete(MboConstants.NOACCESSCHECK);
				pluspgbrec.setRecalculateTotals(true);
				icount++;
			}

			MboSetRemote labtranSet = workorder.getMboSet("SHOWACTUALLABOR");
			MboSetRemote mattranSet = workorder.getMboSet("SHOWACTUALMATERIAL");
			MboSetRemote srvrectranSet = workorder.getMboSet("SHOWACTUALSERVICE");
			MboSetRemote tooltranSet = workorder.getMboSet("SHOWACTUALTOOL");
			
			// Actual transactions end with a line price of 0 and a read-only bill price of 0.
			setLinePriceValue(labtranSet, 0.0);
			setLinePriceValue(mattranSet, 0.0);
			setLinePriceValue(srvrectranSet, 0.0);
			setLinePriceValue(tooltranSet, 0.0);
			setBillPriceValue(labtranSet, 0.0, true);
			setBillPriceValue(mattranSet, 0.0, true);
			setBillPriceValue(srvrectranSet, 0.0, true);
			setBillPriceValue(tooltranSet, 0.0, true);
		}
		
		// Fee and charges
		
		MboSetRemote feeChrgSet = workorder.getMboSet("PLUSPSHOWACTUALFEECHARGE");
		int nFeeCharge = feeChrgSet.count();
		
		for ( int iFeeChrg = 0; iFeeChrg < nFeeCharge; iFeeChrg++ ) {
			
			MboRemote workOrderFeeCharge = feeChrgSet.getMbo(iFeeChrg);
			
			// Fees added by the schedule are deleted; fees entered by hand are kept but leave the
			// schedule with a bill price of 0.
			if (workOrderFeeCharge.getBoolean("addedbyprsched")) {
				workOrderFeeCharge.delete(MboConstants.NOACCESSCHECK);
			}
			else {
				PlusPGBTransRemote gbTrans;
				gbTrans = (PlusPGBTransRemote)workOrderFeeCharge;
				gbTrans.deselectPS();
				gbTrans.setValue("billprice", 0, MboConstants.NOACCESSCHECK);
			}
		}
			
		MboSetRemote planFeeChrgSet = workorder.getMboSet("PLUSPSHOWALLPLANFEECHARGE");
		
		int nPlanFeeCharge = planFeeChrgSet.count();

		for ( int iPlanFeeCharge = 0; iPlanFeeCharge < nPlanFeeCharge; iPlanFeeCharge++ ) {
			MboRemote woPlanFeeCharge = planFeeChrgSet.getMbo(iPlanFeeCharge);
			if (woPlanFeeCharge.getBoolean("addedbyprsched")) {
				woPlanFeeCharge.delete(MboConstants.NOACCESSCHECK);
			}
		}

			
		// The quote row, if any, is deleted along with the agreement.
		MboSetRemote quotemapset = workorder.getMboSet("QUOTE");
		MboRemote quotemap = quotemapset.getMbo(0);
		if(quotemap != null){
			quotemap.delete(MboConstants.NOACCESSCHECK);
		}

		// Re-prices with no quote, which also clears the agreement fields on actual transactions.
		// initQuote then sets the quote flags with the agreement now empty.
		recalculatePrices(null);
		initQuote();
	}
	
	/**
	 * Writes the given value into plusplineprice of every row in the set, with no price
	 * recalculation.
	 */
	public static void setLinePriceValue(MboSetRemote actualToolSet, double addedbyprsched) throws MXException, RemoteException{
		MboRemote toolTran; 
		int iTool = 0;
		while ((toolTran = actualToolSet.getMbo(iTool)) != null) {
			if(toolTran != null){
				toolTran.setValue("plusplineprice", addedbyprsched, 11L);
			}
			iTool++;
		}
	}
	

	/**
	 * Copies each gen-bill mapping row of this order into the child's PLUSPWPGENBILL set, except
	 * rows added by a price schedule.
	 */
	public void duplicateExtraMbos(MboRemote childmbo) throws MXException, RemoteException {
	    MboSetRemote pwmappingSet = (MboSetRemote) workorder.getMboSet("PLUSPWPGENBILL");
       	MboSetEnumeration pwmappingenum = new MboSetEnumeration(pwmappingSet);
       	MboRemote mbo = null;
       	MboSetRemote childSet = (MboSetRemote) childmbo.getMboSet("PLUSPWPGENBILL");
       		while (pwmappingenum.hasMoreElements()) {
       		    mbo = pwmappingenum.nextMbo();
       		    if (!mbo.getBoolean("addedbyprsched")) {
       			mbo.copy(childSet);
       		    }
       		}
	}
	
	/**
	 * Loads the skip list on first use, then tests the field name against it. The test is exact
	 * and case-sensitive, so names must match the upper-case entries.
	 */
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if(!isHashSetLoaded){
			loadSkipFieldCopyHashSet();
		}
		String name = mvi.getName();
		if (PlusPWorkorderUtil.skipFieldCopy.contains(name)) {
			return true;
		}
		return false;
	}
	
	protected static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException{
		// The flag is set only after filling, so a caller that sees it sees the whole set.
		if(isHashSetLoaded){
			return;
		}
		skipFieldCopy.add("PLUSPAGREEMENT");
		skipFieldCopy.add("PLUSPALLOWQUOTE");
		skipFieldCopy.add("PLUSPCUSTPONUM");
		skipFieldCopy.add("PLUSPGRTOTALBILLPR");
		skipFieldCopy.add("PLUSPMAXPRICE");
		skipFieldCopy.add("PLUSPORIGQPRICE");
		skipFieldCopy.add("PLUSPORIGQTYPE");
		skipFieldCopy.add("PLUSPPOREQ");
		skipFieldCopy.add("PLUSPPRICESCHED");
		skipFieldCopy.add("PLUSPPSFILTER");
		skipFieldCopy.add("PLUSPQUOTEDPRICE");
		skipFieldCopy.add("PLUSPQUOTETYPE");
		skipFieldCopy.add("PLUSPREVNUM");
		skipFieldCopy.add("PLUSPRESPONSEPLAN");
		skipFieldCopy.add("PLUSPTOTALBILLPR");
		skipFieldCopy.add("SLAAPPLIED");
		skipFieldCopy.add("PLUSPBILLAPPROVED");
		isHashSetLoaded = true;
	}

	/**
	 * Returns the object name when woclass is empty. Otherwise it returns the prefix plus the
	 * upper-case internal class. The task check comes after the class is read, so only tasks that
	 * have a class are refused. Example: internal class ACTIVITY gives "WOACTIVITY", while an
	 * internal class SR gives "SR".
	 */
	public static String getWOClassName(MboRemote wo) throws MXException, RemoteException {
		String woclassName = wo.getName();
		if (wo.isNull("woclass")) {
			return woclassName;
		}
		String woClassInternal = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS", wo.getString("woclass"), wo);
		
		woClassInternal = woClassInternal.toUpperCase();
		String prefix = getPrefix(wo, woClassInternal);
		woclassName = prefix + woClassInternal;
		if(wo.getBoolean("istask")){
			throw new MXApplicationException("pluspwo", "cannotApplyPS");
		}
		return woclassName;
	}
	
	/**
	 * Only the three listed classes take the WO prefix.
	 */
	private static String getPrefix(MboRemote wo, String woClassInternal) throws MXException, RemoteException {
		if ("ACTIVITY".equals(woClassInternal) || "CHANGE".equals(woClassInternal) || "RELEASE".equals(woClassInternal)) {
			return "WO";
		} else {
			return "";
		}
	}
	
	/**
	 * Applies the order's quote. It acts only on PlusPWORemote orders whose quote row is of
	 * internal type QUOTE. The source is the order's own quote row, or the stored quote set when
	 * that set matches the order. Transactions come from the bill-line owner when there is one,
	 * otherwise from the order's actuals. FIXED bills the quoted price and zeroes each
	 * transaction. NTE caps the bill at the quoted price. A quote with no type is deleted, and the
	 * transactions are billed at line price again. Changed bill-price totals are then written.
	 */
	public static void applyWOQuote(MboRemote wo) throws RemoteException, MXException {

		
		if (wo != null && wo instanceof PlusPWORemote) {
			MboRemote woQuoteMbo = null;
			MboSetRemote woQuoteSet = wo.getMboSet("QUOTE");
			if (!woQuoteSet.isEmpty()) {
				woQuoteMbo = woQuoteSet.getMbo(0);
			} else {
				woQuoteSet = getQuoteSet();
				if(woQuoteSet != null && !woQuoteSet.isEmpty()){
					MboRemote woqmbo = woQuoteSet.getMbo(0);
					if(woqmbo != null && woqmbo.getString("wonum").equalsIgnoreCase(wo.getString("wonum")) && woqmbo.getString("siteid").equalsIgnoreCase(wo.getString("siteid")) //
						&& !woqmbo.isNull("agreement")){
						woQuoteMbo = woQuoteSet.getMbo(0);
					}
				}
			}
			if (woQuoteMbo != null) {
				// Both types are translated to internal values. A null internal quote type selects
				// the branch that removes the quote.
				String woQuoteType = ((Mbo) wo).getTranslator().toInternalString("PLUSPGBTRANSTYPE", woQuoteMbo.getString("type"), wo);
				String quotetype = ((Mbo) wo).getTranslator().toInternalString("PLUSPQUOTETYPE", woQuoteMbo.getString("quotetype"), wo);
				boolean isWoInBilledBillBatch = isWoInAnyBilledBillBatch(wo);
				MboRemote owner = wo.getOwner();
				MboSetRemote labtransset, mattransset, srvrectransset, tooltransset, pluspfeeSet;
				if (owner != null && owner.isBasedOn("PLUSPBILLLINE")) {
					labtransset = owner.getMboSet("PLUSPBILLLINE_LABTRANS");
					mattransset = owner.getMboSet("PLUSPBILLLINE_MATUSETRANS");
					srvrectransset = owner.getMboSet("PLUSPBILLLINE_SERVRECTRANS");
					tooltransset =  owner.getMboSet("PLUSPBILLLINE_TOOLTRANS");
					pluspfeeSet = owner.getMboSet("PLUSPBILLLINE_GBT");
				} else {
					labtransset = wo.getMboSet("SHOWACTUALLABOR");
					mattransset = wo.getMboSet("SHOWACTUALMATERIAL");
					srvrectransset = wo.getMboSet("SHOWACTUALSERVICE");
					tooltransset = wo.getMboSet("SHOWACTUALTOOL");
					pluspfeeSet = wo.getMboSet("PLUSPSHOWACTUALFEECHARGE");
				}

				if("QUOTE".equals(woQuoteType)){
					double laborbillpr = 0d;
					double matbillpr = 0d;
					double servbillpr = 0d;
					double toolbillpr = 0d;
					double feeBillPr = 0d;
					double specialbillprice = 0d;
					// Example: quoted 500 against 620 of work gives a quote bill price of 500 and
					// a read-only 0 on every transaction. The price totals are skipped when the
					// order is in a billed batch.
					if("FIXED".equals(quotetype)){
						woQuoteMbo.setValue("billprice", woQuoteMbo.getDouble("quotedprice"),11L);
						setBillPriceValue(labtransset, 
								0, 
								true);
						setBillPriceValue(mattransset, 
								0, 
								true);
						setBillPriceValue(srvrectransset, 
								0, 
								true);
						setBillPriceValue(tooltransset, 
								0, 
								true);
						setBillPriceValue(pluspfeeSet, 
								0d, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0.0 , true);
						}
						if(isWoInBilledBillBatch){
							return;
						}
					}else{
						if(isWoInBilledBillBatch){
							return;
						}
						if("NTE".equals(quotetype)){
							double total = 0d;
							total += getSumMboSet(labtransset, "plusplineprice",false);
							total += getSumMboSet(mattransset, "plusplineprice",false);
							// The service sum also counts the pending unsaved receipt, when the
							// thread has one.
							total += getSumMboSet(srvrectransset, "plusplineprice",true);
							total += getSumMboSet(tooltransset, "plusplineprice",false);
							total += getSumMboSet(pluspfeeSet, "lineprice",false);
							
							if(total >= woQuoteMbo.getDouble("quotedprice")){
								woQuoteMbo.setValue("billprice", woQuoteMbo.getDouble("quotedprice"),11L);
								setBillPriceValue(labtransset, 
										0, 
										true);
								setBillPriceValue(mattransset, 
										0, 
										true);
								setBillPriceValue(srvrectransset, 
										0, 
										true);
								setBillPriceValue(tooltransset, 
										0, 
										true);
								setBillPriceValue(pluspfeeSet, 
										0, 
										true);
								if(getPluspServRecTrans() != null){
									setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0.0 , true);
								}
							}else{
								woQuoteMbo.setValue("billprice", 0.0d, 11L);
								setBillPriceValue(labtransset, 
										1, 
										true);
								setBillPriceValue(mattransset, 
										1, 
										true);
								setBillPriceValue(srvrectransset, 
										1, 
										true);
								setBillPriceValue(tooltransset, 
										1, 
										true);
								setBillPriceValue(pluspfeeSet, 
										1, 
										true);
								if(getPluspServRecTrans() != null){
									setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 1.0 , true);
								}
								laborbillpr = getSumMboSet(labtransset, "pluspbillprice",false);
								matbillpr = getSumMboSet(mattransset, "pluspbillprice",false);
								servbillpr = getSumMboSet(srvrectransset, "pluspbillprice",true);
								toolbillpr = getSumMboSet(tooltransset, "pluspbillprice",false);
								feeBillPr = getSumMboSet(pluspfeeSet, "billprice",false);
							}
						}else if(quotetype == null){
							// Rows go back to line price and stay editable, because no quote will
							// govern them.
							setBillPriceValue(labtransset, 
									1, 
									false);
							setBillPriceValue(mattransset, 
									1, 
									false);
							setBillPriceValue(srvrectransset, 
									1, 
									false);
							setBillPriceValue(tooltransset, 
									1, 
									false);
							setBillPriceValue(pluspfeeSet, 
									1, 
									false);
							woQuoteMbo.delete(MboConstants.NOACCESSCHECK);
							// The deleted quote must not be found again as the fallback quote.
							setQuoteSet(null);
							if(getPluspServRecTrans() != null){
								setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 1.0 , false);
							}
							laborbillpr = getSumMboSet(labtransset, "pluspbillprice",false);
							matbillpr = getSumMboSet(mattransset, "pluspbillprice",false);
							servbillpr = getSumMboSet(srvrectransset, "pluspbillprice",true);
							toolbillpr = getSumMboSet(tooltransset, "pluspbillprice",false);
							feeBillPr = getSumMboSet(pluspfeeSet, "billprice",false);
						}
					}
					// Only values that changed are written. When quote or NTE capping sets every
					// row to 0, the per-resource totals become 0 and the quote's bill price goes
					// to wospecialprice.
					MboRemote pricetotal = wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0);
					if(pricetotal != null){
						double labbillpr = pricetotal.getDouble("labbillpr");
						double matbillpr2 = pricetotal.getDouble("matbillpr");
						double srvbillpr = pricetotal.getDouble("srvbillpr");
						double toolbillpr2 = pricetotal.getDouble("toolbillpr");
						double feeBillPr2 = pricetotal.getDouble("feebillpr");
						double specialbillpr = pricetotal.getDouble("wospecialprice");
						if(laborbillpr != labbillpr){
							pricetotal.setValue("labbillpr", laborbillpr);
						}
						if(matbillpr != matbillpr2){
							pricetotal.setValue("matbillpr", matbillpr);
						}
						if(srvbillpr != servbillpr){
							pricetotal.setValue("srvbillpr", servbillpr);
						}
						if(toolbillpr != toolbillpr2){
							pricetotal.setValue("toolbillpr", toolbillpr);
						}
						if(feeBillPr != feeBillPr2){
							pricetotal.setValue("feebillpr", feeBillPr);
						}
						// A deleted quote leaves no special price.
						if(woQuoteMbo != null && !woQuoteMbo.toBeDeleted()){
							specialbillprice = woQuoteMbo.getDouble("billprice");
							if(specialbillprice != specialbillpr){
								pricetotal.setValue("wospecialprice", specialbillprice);
							}
						}else{
							pricetotal.setValue("wospecialprice", 0);
						}
					}
					// The pending receipt has been used, so it is cleared for this thread.
					setPluspServRecTrans(null);
				}
			}
		}
	}
	
	/**
	 * if the wo min charge is enabled this will calculate the amount necessary to meet the min.
	 * 
	 * @param wo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void applyWOMinimum(MboRemote wo) throws RemoteException, MXException {

		// Skipped while the agreement is being removed or once the order is in a billed batch.
		// With a whole-order minimum above the total, the minimum record bills the minimum and
		// every transaction bills 0. Per-resource minimums zero that resource and bill the minimum
		// through a generated row, or drop the row once the minimum is met. The results are then
		// written into the price totals.
		if (wo != null
				&& wo instanceof PlusPWORemote
				&& !((PlusPWORemote) wo).getWOUtil().isToRemoveAgreement()
				&& !isWoInAnyBilledBillBatch(wo)) {
			
			Translate trans = MXServer.getMXServer().getMaximoDD().getTranslator();
			MboRemote minimumPSrec = null;
			
			MboSetRemote minimumset = wo.getMboSet("PLUSPGBTRANSMINIMUM");
			if(!minimumset.isEmpty()){
				minimumPSrec = minimumset.getMbo(0);
			}
			if(minimumPSrec != null){
				MboRemote gbLaborRec = null;
				gbLaborRec = wo.getMboSet("PLUSPGBTRANSLABOR").getMbo(0);
				
				MboRemote gbMatRec = null;
				gbMatRec = wo.getMboSet("PLUSPGBTRANSMATERIAL").getMbo(0);
				
				MboRemote gbSrvRec = null;
				gbSrvRec = wo.getMboSet("PLUSPGBTRANSSERVICE").getMbo(0);
				
				MboRemote gbToolRec = null;
				gbToolRec = wo.getMboSet("PLUSPGBTRANSTOOL").getMbo(0);
				
				MboSetRemote labset = wo.getMboSet("SHOWACTUALLABOR");
				MboSetRemote matset = wo.getMboSet("SHOWACTUALMATERIAL");
				MboSetRemote srvset = wo.getMboSet("SHOWACTUALSERVICE");
				MboSetRemote toolset = wo.getMboSet("SHOWACTUALTOOL");
				MboSetRemote feeset = wo.getMboSet("PLUSPSHOWACTUALFEECHARGE");
				
				UserInfo uinfo = wo.getUserInfo();
				String personid = uinfo.getPersonId();
				Date ldate = MXServer.getMXServer().getDate();
				
				double laborbillpr = 0d;
				double matbillpr = 0d;
				double servbillpr = 0d;
				double toolbillpr = 0d;
				double feebillpr = 0d;
				double minbillpr = 0d;
				
				// Example: mintotal 300 against a total of 250 sets the minimum record's bill
				// price to 300 and zeroes every row. At 320 the record bills 0 and rows go back to
				// their line prices.
				if(minimumPSrec.getDouble("mintotal") > 0){
					double total = 0d;
					total += getSumMboSet(labset, "plusplineprice",false);
					total += getSumMboSet(matset, "plusplineprice",false);
					total += getSumMboSet(srvset, "plusplineprice",true);
					total += getSumMboSet(toolset, "plusplineprice",false);
					total += getSumMboSet(feeset, "lineprice",false);
					if(total < minimumPSrec.getDouble("mintotal")){
						double billprice = minimumPSrec.getDouble("mintotal");
						minimumPSrec.setValue("billprice", billprice, 11L);
						setBillPriceValue(labset, 
								0, 
								true);
						setBillPriceValue(matset, 
								0, 
								true);
						setBillPriceValue(srvset, 
								0, 
								true);
						setBillPriceValue(toolset, 
								0, 
								true);
						setBillPriceValue(feeset, 
								0, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0.0 , true);
						}
					}else if(total >= minimumPSrec.getDouble("mintotal")){
						minimumPSrec.setValue("billprice", 0.0d, 11L);
						setBillPriceValue(labset, 
								1, 
								true);
						setBillPriceValue(matset, 
								1, 
								true);
						setBillPriceValue(srvset, 
								1, 
								true);
						setBillPriceValue(toolset, 
								1, 
								true);
						setBillPriceValue(feeset, 
								1, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 1.0 , true);
						}
						laborbillpr = getSumMboSet(labset, "pluspbillprice",false);
						matbillpr = getSumMboSet(matset, "pluspbillprice",false);
						servbillpr = getSumMboSet(srvset, "pluspbillprice",true);
						toolbillpr = getSumMboSet(toolset, "pluspbillprice",false);
						feebillpr = getSumMboSet(feeset, "billprice",false);
					
					}
					setPluspServRecTrans(null);
				}
				
				// Checked only when the resource has rows. Example: minlabor 100 with labor lines
				// summing to 60 zeroes the labor rows and gives the PLUSPGBTRANSLABOR row a bill
				// price of 100.
				if(minimumPSrec.getDouble("minlabor") > 0 && !labset.isEmpty()){
					double total = 0d;
					total += getSumMboSet(labset, "plusplineprice",false);
					if(total < minimumPSrec.getDouble("minlabor")){
						double billprice = minimumPSrec.getDouble("minlabor");
						setBillPriceValue(labset, 
								0, 
								true);
						// A generated row is added only when none exists, and addGBTrans marks it
						// as added by the price schedule.
						if(gbLaborRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSLABOR");
							if(gbSet.isEmpty()){
								gbLaborRec = addGBTrans(gbSet, minimumPSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", LABBILLPRICE, wo));
							}
						}
						if(gbLaborRec != null){
							gbLaborRec.setValue("billprice", billprice, 11L);
						}
					}else if(total >= minimumPSrec.getDouble("minlabor")){
						setBillPriceValue(labset, 
								1, 
								true);

						// Only a generated row belonging to this order's wonum and siteid is
						// deleted.
						if(gbLaborRec != null && gbLaborRec.getString("wonum").equalsIgnoreCase(wo.getString("wonum")) && gbLaborRec.getString("siteid").equalsIgnoreCase(wo.getString("siteid"))){
							gbLaborRec.delete(MboConstants.NOACCESSCHECK);
						}
					}
				}		
				if(minimumPSrec.getDouble("minmaterial") > 0 && !matset.isEmpty()){
					double total = 0d;
					total += getSumMboSet(matset, "plusplineprice",false);
					if(total < minimumPSrec.getDouble("minmaterial")){
						double billprice = minimumPSrec.getDouble("minmaterial");
						setBillPriceValue(matset, 
								0, 
								true);
						if(gbMatRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSMATERIAL");
							if(gbSet.isEmpty()){
								gbMatRec = addGBTrans(gbSet, minimumPSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", MATBILLPRICE, wo));
							}
						}
						if(gbMatRec != null){
							gbMatRec.setValue("billprice", billprice, 11L);
						}
					}else if(total >= minimumPSrec.getDouble("minmaterial")){
						setBillPriceValue(matset, 
								1, 
								true);

						if(gbMatRec != null && gbMatRec.getString("wonum").equalsIgnoreCase(wo.getString("wonum")) && gbMatRec.getString("siteid").equalsIgnoreCase(wo.getString("siteid"))){
							gbMatRec.delete(MboConstants.NOACCESSCHECK);
						}
					}
				}		
				// Service minimums also apply when the only service is the pending receipt.
				if(minimumPSrec.getDouble("minservices") > 0 && (!srvset.isEmpty() || getPluspServRecTrans() != null)){
					double total = 0d;
					total += getSumMboSet(srvset, "plusplineprice",true);
					if(total < minimumPSrec.getDouble("minservices")){
						double billprice = minimumPSrec.getDouble("minservices");
						setBillPriceValue(srvset, 
								0, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0, true);
						}
						if(gbSrvRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSSERVICE");
							if(gbSet.isEmpty()){
								gbSrvRec = addGBTrans(gbSet, minimumPSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", SERVBILLPRICE, wo));
							}
						}
						if(gbSrvRec != null){
							gbSrvRec.setValue("billprice", billprice, 11L);
						}
					}else if(total >= minimumPSrec.getDouble("minservices") ){
						setBillPriceValue(srvset, 
								1, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 1, true);
						}
						if(gbSrvRec != null && gbSrvRec.getString("wonum").equalsIgnoreCase(wo.getString("wonum")) && gbSrvRec.getString("siteid").equalsIgnoreCase(wo.getString("siteid"))){
							gbSrvRec.delete(MboConstants.NOACCESSCHECK);
						}
					}
					setPluspServRecTrans(null);
				}
				
				if(minimumPSrec.getDouble("mintool") > 0 && !toolset.isEmpty()){
					double total = 0d;
					total += getSumMboSet(toolset, "plusplineprice",false);
					if(total < minimumPSrec.getDouble("mintool")){
						double billprice = minimumPSrec.getDouble("mintool");
						setBillPriceValue(toolset, 
								0, 
								true);
						if(gbToolRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSTOOL");
							if(gbSet.isEmpty()){
								gbToolRec = addGBTrans(gbSet, minimumPSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", TOOLBILLPRICE, wo));
							}
						}
						if(gbToolRec != null){
							gbToolRec.setValue("billprice", billprice, 11L);
						}
					}else if(total >= minimumPSrec.getDouble("mintool")){
						setBillPriceValue(toolset, 
								1, 
								true);
						if(gbToolRec != null && gbToolRec.getString("wonum").equalsIgnoreCase(wo.getString("wonum")) && gbToolRec.getString("siteid").equalsIgnoreCase(wo.getString("siteid"))){
							gbToolRec.delete(MboConstants.NOACCESSCHECK);
						}
					}
				}
	
				MboRemote pricetotal = wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0);
				if(pricetotal != null){
					double labbillpr2 = pricetotal.getDouble("labbillpr");
					double matbillpr2 = pricetotal.getDouble("matbillpr");
					double srvbillpr2 = pricetotal.getDouble("srvbillpr");
					double toolbillpr2 = pricetotal.getDouble("toolbillpr");
					double feebillpr2 = pricetotal.getDouble("feebillpr");
					double wospecialprice = pricetotal.getDouble("wospecialprice");
					// Bill prices from surviving generated rows replace the sums from the
					// whole-order step. Deleted rows leave those sums in place.
					if(gbLaborRec != null && !gbLaborRec.toBeDeleted()){
						laborbillpr = gbLaborRec.getDouble("billprice");
					}
					if(gbMatRec != null && !gbMatRec.toBeDeleted()){
						matbillpr = gbMatRec.getDouble("billprice");
					}
					if(gbSrvRec != null && !gbSrvRec.toBeDeleted()){
						servbillpr = gbSrvRec.getDouble("billprice");
					}
					if(gbToolRec != null && !gbToolRec.toBeDeleted()){
						toolbillpr = gbToolRec.getDouble("billprice");
					}
					if(minimumPSrec != null){
						minbillpr = minimumPSrec.getDouble("billprice");
					}
					
					if(laborbillpr != labbillpr2){
						pricetotal.setValue("labbillpr", laborbillpr);
					}
					if(matbillpr != matbillpr2){
						pricetotal.setValue("matbillpr", matbillpr);
					}
					if(servbillpr != srvbillpr2){
						pricetotal.setValue("srvbillpr", servbillpr);
					}
					if(toolbillpr != toolbillpr2){
						pricetotal.setValue("toolbillpr", toolbillpr);
					}
					// The fee total is written only while a whole-order minimum is active.
					if(feebillpr != feebillpr2 && minimumPSrec.getDouble("mintotal") > 0){
						pricetotal.setValue("feebillpr", feebillpr);
					}
					// The minimum record's bill price becomes the order's special price, including
					// 0.
					if(minbillpr != wospecialprice){
						pricetotal.setValue("wospecialprice", minbillpr);
					}
				}
			}
			
		}
	}
	/**
	 * Skipped under the same conditions as applyWOMinimum. Work up to each include allowance is
	 * not billed; the excess is billed through the include record for the whole order, or through
	 * a generated row per resource. Every transaction in a checked group bills 0, whether it is
	 * under or over the allowance. The price totals are then updated from the generated rows and
	 * the include record.
	 */
	public static void applyWOInclude(MboRemote wo) throws RemoteException, MXException {
		if (wo != null
				&& wo instanceof PlusPWORemote
				&& !((PlusPWORemote) wo).getWOUtil().isToRemoveAgreement()
				&& !isWoInAnyBilledBillBatch(wo)) {
			
			Translate trans = MXServer.getMXServer().getMaximoDD().getTranslator();
			MboRemote includePSrec = null;
			MboSetRemote includeset = wo.getMboSet("PLUSPGBTRANSINCLUDE");
			if(!includeset.isEmpty()){
				includePSrec = includeset.getMbo(0);
			}
			if(includePSrec != null){
				MboRemote gbLaborRec = null;
				gbLaborRec = wo.getMboSet("PLUSPGBTRANSLABOR").getMbo(0);
				
				MboRemote gbMatRec = null;
				gbMatRec = wo.getMboSet("PLUSPGBTRANSMATERIAL").getMbo(0);
				
				MboRemote gbSrvRec = null;
				gbSrvRec = wo.getMboSet("PLUSPGBTRANSSERVICE").getMbo(0);
				
				MboRemote gbToolRec = null;
				gbToolRec = wo.getMboSet("PLUSPGBTRANSTOOL").getMbo(0);
				
				MboSetRemote labset = wo.getMboSet("SHOWACTUALLABOR");
				MboSetRemote matset = wo.getMboSet("SHOWACTUALMATERIAL");
				MboSetRemote srvset = wo.getMboSet("SHOWACTUALSERVICE");
				MboSetRemote toolset = wo.getMboSet("SHOWACTUALTOOL");
				MboSetRemote feeset = wo.getMboSet("PLUSPSHOWACTUALFEECHARGE");
				UserInfo uinfo = wo.getUserInfo();
				String personid = uinfo.getPersonId();
				Date ldate = MXServer.getMXServer().getDate();
				if(includePSrec.getDouble("inctotal") > 0){
					double total = 0d;
					total += getSumMboSet(labset, "plusplineprice",false);
					total += getSumMboSet(matset, "plusplineprice",false);
					total += getSumMboSet(srvset, "plusplineprice",true);
					total += getSumMboSet(toolset, "plusplineprice",false);
					total += getSumMboSet(feeset, "lineprice",false);
					// Example: inctotal 1000 with a total of 1250 sets the include record's bill
					// price to 250; a total of 900 bills 0.
					if(total <= includePSrec.getDouble("inctotal")){
						includePSrec.setValue("billprice", 0.0d, 11L);
						setBillPriceValue(labset, 
								0, 
								true);
						setBillPriceValue(matset, 
								0, 
								true);
						setBillPriceValue(srvset, 
								0, 
								true);
						setBillPriceValue(toolset, 
								0, 
								true);
						setBillPriceValue(feeset, 
								0, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0.0 , true);
						}
					}else if(total > includePSrec.getDouble("inctotal")){
						double billprice = total - includePSrec.getDouble("inctotal");
						includePSrec.setValue("billprice", billprice, 11L);
						setBillPriceValue(labset, 
								0, 
								true);
						setBillPriceValue(matset, 
								0, 
								true);
						setBillPriceValue(srvset, 
								0, 
								true);
						setBillPriceValue(toolset, 
								0, 
								true);
						setBillPriceValue(feeset, 
								0, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0.0 , true);
						}
					}
					setPluspServRecTrans(null);
				}
				
				// Example: inclabor 200 with labor lines summing to 260 gives the generated labor
				// row a bill price of 60; a total of 180 deletes that row. The deletion here does
				// not check wonum or siteid.
				if(includePSrec.getDouble("inclabor") > 0 && !labset.isEmpty()){
					double total = 0d;
					total += getSumMboSet(labset, "plusplineprice",false);
					if(total <= includePSrec.getDouble("inclabor")){
						setBillPriceValue(labset, 
								0, 
								true);
						if(gbLaborRec != null){
							gbLaborRec.delete(MboConstants.NOACCESSCHECK);
						}
					}else if(total > includePSrec.getDouble("inclabor")){
						setBillPriceValue(labset, 
								0, 
								true);
						if(gbLaborRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSLABOR");
							if(gbSet.isEmpty()){
								gbLaborRec = addGBTrans(gbSet, includePSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", LABBILLPRICE, wo));
							}
						}
						if(gbLaborRec != null){
							gbLaborRec.setValue("billprice", total - includePSrec.getDouble("inclabor"), 11L);
						}
					}
				}
				if(includePSrec.getDouble("incmaterial") > 0 && !matset.isEmpty()){
					double total = 0d;
					total += getSumMboSet(matset, "plusplineprice",false);
					if(total <= includePSrec.getDouble("incmaterial")){
						setBillPriceValue(matset, 
								0, 
								true);
						if(gbMatRec != null){
							gbMatRec.delete(MboConstants.NOACCESSCHECK);
						}
					}else if(total > includePSrec.getDouble("incmaterial")){
						setBillPriceValue(matset, 
								0, 
								true);
						if(gbMatRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSMATERIAL");
							if(gbSet.isEmpty()){
								gbMatRec = addGBTrans(gbSet, includePSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", MATBILLPRICE, wo));
							}
						}
						if(gbMatRec != null){
							gbMatRec.setValue("billprice", total - includePSrec.getDouble("incmaterial"), 11L);
						}
					}
				}
				if(includePSrec.getDouble("incservices") > 0 && (!srvset.isEmpty() || getPluspServRecTrans() != null)){
					double total = 0d;
					total += getSumMboSet(srvset, "plusplineprice",true);
					if(total <= includePSrec.getDouble("incservices")){
						setBillPriceValue(srvset, 
								0, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0, true);
						}
						if(gbSrvRec != null){
							gbSrvRec.delete(MboConstants.NOACCESSCHECK);
						}
					}else if(total > includePSrec.getDouble("incservices")){
						setBillPriceValue(srvset, 
								0, 
								true);
						if(getPluspServRecTrans() != null){
							setBillPriceValue(getPluspServRecTrans().getThisMboSet(), 0, true);
						}
						if(gbSrvRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSSERVICE");
							if(gbSet.isEmpty()){
								gbSrvRec = addGBTrans(gbSet, includePSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", SERVBILLPRICE, wo));
							}
						}
						if(gbSrvRec != null){
							gbSrvRec.setValue("billprice", total - includePSrec.getDouble("incservices"), 11L);
						}
					}
					setPluspServRecTrans(null);
				}
				if(includePSrec.getDouble("inctool") > 0 && !toolset.isEmpty() ){
					double total = 0d;
					total += getSumMboSet(toolset, "plusplineprice",false);
					if(total <= includePSrec.getDouble("inctool")){
						setBillPriceValue(toolset, 
								0, 
								true);
						if(gbToolRec != null){
							gbToolRec.delete(MboConstants.NOACCESSCHECK);
						}
					}else if(total > includePSrec.getDouble("inctool")){
						setBillPriceValue(toolset, 
								0, 
								true);
						if(gbToolRec == null){
							MboSetRemote gbSet = wo.getMboSet("PLUSPGBTRANSTOOL");
							if(gbSet.isEmpty()){
								gbToolRec = addGBTrans(gbSet, includePSrec, wo, personid, ldate, trans.toExternalDefaultValue("PLUSPGBTRANSTYPE", TOOLBILLPRICE, wo));
							}
						}
						if(gbToolRec != null){
							gbToolRec.setValue("billprice", total - includePSrec.getDouble("inctool"), 11L);
						}
					}
				}
				
				MboRemote pricetotal = wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0);
				if(pricetotal != null){
				// feebillprice is never raised from 0 in this method, so with an active
				// whole-order include the fee total is set to 0 whenever it differs.
				double labbillpr = pricetotal.getDouble("labbillpr");
				double matbillpr2 = pricetotal.getDouble("matbillpr");
				double srvbillpr = pricetotal.getDouble("srvbillpr");
				double toolbillpr2 = pricetotal.getDouble("toolbillpr");
				double feebillpr2 = pricetotal.getDouble("feebillpr");
				double wospecialprice = pricetotal.getDouble("wospecialprice");
				double labbillprice = 0d;
				double matbillprice = 0d;
				double srvbillprice = 0d;
				double toolbillprice = 0d;
				double feebillprice = 0d;
				double wobillprice = 0d;
				
				if(gbLaborRec != null && !gbLaborRec.toBeDeleted()){
					labbillprice =  gbLaborRec.getDouble("billprice");
				}
				if(gbMatRec != null && !gbMatRec.toBeDeleted()){
					matbillprice = gbMatRec.getDouble("billprice");
				}
				if(gbSrvRec != null && !gbSrvRec.toBeDeleted()){
					srvbillprice = gbSrvRec.getDouble("billprice");
				}
				if(gbToolRec != null && !gbToolRec.toBeDeleted()){
					toolbillprice = gbToolRec.getDouble("billprice");
				}
				// The include record's bill price, meaning the whole-order excess, becomes the
				// special price.
				if(includePSrec != null){
					wobillprice = includePSrec.getDouble("billprice");
				}
				if(labbillprice != labbillpr){
					pricetotal.setValue("labbillpr", labbillprice);
				}
				if(matbillprice != matbillpr2){
					pricetotal.setValue("matbillpr", matbillprice);
				}
				if(srvbillprice != srvbillpr){
					pricetotal.setValue("srvbillpr", srvbillprice);
				}
				if(toolbillprice != toolbillpr2){
					pricetotal.setValue("toolbillpr", toolbillprice);
				}
				if(feebillprice != feebillpr2 && includePSrec.getDouble("inctotal") > 0){
					pricetotal.setValue("feebillpr", feebillprice);
				}
				if(wobillprice != wospecialprice){
					pricetotal.setValue("wospecialprice", wobillprice);
				}
				}
			}
		}
	}
	
	/**
	 * Returns the description of a PLUSPGBTRANSTYPE synonym value. The customer, org and site come
	 * from the domain detail that matches the site, org and customer of mv's own record. Each part
	 * that comes back null is left out of the filter, and an empty string is returned when no row
	 * matches.
	 */
	public static String getGbtransTypeDescription(String type, MboRemote wo, UserInfo userinfo, MboValue mv) throws RemoteException, MXException{
		
		String siteid = null;
		String orgid = null;
		String customer = null;
		PlusPSYNONYMDomainInfo domaininfo = (PlusPSYNONYMDomainInfo) MXServer.getMXServer().getMaximoDD().getDomainInfo("PLUSPGBTRANSTYPE");	
		// The lookup key is taken from the record behind mv, not from wo.
		PlusPSYNONYMDomainInfo.Detail synDetail = (PlusPSYNONYMDomainInfo.Detail) domaininfo.getDetail(new Object[]{mv.getMbo().getString("siteid"),mv.getMbo().getString("orgid"), mv.getMbo().getString("customer")});
		customer = synDetail.customer;
		orgid = synDetail.getOrgId();
		siteid = synDetail.getSiteId();
		
		MboSetRemote synset = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", wo.getUserInfo());
		
		// Literals are escaped with SqlFormat.getSQLString before they are placed in the where
		// clause.
		StringBuffer synwhere = new StringBuffer("domainid='PLUSPGBTRANSTYPE' and value='" + SqlFormat.getSQLString(type) + "' ");
		if(customer != null){
			synwhere.append(" and pluspcustomer='" + SqlFormat.getSQLString(customer) + "'");
		}
		if(orgid != null){
			synwhere.append(" and orgid='" + SqlFormat.getSQLString(orgid) + "'");
		}
		if(siteid != null){
			synwhere.append(" and siteid='" + SqlFormat.getSQLString(siteid) + "'");
		}
		
		synset.setWhere(synwhere.toString());
		synset.reset();
		String description = "";
		if(!synset.isEmpty()){
			description = synset.getMbo(0).getString("DESCRIPTION");
		}
		// The set was opened from the server just for this lookup, so it is closed before
		// returning.
		synset.close();
		return description;
	}
	
	/**
	 * Adds a generated billing row for the order. The row is marked as added by the price
	 * schedule, uses the ENTERED calculation, and has a line price of 0. Agreement comes from
	 * recmbo; org, price schedule, revision, wonum and site come from wo. orgid and siteid are set
	 * before the description, because the description lookup reads them from the new row.
	 */
	public static MboRemote addGBTrans(MboSetRemote gbset, MboRemote recmbo, MboRemote wo,String personid, Date ldate, String transtype) throws MXException, RemoteException{
		MboRemote gbmbo = gbset.add(MboConstants.NOACCESSCHECK);
		gbmbo.setValue("addedbyprsched", true, 11);
		gbmbo.setValue("agreement", recmbo.getString("agreement"), 11);
		gbmbo.setValue("calculation", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBCALC", "ENTERED", wo), 11);
		gbmbo.setValue("lineprice", 0.0, 11);
		gbmbo.setValue("orgid", wo.getString("orgid"), 11);
		gbmbo.setValue("pricesched", wo.getString("plusppricesched"), 11);
		gbmbo.setValue("revnum", wo.getString("plusprevnum"), 11);
		gbmbo.setValue("transdate", ldate, 3l);
		gbmbo.setValue("updatedate", ldate, 11);
		gbmbo.setValue("updatedby",personid,11);
		gbmbo.setValue("wonum", wo.getString("wonum"),11);
		gbmbo.setValue("siteid", wo.getString("siteid"),11);
		// The description is looked up through the new row's type field and stored before the type
		// itself is set.
		gbmbo.setValue("description",getGbtransTypeDescription(transtype, wo, wo.getUserInfo(), ((PlusPGBTrans)gbmbo).getMboValue("type")),11);
		gbmbo.setValue("type", transtype,11);
		
		return gbmbo;
	}
	
	/**
	 * Sums attribute over rows not marked for deletion, using BigDecimal built from the doubles.
	 * With serrec true and a pending receipt that is not yet in the database, the receipt's value
	 * is added as well. Example: rows 10.5 and 20 plus a deleted row of 5 give 30.5; a pending
	 * unsaved receipt of 7 makes it 37.5.
	 */
	public static double getSumMboSet(MboSetRemote mboset, String attribute, boolean serrec) throws RemoteException, MXException{
		BigDecimal sum = new BigDecimal(0);
		MboRemote mbo;
		int i = 0;
		while((mbo = mboset.getMbo(i)) != null){
			if(!mbo.toBeDeleted()){
				sum = sum.add(new BigDecimal(mbo.getDouble(attribute)));
			}
			i++;
		}
		if(serrec  && getPluspServRecTrans() != null ){
			MboSetRemote mboset2 = MXServer.getMXServer().getMboSet("SERVRECTRANS", mboset.getUserInfo());
			mboset2.setWhere("servrectransid=" + getPluspServRecTrans().getInt("servrectransid"));
			mboset2.reset();
			// An empty result means the receipt is not saved yet, so it is not already among the
			// rows above.
			if(mboset2.isEmpty()){
				sum = sum.add(new BigDecimal(getPluspServRecTrans().getDouble(attribute)));
			}
			mboset2.close();
		}
		return sum.doubleValue();
	}
	
	/**
	 * A billpriceflag below 1 sets each bill price to 0 and clears the adjustment flag. A flag of
	 * 1 or more copies the line price into the bill price of each row without a manual adjustment,
	 * and adjusted rows keep their bill price. Billing rows use billprice, priceadj and lineprice;
	 * transactions use the PLUSP fields. value sets the bill price read-only or editable. Example:
	 * flag 1 with an unadjusted row of line price 120 and bill price 0 gives 120.
	 */
	public static void setBillPriceValue(MboSetRemote mboset, double billpriceflag, boolean value) throws MXException, RemoteException{
		MboRemote mbo;
		int i= 0;
		while((mbo = mboset.getMbo(i)) != null){
			if(mbo != null){
				if(mbo.isBasedOn("PLUSPGBTRANS")){
					if(billpriceflag < 1){
						if(mbo.getDouble("billprice") != 0){
							mbo.setValue("billprice", 0.0d,11L);
						}
						if(mbo.getBoolean("priceadj")){
							mbo.setValue("priceadj", false, 11L);
						}
					}else{
						if(!mbo.getBoolean("priceadj")){
							if(mbo.getDouble("billprice") != mbo.getDouble("lineprice"))
								mbo.setValue("billprice",mbo.getDouble("lineprice"),11L);
							if(mbo.getBoolean("priceadj")){
								mbo.setValue("priceadj", false, 11L);
							}
						}
					}
					mbo.setFieldFlag("billprice", MboConstants.READONLY,value);
				}else{
					if(billpriceflag < 1){
						if(mbo.getDouble("pluspbillprice") != 0){
							mbo.setValue("pluspbillprice", 0.0d,11L);
						}
						if(mbo.getBoolean("plusppriceadj")){
							mbo.setValue("plusppriceadj", false, 11L);
						}
					}else{
						if(!mbo.getBoolean("plusppriceadj")){
							if(mbo.getDouble("pluspbillprice") != mbo.getDouble("plusplineprice"))
								mbo.setValue("pluspbillprice",mbo.getDouble("plusplineprice"),11L);
							if(mbo.getBoolean("plusppriceadj")){
								mbo.setValue("plusppriceadj", false, 11L);
							}
						}
					}
					mbo.setFieldFlag("pluspbillprice", MboConstants.READONLY,value);
				}
			}
			i++;
		}
		// The set is closed here, so callers that pass a relationship set read it again
		// afterwards.
		mboset.close();
	}
	
	/**
	 * Writes one value to the actual labor, billing, tool, material and service rows of wo.
	 * Transactions get the field named PLUSP followed by attrib; billing rows get attrib itself.
	 * Example: an attrib of A writes PLUSPA on transactions and A on billing rows.
	 */
	public static void updateWOChildrenInformation(MboRemote wo, String attrib, String value) throws RemoteException, MXException{
		
		MboRemote mbo;
		int i = 0;
		
		MboSetRemote mboset = wo.getMboSet("LABTRANS");	
		i = 0;

		while((mbo=mboset.getMbo(i))!=null)
		{
			mbo.setValue("PLUSP"+attrib, value, 11L);
			i++;
		}

		mboset = wo.getMboSet("PLUSPGBTRANS");
		i=0;

		while((mbo=mboset.getMbo(i))!=null)
		{
			mbo.setValue(attrib, value, 11L);
			i++;
		}

		mboset = wo.getMboSet("SHOWACTUALTOOL");
		i=0;

		while((mbo=mboset.getMbo(i))!=null)
		{
			mbo.setValue("PLUSP"+attrib, value, 11L);
			i++;
		}

		mboset = wo.getMboSet("SHOWACTUALMATERIAL");
		i=0;

		while((mbo=mboset.getMbo(i))!=null)
		{
			mbo.setValue("PLUSP"+attrib, value, 11L);
			i++;
		}

		mboset = wo.getMboSet("SHOWACTUALSERVICE");
		i=0;

		while((mbo=mboset.getMbo(i))!=null)
		{
			mbo.setValue("PLUSP"+attrib, value, 11L);
			i++;
		}		
	}

	/**
	 * Sets the PLUSPLISTPRICE of a transaction or planned item.
	 * 
	 * @param mbo the transaction or planned item
	 * @param resourcetype the internal line type to match
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public static void setPlusPListPriceValue(MboRemote mbo, String resourcetype) throws RemoteException, MXException {
		
		
		// Picks the list-price source in this order. A non-item line matching resourcetype on a PO
		// takes the planned row tied to the PO line's PR line. Then come an ITEM line with an
		// item, a WPItem with an item, a record owned by a material receipt (matched through its
		// PO line's PR line, or 0), a service receipt under a PO with a standard service item, and
		// a tool transaction. Anything else gets 0.
		MboRemote parent = mbo.getOwner();
		String internalResourceType = null;
		// Tool transactions skip the line-type lookup, so their internal type stays null and they
		// fall through to the TOOLTRANS branch.
		if(!mbo.isBasedOn("TOOLTRANS")){
			internalResourceType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("LINETYPE",mbo.getString("linetype"));
		}
		
		String parentApp = "WORKORDER";
		
		
		// Service receipts and tool transactions reach their work order through PLUSPWORKORDER
		// instead of WORKORDER.
		if(mbo.isBasedOn("SERVRECTRANS") || mbo.isBasedOn("TOOLTRANS")){
			
			parentApp = "PLUSPWORKORDER";
		}
			
		if(mbo.isNull("itemnum")
				&& internalResourceType != null
				&& resourcetype.equalsIgnoreCase(internalResourceType) 
				&&  !resourcetype.equals("TOOL")){
			
			//we may have a non-inventory item.
			if(!mbo.isNull("ponum")){
				MboRemote wo = mbo.getMboSet(parentApp).getMbo(0);
				String relationshipName = "POLINE";
				// Material use reaches its PO line through PLUSPPOLINE; other objects use POLINE.
				if("MATUSETRANS".equalsIgnoreCase(mbo.getName())){
					relationshipName = "PLUSPPOLINE";
				}
				MboRemote polinembo = mbo.getMboSet(relationshipName).getMbo(0);
				if(wo != null && polinembo != null){
					MboRemote pr = polinembo.getMboSet("prline").getMbo(0);
					if(pr != null){
						// The planned set is named WP plus resourcetype; for example, a
						// resourcetype of MATERIAL reads WPMATERIAL.
						MboSetRemote relatedwpset = wo.getMboSet("WP"+resourcetype);
						// The filter is set as a user where on the planned set, so only rows for
						// this PR line are read after reset.
						relatedwpset.setUserWhere(new SqlFormat(pr, "prlinenum=:prlinenum and pr=:prnum").format());
						relatedwpset.reset();
						if(!relatedwpset.isEmpty()){
							MboRemote wprec = relatedwpset.getMbo(0);
							double pluspListPrice = PluspPriceCalculator.getItemListPrice(wprec, null);
							mbo.setValue("PLUSPLISTPRICE", pluspListPrice,11L);
						}
					}
				}
			}
		}else if("ITEM".equalsIgnoreCase(internalResourceType) && !mbo.isNull("itemnum")){
			
			double pluspListPrice = PluspPriceCalculator.getItemListPrice(mbo, null);
			mbo.setValue("PLUSPLISTPRICE", pluspListPrice,11L);
			
		}else if(mbo.isBasedOn("WPItem") && !mbo.isNull("itemnum")){
			
			double pluspListPrice = PluspPriceCalculator.getItemListPrice(mbo, null);
			mbo.setValue("PLUSPLISTPRICE", pluspListPrice, MboConstants.NOACCESSCHECK);
			
			
		}else if(parent != null && parent.isBasedOn("matrectrans")){
			
			MatRecTransRemote mrec = (MatRecTransRemote) parent;
			MboRemote wo = mrec.getMboSet("workorder").getMbo(0);
			POLineRemote polineRemmbo = mrec.getPOLine();
			
			if(wo != null && polineRemmbo != null){
					MboRemote wpmaterial = wo.getMboSet("wpmaterial").getMbo(0);
					if(wpmaterial != null){
						// use the list price of the planned material that belongs to the PR line of the PO line
						MboSetEnumeration wpenum = new MboSetEnumeration(wo.getMboSet("wpmaterial"));
						MboRemote wptmp;
						while(wpenum.hasMoreElements()){
							wptmp = wpenum.nextMbo();
							
							// Planned rows without a PR line are skipped; the first row whose PR
							// and PR line equal the PO line's sets the price and ends the method.
							if(!wptmp.isNull("PRLINENUM")){
								if (wptmp.getString("pr").equals(mrec.getPOLine().getString("PRNUM"))
										&& wptmp.getString("prlinenum").equals(mrec.getPOLine().getString("PRLINENUM"))){
									
									double pluspListPrice = PluspPriceCalculator.getItemListPrice(wptmp, null);
									mbo.setValue("PLUSPLISTPRICE", pluspListPrice,11L);
									
									return;
								}
							}			
						}
					}
			}
			// Reached when no planned row matches, or when the receipt has no work order or PO
			// line.
			mbo.setValue("PLUSPLISTPRICE", 0,MboConstants.NOACCESSCHECK);
		}else if(mbo.isBasedOn("SERVRECTRANS")){
			
			// A receipt not under a PO, or not a standard service with an item, keeps its current
			// list price.
			if(parent!= null && parent.isBasedOn("PO")){
				MboRemote item = mbo.getMboSet("PLUSPITEM").getMbo(0);
				if("STDSERVICE".equals(internalResourceType) && item != null){
					//rely on system values
					double pluspListPrice = PluspPriceCalculator.getItemListPrice(mbo, null);
					mbo.setValue("PLUSPLISTPRICE", pluspListPrice,MboConstants.NOACCESSCHECK);
				}
			}				
		}else if(mbo.isBasedOn("TOOLTRANS")){
			double pluspListPrice = PluspPriceCalculator.getItemListPrice(mbo, null);
			mbo.setValue("PLUSPLISTPRICE", pluspListPrice,MboConstants.NOACCESSCHECK);
		}else{
			mbo.setValue("PLUSPLISTPRICE", 0,MboConstants.NOACCESSCHECK);
		}
	}

	public static MboSetRemote getQuoteSet() throws MXException, RemoteException{
		return quoteSet;
	}
	
	public static void setQuoteSet(MboSetRemote newQuoteSet) throws MXException, RemoteException{
		quoteSet = newQuoteSet;
	}
    
    /**
     * Records every existing transaction of wo as to-be-billed. Each row of the table holds the
     * ownertable name in its first column and the relationship to read in its second. Labor is
     * recorded only when GENAPPRSERVRECEIPT is set; the other four kinds are always recorded.
     */
    public void populateToBeBilledTr(MboRemote wo) throws MXException ,RemoteException{
	if (wo.isBasedOn("WORKORDER")) {
		
	    MboRemote topWo = wo;
	    
	    //transactions of a task are recorded against the owning work order
	    if (!wo.isNull("PARENT") && wo.getBoolean("ISTASK")) {
		// A task's records are filed under its owning work order when that owner is a work order.
		if(wo.getOwner() != null && wo.getOwner().isBasedOn("WORKORDER")){
		    topWo = wo.getOwner();
		}
	    }
	    
	    String[][] tr = { 	{ LABTRANS, "LABTRANS", LABTRANSID },
				{ MATUSETRANS, MATUSETRANS, MATUSETRANSID },
				{ SERVRECTRANS, SERVICES, SERVRECTRANSID },
				{ TOOLTRANS, TOOLTRANS, TOOLTRANSID },
				{ PLUSPGBTRANS, PLUSPGBTRANS,PLUSPGBTRANSID }
			    };
	    
			for (String[] aTr : tr) {
				MboSetRemote set = wo.getMboSet(aTr[1]);
				// Each set is read by index until the first null row.
				for (int i = 0; set.getMbo(i) != null; i++) {
					MboRemote mbo = set.getMbo(i);
					if (!LABTRANS.equals(aTr[0]) || 
							mbo.getBoolean("GENAPPRSERVRECEIPT")) {
						addToBeBilledTr(topWo, aTr[0], mbo);
					}
				}
			}
	    }
	}

    /**
     * Adds one to-be-billed header for the order, only when none exists, with the order's
     * agreement and bill-approved flag.
     */
    public void addToBeBilled(MboRemote wo) throws MXException, RemoteException {
	if (wo.isBasedOn("WORKORDER")) {
	    MboSetRemote set = wo.getMboSet("PLUSPTOBEBILLED");
	    if (set.isEmpty()) {
		MboRemote nwo = set.addAtEnd(MboConstants.NOACCESSCHECK);
		nwo.setValue("orgid", wo.getString("orgid"), 11);
		nwo.setValue("siteid", wo.getString("siteid"), 11);
		nwo.setValue("agreement", wo.getString("pluspagreement"),
			11);
		nwo.setValue("wonum", wo.getString("wonum"), 11);
		nwo.setValue("billapprovedwork", wo.getBoolean("PLUSPBILLAPPROVED"), 11);
	    }
	}

    }

    /**
     * Ensures the header exists, adds a record for the transaction, and then deletes the new
     * record if one with the same ownertable and ownerid already exists. Example: labor id 42
     * recorded earlier, added again, leaves one record.
     */
    public void addToBeBilledTr(MboRemote wo, String mboName, MboRemote mbo) throws MXException, RemoteException {
	if (wo.isBasedOn("WORKORDER")) {
	    addToBeBilled(wo);
	    MboSetRemote set = wo.getMboSet("PLUSPTOBEBILLEDTR");
	    MboRemote nmbo = set.addAtEnd(MboConstants.NOACCESSCHECK);
	    nmbo.setValue("orgid", wo.getString("orgid"), 11);
	    nmbo.setValue("siteid", wo.getString("siteid"), 11);
	    nmbo.setValue("agreement", wo.getString("pluspagreement"),
		    11);
	    nmbo.setValue("wonum", wo.getString("wonum"), 11);
	    nmbo.setValue("ownertable", mboName, 11);
	    nmbo.setValue("ownerid", mbo.getUniqueIDValue(), 11);
	    nmbo.setValue("transdate", mbo.getDate("transdate"), 11);
	    nmbo.setValue("financialperiod", mbo.getString("financialperiod"), 11);
	    
	    // drop the new record if the transaction is already recorded
	    MboSetEnumeration enm = new MboSetEnumeration(set);
	    while (enm.hasMoreElements()) {
		MboRemote tmp = enm.nextMbo();
		// The new record is in the set too, so it is skipped when comparing.
		if (tmp.equals(nmbo)) {
		    continue;
		}
		if (tmp.getString("ownertable").equals(
			nmbo.getString("ownertable"))
			&& tmp.getLong("ownerid") == nmbo.getLong("ownerid")) {
		    nmbo.delete();
		    break;
		}
	    }

	}
    }

    /**
     * Deletes both to-be-billed levels without an access check; undeleteToBeBilledAndTr restores
     * them.
     */
    public void deleteToBeBilledAndTr(MboRemote wo) throws RemoteException, MXException {
	wo.getMboSet("PLUSPTOBEBILLED").deleteAll(MboConstants.NOACCESSCHECK);
	wo.getMboSet("PLUSPTOBEBILLEDTR").deleteAll(MboConstants.NOACCESSCHECK);
    }

    public void undeleteToBeBilledAndTr(MboRemote wo) throws RemoteException, MXException {

    	wo.getMboSet("PLUSPTOBEBILLED").undeleteAll();
    	wo.getMboSet("PLUSPTOBEBILLEDTR").undeleteAll();

    }
    
    /**
     * Returns whether billBatchNum is the order's first bill batch that is not on hold. Lines come
     * from non-cancelled batches, exclude removed lines, and are ordered by line id. Lines on HOLD
     * or DISPUTE are passed over. With no lines at all the answer is true. Example: A on HOLD,
     * then B APPROVED, gives B, so B is first; if every line is held, the last one read is taken.
     */
    public static boolean isFirstBillBatch(MboRemote wo, String billBatchNum) throws RemoteException, MXException {
	MboSetRemote lineset = wo.getMboSet("$ALLBILLLINES", "PLUSPBILLLINE", 
		"refwo=:wonum and siteid=:siteid and orgid=:orgid and " +
		"billbatchnum in (select billbatchnum from pluspbillbatch where status not in " +
		"(select value from synonymdomain where domainid = 'PLUSPBILLBATCHST' and maxvalue = 'CANCEL')"+
		")" +
		" and status not in (select value from synonymdomain where domainid = 'PLUSPBILLLINEST' and maxvalue = 'REMOVED')");

	lineset.setOrderBy("pluspbilllineid asc");
	lineset.setFlag(55, true);
	((PlusPBillLineSetRemote)lineset).setChangeStatus(true);
	boolean first = true;
	String firstValue = billBatchNum;
	String firstBatchNumValue = null;
	Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
	MboSetEnumeration lineenum = new MboSetEnumeration(lineset);
	while (lineenum.hasMoreElements()) {
	    MboRemote line = lineenum.nextMbo();
	    String thisValue = line.getString("billbatchnum");
	    firstBatchNumValue = thisValue;
	    String status = line.getString("STATUS");
	    String internalstatus = translator.toInternalString("PLUSPBILLLINEST", status, line);
	    // For the batch in question, the status comes from the owning bill line when the order is
	    // opened from one, since that line may hold an unsaved status.
	    if(billBatchNum.equals(thisValue) && wo.getOwner() != null && wo.getOwner().isBasedOn("PLUSPBILLLINE")){
	    	status = wo.getOwner().getString("STATUS");
    		internalstatus = translator.toInternalString("PLUSPBILLLINEST", status, wo);
	    }
	    boolean hold = "HOLD".equals(internalstatus)
		    || "DISPUTE".equals(internalstatus);
	    
	    // A held first line sets first back to true, so the next line goes through this block
	    // again.
	    if (first) {
		first = false;
		firstValue = firstBatchNumValue;
		if (hold) {
		    first = true;
		    continue;
		}
		break;
	    }
	    if (hold) {
		continue;
	    } else {
		firstValue = thisValue;
		break;
	    }
	}

	((PlusPBillLineSetRemote)lineset).setChangeStatus(false);
	return firstValue.equals(billBatchNum);
    }
    
    /**
     * True when any billed batch contains a non-removed line for this order. The set is cleaned up
     * and closed before returning.
     */
    public static boolean isWoInAnyBilledBillBatch(MboRemote wo) throws RemoteException , MXException {
	PlusPBillBatchSetRemote billbatchset =  (PlusPBillBatchSetRemote)wo.getMboSet
		("$ALLBILLBATCH", "PLUSPBILLBATCH", "orgid=:orgid and billbatchnum in (select billbatchnum from pluspbillline where " +
		"refwo=:wonum and siteid=:siteid and orgid=:orgid  and " +
		"status not in (select value from synonymdomain where domainid = 'PLUSPBILLLINEST' and maxvalue = 'REMOVED')) " +
		"and status in (select value from synonymdomain where domainid = 'PLUSPBILLBATCHST' and maxvalue = 'BILLED')");
	billbatchset.setFlag(55 , true);
	boolean isbbBilled = false;
	if(billbatchset.getMboWithoutTotalUpdate(0) != null ){
	    isbbBilled = true;
	}
	billbatchset.cleanup();
	billbatchset.close();
	
	return isbbBilled;
    }

    /**
     * Checks whether the wo is on a bill line that is not removed, in a bill batch that is neither billed nor cancelled.
     * 
     * @param wo
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public boolean isWoInCurrentBillBatch(MboRemote wo) throws RemoteException, MXException {
	// Only the first batch and first line of the order are checked. Example: a batch that is
	// BILLED or CANCEL gives false at once; otherwise the answer is true only when a line exists
	// and is not REMOVED.
	Translate translator = MXServer.getMXServer().getMaximoDD()
		.getTranslator();
	PlusPBillBatchSetRemote bbset = (PlusPBillBatchSetRemote) wo
		.getMboSet("PLUSPBILLBATCH");
	if (bbset.getMboWithoutTotalUpdate(0) != null) {
	    MboRemote bbmbo = bbset.getMboWithoutTotalUpdate(0);
	    String bbstatus = translator.toInternalString("PLUSPBILLBATCHST",
		    bbmbo.getString("status"), bbmbo);
	    if (bbstatus.equals("BILLED") || bbstatus.equals("CANCEL"))
		return false;

	    MboSetRemote lineset = wo.getMboSet("PLUSPBILLLINE");
	    if (!lineset.isEmpty()) {
		MboRemote line = lineset.getMbo(0);
		if (!translator.toInternalString("PLUSPBILLLINEST",
			line.getString("status"), line).equals("REMOVED"))
		    return true;
	    }
	}
	return false;
    }
    
    /**
     * Links a transaction to a bill line. If setting any field fails with MXException, the new row
     * is deleted and the error is not rethrown, so the caller gets no signal.
     */
    public void addBillLineTr(MboRemote billLine, String ownertable, long ownerid) throws RemoteException , MXException {
	MboSetRemote billLineTrSet = (MboSetRemote) billLine.getMboSet("PLUSPBILLLINETR");
	MboRemote nmbo = billLineTrSet.add();
	try {
	    nmbo.setValue("orgid", billLine.getString("orgid"));
	    nmbo.setValue("billbatchnum", billLine.getString("billbatchnum"));
	    nmbo.setValue("linenum", billLine.getString("linenum"));
	    nmbo.setValue("ownertable", ownertable);
	    nmbo.setValue("ownerid", ownerid);
	} catch (MXException e) {
	    nmbo.delete();
	}
    }

		/**
		 * Routes a new transaction mb of kind name. A task with a parent is filed under its owner,
		 * or under WO_PARENT when the owner is not a work order. Outside a current batch it
		 * becomes to-be-billed. Inside one, the batch validates it, then links it to the bill line
		 * or makes it to-be-billed.
		 */
		public void createTransactions(MboRemote wo, String name, MboRemote mb) throws RemoteException, MXException {
			MboRemote topWo = wo;
			if (!wo.isNull("PARENT") && wo.getBoolean("ISTASK")) {
				if(wo.getOwner() != null){
					topWo = wo.getOwner();
					if(!topWo.isBasedOn("WORKORDER")){
						topWo = wo.getMboSet("WO_PARENT").getMbo(0);
					}
				}
			}
					
			boolean inCurrentBilling = isWoInCurrentBillBatch(topWo);
			
			if(inCurrentBilling){
			         // A current batch implies a non-removed first line exists, so getMbo(0) is
			         // not null here.
			         String status = topWo.getMboSet("PLUSPBILLLINE").getMbo(0).getString("status");
				 String intstatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPBILLLINEST", status, topWo);
			         boolean hold =  "HOLD".equals(intstatus) || "DISPUTE".equals(intstatus);
				 // On a held or disputed line the transaction is recorded as to-be-billed and
				 // still goes through the batch check below; addToBeBilledTr drops a repeat of the
				 // same transaction.
				 if(hold) {
					 this.addToBeBilledTr(topWo, name, mb);
				 }
			    
			}
		    
				if (!inCurrentBilling) {
					this.addToBeBilledTr(topWo, name, mb);
				} else {
					PlusPBillBatchRemote currentBillBatch = (PlusPBillBatchRemote) ((PlusPBillBatchSetRemote) 
							topWo.getMboSet("PLUSPBILLBATCH")).getMboWithoutTotalUpdate(0);

					// Validation receives the original work order, which may be the task, while
					// the link goes to the top order's bill line.
					if (currentBillBatch.validateTransaction(wo, mb)) {
						//link the new transaction to the bill line
						MboRemote pluspBillLineImpl = topWo.getMboSet("PLUSPBILLLINE").getMbo(0);
						this.addBillLineTr(pluspBillLineImpl, name,
								mb.getUniqueIDValue());
					} else {
						this.addToBeBilledTr(topWo, name, mb);
					}
				}
			
		}

	
}
