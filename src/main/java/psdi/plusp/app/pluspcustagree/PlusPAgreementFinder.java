package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.labor.PlusPLabTrans;
import psdi.plusp.app.pluspbill.PlusPGBTrans;
import psdi.plusp.app.pluspbill.PlusPGBTransRemote;
import psdi.plusp.app.pluspserviceagree.PlusPFinder;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPAgreementFinder
	  extends PlusPFinder
	  implements MboConstants {
	private static final String MINIMUM = "MINIMUM";
	private static final String INCLUDE = "INCLUDE";
	private static final String LABBILLPRICE = "LABBILLPR";
	private static final String MATBILLPRICE = "MATBILLPR";
	private static final String SERVBILLPRICE = "SERVBILLPR";
	private static final String TOOLBILLPRICE = "TOOLBILLPR";

	/**
	 * Returns the field prefix for the mbo. If the mbo's type is not a PLUSP
	 * type the prefix is "plusp", otherwise the prefix is returned empty.
	 *
	 * @param mbo
	 * @return String
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getFieldPrefix(MboRemote mbo)
		  throws MXException, RemoteException {
		// A null mbo or a PLUSP type uses the bare field names. Every other type reads its fields
		// with the "plusp" prefix.
		return mbo == null || PlusPSLAUtil.getSuperType(mbo).startsWith("PLUSP") ? "" : "plusp";
	}

	/**
	 * Determines which Service Agreement to use for this
	 * workorder/ticket/Sales Order and applies it.
	 * 
	 * Applies PS to a WO/Ticket/SalesOrder.
	 * 
	 * @param servProvSet The set of service agreements.
	 * @param targetMbo The wo/sales order/ticket.
	 * @return The information regarding the applied PS.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String[] applyPS(MboSet servProvSet, MboRemote targetMbo)
		  throws MXException, RemoteException {
		checkConditions(targetMbo);
		List servProvs = getFilteredSA(servProvSet, targetMbo);
		MboRemote servProv = null;
		MboRemote servPro = null;
		String pr = getFieldPrefix(targetMbo);
		String customer = targetMbo.getString(pr + "customer");
		for (int i = 0; i < servProvs.size(); i++) {
			servProv = (MboRemote) servProvs.get(i);
			// The first filtered agreement whose customer matches exactly wins. The comparison is
			// case sensitive.
			if (servProv.getString("customer").equals(customer)) {
				servPro = servProv;
				break;
			}
		}
		if (servPro == null) {
			throw new MXApplicationException("pluspservprov", "psNotFound");
		}
		// Apply the price schedule just found
		return applyPS(targetMbo, servPro);
	}

	/**
	 * This method checks that conditions are met before a price schedule is
	 * applied.
	 * 
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 * @throws MXApplicationException
	 */
	public void checkConditions(MboRemote mbo)
		  throws MXException, RemoteException, MXApplicationException {
		String pr = getFieldPrefix(mbo);
		// Check to see if the mbo was added by the bill schedule, you can't apply
		// a contract if the add was done by the bill schedule.
		if (isSalesOrder(mbo) && mbo.getBoolean("ADDEDBYBILLSCHED")) {
			throw new MXApplicationException("pluspso", "applyCaAddedByBS");
		}
		// If the siteId is null throw an exception.
		if (mbo.isNull("siteid")) {
			throw new MXApplicationException("pluspservprov", "siteEmptyApplyPS");
		}
		if (mbo.isNull(pr + "customer")) {
			throw new MXApplicationException("pluspservprov", "psNotFound");
		}
		if (!mbo.isNull(pr + "agreement")) {
			String[] msgParams = new String[1];
			msgParams[0] = isSalesOrder(mbo) ? "Sales Order" : mbo.getName();
			if (BidiUtils.isBidiEnabled()) {
				msgParams[0] = BidiUtils.buildAndPush("", "", msgParams[0], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("pluspservprov", "psAlreadyApplied", msgParams);
		}
		// if the wobatch.status = BILLED and the woLine.status = APPROVED or
		// RESOLVED - throw exception
		MboSetRemote msrBatch = mbo.getMboSet("PLUSPBILLBATCH");
		// An apply is refused only when the batch is BILLED and the line is APPROVED or RESOLVED.
		// A batch with no line, or a line with no batch, lets the apply go ahead.
		if (!msrBatch.isEmpty()) {
			StatefulMboRemote smrBatch = (StatefulMboRemote) msrBatch.getMbo(0);
			MboSetRemote principalMsr = mbo.getMboSet("PLUSPBILLLINE");
			StatefulMboRemote smrLine = (StatefulMboRemote) principalMsr.getMbo(0);
			String batchStat = null;
			String lineStat = null;
			if (smrBatch != null) {
				batchStat = smrBatch.getInternalStatus();
			}
			if (smrLine != null) {
				lineStat = smrLine.getInternalStatus();
			}
			if ("BILLED".equals(batchStat)) {
				if ("APPROVED".equals(lineStat) || "RESOLVED".equals(lineStat)) {
					String[] msgParams = new String[1];
					msgParams[0] = isSalesOrder(mbo) ? "Sales Order" : mbo.getName();
					if (BidiUtils.isBidiEnabled()) {
						msgParams[0] = BidiUtils.buildAndPush("", "", msgParams[0], mbo.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("pluspservprov", "woAlreadyBilled", msgParams);
				}
			}
		}
	}

	/**
	 * The utility method to apply the given PS to the mbo.
	 * 
	 * @param targetMbo The wo/sales order/ticket.
	 * @param servPro The servPro to apply.
	 * @return The information regarding the applied PS.
	 * @throws MXException
	 */
	public String[] applyPS(MboRemote targetMbo, MboRemote servPro)
		  throws MXException, RemoteException {
		// now set all the appropriate values.
		setValues(targetMbo, servPro);
		String pr = getFieldPrefix(targetMbo);
		if (!servPro.getBoolean("allowpricequote")) {
			if (targetMbo.isBasedOn("WORKORDER")) {
				MboRemote quote = targetMbo.getMboSet("QUOTE").getMbo(0);
				if (quote != null) {
					// REQUIRED is cleared on the quote fields before they are nulled, so that the
					// fields may be empty. This only happens when the agreement does not allow
					// price quotes.
					quote.setFieldFlag(new String[] { "quotetype", "quotedprice" }, MboConstants.REQUIRED, false);
					quote.setValueNull("quotedprice", 11L);
					quote.setValueNull("quotetype", 11L);
					targetMbo.setValueNull("pluspquotedprice", 11L);
					targetMbo.setValueNull("pluspquotetype", 11L);
				}
			}
		}
		double fixedamount = servPro.getDouble("fixedamount");
		// Create the GEN type bill lines
		setWPGenBillValues(targetMbo, servPro, fixedamount);
		setGBTransValues(targetMbo, servPro, fixedamount);
		if (targetMbo.isBasedOn("WORKORDER")) {
			double labor = PlusPWorkorderUtil.getSumMboSet(targetMbo.getMboSet("SHOWACTUALLABOR"), "pluspbillprice", false);
			double matuse = PlusPWorkorderUtil.getSumMboSet(targetMbo.getMboSet("SHOWACTUALMATERIAL"), "pluspbillprice", false);
			double service = PlusPWorkorderUtil.getSumMboSet(targetMbo.getMboSet("SHOWACTUALSERVICE"), "pluspbillprice", true);
			double tool = PlusPWorkorderUtil.getSumMboSet(targetMbo.getMboSet("SHOWACTUALTOOL"), "pluspbillprice", false);
			MboSetRemote mbosrPrTotals = targetMbo.getMboSet("PLUSPWOPRICETOTALS");
			if (mbosrPrTotals != null && !mbosrPrTotals.isEmpty()) {
				MboRemote mbo = mbosrPrTotals.getMbo(0);
				// The totals are reset from the sums of actual lines before the minimum and
				// include records are added. Only services pass true to getSumMboSet.
				mbo.setValue("labbillpr", labor, 11L);
				mbo.setValue("matbillpr", matuse, 11L);
				mbo.setValue("srvbillpr", service, 11L);
				mbo.setValue("toolbillpr", tool, 11L);
				// This is going to set the PR price
				setGBTransMinIncValues(targetMbo, servPro);
				// A set that is not otherwise marked for save would drop these totals, so the
				// record is marked modified.
				if (!mbo.getThisMboSet().toBeSaved()) {
					mbo.setModified(true);
				}
			}// if
			// Must call this. The target can be a wo or task. It won't ever be a
			// ticket.
			PlusPWORemote woMbo = (PlusPWORemote) targetMbo;
			woMbo.recalculatePrices(servPro);
			MboSetRemote msr = woMbo.getMboSet("SHOWTASKS");
			PlusPWORemote taskMbo;
			// Tasks inherit the parent's customer, cost center and charge account when their
			// customer differs. They get the agreement without the fixed amount (0.0), so the
			// fixed charge is added only once, on the parent.
			for (int i = 0; (taskMbo = (PlusPWORemote) msr.getMbo(i)) != null; i++) {
				if (!targetMbo.getString(pr + "customer").equalsIgnoreCase(taskMbo.getString(pr + "customer"))) {
					taskMbo.setValue(pr + "customer", targetMbo.getString(pr + "customer"), 11L);
					taskMbo.setValue("pluspcostcenter", targetMbo.getString("pluspcostcenter"), 11L);
					taskMbo.setValue("pluspcustchacct", targetMbo.getString("pluspcustchacct"), 11L);
				}
				setValues(taskMbo, servPro);
				setWPGenBillValues(taskMbo, servPro, 0.0);
				setGBTransValues(taskMbo, servPro, 0.0);
				// this will set the price for the work order and the total price for
				// the wo
				taskMbo.recalculatePrices(servPro);
			} // for

		} // if
		else if (targetMbo.isBasedOn("TICKET")) {
			PlusPTicketRemote tickMbo = (PlusPTicketRemote) targetMbo;
			tickMbo.recalculatePrices(servPro);
		}
		String[] retVal = {servPro.getString("agreement"), servPro.getString("revisionnum"),
			  servPro.getString("priceschedule")};
		return retVal;
	}// applyPS
    
    
  protected void setGBTransMinIncValues(MboRemote targetMbo, MboRemote servPro) throws RemoteException, MXException {
      String personId = targetMbo.getUserInfo().getPersonId();
      Date currentDateTime = MXServer.getMXServer().getDate();
      MboSetRemote minimumSet = targetMbo.getMboSet("PLUSPGBTRANSMINIMUM");
      MboSetRemote includeSet = targetMbo.getMboSet("PLUSPGBTRANSINCLUDE");
      MboRemote mainGBTrans = null;
       /* Adds the minimum/include transactions based on the agreement */
       if (servPro.getDouble("mintotal") > 0.0) {
           mainGBTrans = addGBTrans(minimumSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                          .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", MINIMUM, targetMbo));
           mainGBTrans.setValue("mintotal", servPro.getDouble("mintotal"), 11L);
           mainGBTrans.setValue("billprice", servPro.getDouble("mintotal"), 11L);
       }else if (servPro.getDouble("inctotal") > 0.0) {
           mainGBTrans = addGBTrans(includeSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                          .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", INCLUDE, targetMbo));
           mainGBTrans.setValue("inctotal", servPro.getDouble("inctotal"), 11L);
       }
       // Clearing setToRemoveAgreement lets updateOwnerPriceSum add bill prices again. Both
       // branches clear it, and the target is assumed to be a work order.
       if (mainGBTrans != null) {
           ((PlusPWORemote)targetMbo).getWOUtil().setToRemoveAgreement(false);
       } else {
           MboSetRemote laborset = targetMbo.getMboSet("PLUSPGBTRANSLABOR");
           MboSetRemote materialset = targetMbo.getMboSet("PLUSPGBTRANSMATERIAL");
           MboSetRemote serviceset = targetMbo.getMboSet("PLUSPGBTRANSSERVICE");
           MboSetRemote toolset = targetMbo.getMboSet("PLUSPGBTRANSTOOL");
           
           MboRemote minRecord = null;
           // One MINIMUM record is shared by all positive per-category minimums. Each category
           // also gets its own bill price record holding the minimum amount.
           if (servPro.getDouble("minlabor") > 0.0) {
               if (minRecord == null)
                   minRecord = addGBTrans(minimumSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                              .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", MINIMUM, targetMbo));
               minRecord.setValue("minlabor", servPro.getDouble("minlabor"), 11L);
               
               MboRemote laborRecord = addGBTrans(laborset, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                          .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", LABBILLPRICE, targetMbo));
               laborRecord.setValue("billprice", servPro.getDouble("minlabor"), 11L);
           }
           if (servPro.getDouble("minmaterial") > 0.0) {
               if (minRecord == null)
                   minRecord = addGBTrans(minimumSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                              .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", MINIMUM, targetMbo));
               minRecord.setValue("minmaterial", servPro.getDouble("minmaterial"), 11L);
               
               MboRemote materialRecord = addGBTrans(materialset, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                              .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", MATBILLPRICE, targetMbo));
               materialRecord.setValue("billprice", servPro.getDouble("minmaterial"), 11L);
           }
           if (servPro.getDouble("minservices") > 0.0) {
               if (minRecord == null)
                   minRecord = addGBTrans(minimumSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                              .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", MINIMUM, targetMbo));
               minRecord.setValue("minservices", servPro.getDouble("minservices"), 11L);
               
               MboRemote servicesRecord = addGBTrans(serviceset, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                              .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", SERVBILLPRICE, targetMbo));
               servicesRecord.setValue("billprice", servPro.getDouble("minservices"), 11L);
           }
           if (servPro.getDouble("mintool") > 0.0) {
               if (minRecord == null)
                   minRecord = addGBTrans(minimumSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                              .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", MINIMUM, targetMbo));
               minRecord.setValue("mintool", servPro.getDouble("mintool"), 11L);
               
               MboRemote toolRecord = addGBTrans(toolset, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                          .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", TOOLBILLPRICE, targetMbo));
               toolRecord.setValue("billprice", servPro.getDouble("mintool"), 11L);
           } 
           // Include amounts share one INCLUDE record. No per-category bill records are added for
           // include amounts.
           MboRemote includeRecord = null;
           if (servPro.getDouble("inclabor") > 0.0) {
               if (includeRecord == null)
                   includeRecord = addGBTrans(includeSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                    .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", INCLUDE, targetMbo));
               includeRecord.setValue("inclabor", servPro.getDouble("inclabor"), 11L);
           }
           if (servPro.getDouble("incmaterial") > 0.0) {
               if (includeRecord == null)
                   includeRecord = addGBTrans(includeSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                    .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", INCLUDE, targetMbo));
               includeRecord.setValue("incmaterial", servPro.getDouble("incmaterial"), 11L);
           }
           if (servPro.getDouble("incservices") > 0.0) {
               if (includeRecord == null)
                   includeRecord = addGBTrans(includeSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                    .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", INCLUDE, targetMbo));
               includeRecord.setValue("incservices", servPro.getDouble("incservices"), 11L);
           }
           if (servPro.getDouble("inctool") > 0.0) {
               if (includeRecord == null)
                   includeRecord = addGBTrans(includeSet, targetMbo, servPro, personId, currentDateTime, (String) MXServer.getMXServer()
                                    .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", INCLUDE, targetMbo));
               includeRecord.setValue("inctool", servPro.getDouble("inctool"), 11L);
           }
          ((PlusPWORemote)targetMbo).getWOUtil().setToRemoveAgreement(false);
          
       }
 }           
    /**
    * Description: Adds the GBTrans record.
    * @param set GBTrans set the add to
    * @param targetMbo WO having PS
    * @param servPro PS
    * @param personId Enter By
    * @param currentDateTime Date time
    * @param transType Trans type
    * @throws MXException
    * @throws RemoteException
    */
   private MboRemote addGBTrans(MboSetRemote set, MboRemote targetMbo, MboRemote servPro, String personId, Date currentDateTime, String transType) throws MXException, RemoteException {
       // NOACCESSCHECK adds the record without the access check. The description is looked up
       // before type is set because the lookup reads the record's type value.
       MboRemote newRecord = set.add(MboConstants.NOACCESSCHECK);
       newRecord.setValue("addedbyprsched", true, 11L);
       newRecord.setValue("agreement", servPro.getString("agreement"));
       newRecord.setValue("calculation", (String) MXServer.getMXServer()
                  .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBCALC", "ENTERED", targetMbo));
       newRecord.setValue("lineprice", 0.0);
       newRecord.setValue("orgid", targetMbo.getString("orgid"), 11L);
       newRecord.setValue("pricesched", servPro.getString("priceschedule"), 11L);
       newRecord.setValue("revnum", servPro.getString("revisionnum"), 11L);
       newRecord.setValue("transdate", currentDateTime);
       newRecord.setValue("updatedate", currentDateTime, 11L);
       newRecord.setValue("updatedby", personId, 11L);
       newRecord.setValue("wonum", targetMbo.getString("wonum"), 11L);
       newRecord.setValue("siteid", targetMbo.getString("siteid"), 11L);
       newRecord.setValue("description",PlusPWorkorderUtil.getGbtransTypeDescription(transType,targetMbo, targetMbo.getUserInfo(),
             ((PlusPGBTrans) newRecord).getMboValue("type")),11L);
       newRecord.setValue("type", transType, 11L);
    return newRecord;  
   }
    
	/**
	 * Sets the fixed amount charge on the planfee charge lines
	 * per the agreement for work orders
	 * 
	 * @param mbo
	 * @param servPro
	 * @param fixedamount
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setWPGenBillValues(MboRemote mbo, MboRemote servPro, double fixedamount)
		  throws MXException, RemoteException {
		// A fixed amount of zero adds no plan fee line. The synonym lookup uses the agreement's
		// transtype with quotes escaped.
		if (fixedamount != 0) {
			String personId = mbo.getUserInfo().getPersonId();
			Date currentDateTime = MXServer.getMXServer().getDate();
			MboRemote poChargeTypeMbo = mbo.getMboSet(
				  "$WPGENBILL_SYNONYMDOMAIN", "SYNONYMDOMAIN", "domainid = 'PLUSPGBTRANSTYPE' AND value = '" + SqlFormat.getSQLString(servPro.getString("transtype")) + "'")
				  .getMbo(0);
			if (mbo.isBasedOn("WORKORDER")) {// work order or task it doesn't
				// matter the procedure is the same
				MboSetRemote msrMain = mbo.getMboSet("PLUSPSHOWPLANFEECHARGE");
				MboRemote newLineMbo = msrMain.addAtEnd(MboConstants.NOACCESSCHECK);
				newLineMbo.setValue("wonum", mbo.getString("wonum"), 11L);
				newLineMbo.setValue("siteid", mbo.getString("siteid"), 11L);
				newLineMbo.setValue("enterby", personId, 11L);
				newLineMbo.setValue("enterdate", currentDateTime, 11L);
				newLineMbo.setValue("transdate", currentDateTime, 3L);
				if (poChargeTypeMbo != null) {
					newLineMbo.setValue("description", poChargeTypeMbo.getString("description"), 11L);
				}
				newLineMbo.setValue("type", servPro.getString("transtype"), 11L);
				newLineMbo.setValue("addedbyprsched", true, 11L);
				newLineMbo.setValue("lineprice", fixedamount, 11L);
			}// if
		}//If fixedamount not 0
	}// setWPGenBillValues()

	/**
	 * Applies the price schedule to the general bill transactions and adds the
	 * fixed amount charge line per the agreement
	 * 
	 * @param mbo
	 * @param servPro
	 * @param fixedamount
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setGBTransValues(MboRemote mbo, MboRemote servPro, double fixedamount)
		  throws MXException, RemoteException {
		String pr = getFieldPrefix(mbo);
		// First apply the price schedule to all the general bill lines
		MboSetRemote msrGBTrans = mbo.getMboSet("PLUSPGBTRANS");
		MboRemote mr;
		for (int i = 0; (mr = msrGBTrans.moveTo(i)) != null; i++) { // each its set's current one: a new fee's applyPS reads its index there
			String parentGBTransId = mr.getString("parentGBTransId");
			boolean addedByPrSched = mr.getBoolean("addedByPrSched");
			// Lines added by the price schedule and child lines (those with a parentGBTransId) are
			// skipped, so schedule-generated lines are never priced again.
			if (!mr.toBeDeleted() && !addedByPrSched && parentGBTransId.length() == 0) {
				PlusPGBTransRemote gbRemote = (PlusPGBTransRemote) mr;
				gbRemote.applyPS();
			}
		}// for
		if (fixedamount != 0) {
			MboRemote poChargeTypeMbo = mbo.getMboSet(
				  "$WPGENBILL_SYNONYMDOMAIN", "SYNONYMDOMAIN", "domainid = 'PLUSPGBTRANSTYPE' AND value = '" + SqlFormat.getSQLString(servPro.getString("transtype")) + "'")
				  .getMbo(0);
			MboRemote gbTrans = msrGBTrans.add(MboConstants.NOACCESSCHECK);
			gbTrans.setValue("addedbyprsched", true, 11L);
			if (poChargeTypeMbo != null) {
				gbTrans.setValue("description", poChargeTypeMbo.getString("description"), 11L);
			}
			gbTrans.setValue("type", servPro.getString("transtype"), 11L);
			gbTrans.setValue("calculation", (String) MXServer.getMXServer()
				  .getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPGBCALC", "FIXED", gbTrans), 11L);
			// The fixed amount is copied as the stored string, and it sets both line price and
			// bill price.
			gbTrans.setValue("lineprice", servPro.getString("fixedamount"), 11L);
			gbTrans.setValue("billprice", servPro.getString("fixedamount"), 11L);
			gbTrans.setValue("custponum", mbo.getString(pr + "custponum"), 11L);
		}// if
	}// setGBTransValues()

	/**
	 * Sets multiple values for a mbo from a Service Provider.
	 * 
	 * This method sets the Service Agreement, Price Schedule, maximum price,
	 * PO required flag and revision number.
	 * 
	 * @param mbo The mbo you wish to change.
	 * @param servPro The agreement the values are copied from.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void setValues(MboRemote mbo, MboRemote servPro)
		  throws MXException, RemoteException {
		String pr = getFieldPrefix(mbo);
		mbo.setValue(pr + "agreement", servPro.getString("agreement"), 11L);
		mbo.setValue(pr + "pricesched", servPro.getString("priceschedule"), 11L);
		mbo.setValue(pr + "maxprice", servPro.getString("pricemaximum"), 11L);
		mbo.setValue(pr + "poreq", servPro.getString("porequired"), 11L);
		mbo.setValue(pr + "revnum", servPro.getInt("revisionnum"), 11L);
		if (mbo.isBasedOn("WORKORDER")) {
			mbo.setValue("pluspallowquote", servPro.getBoolean("allowpricequote"), 11L);
			mbo.setValue("pluspbillapproved", servPro.getBoolean("billapprovedwork"), 11L);
			// Changing the PR means the to be billed flag needs to be reset
			((PlusPWORemote) mbo).getWOUtil().populateToBeBilledTr(mbo);
		}
	}

	/**
	 * Returns the mbo itself or the nearest owner based on PLUSPBILLLINE. Returns null when no
	 * such owner exists.
	 */
	private static MboRemote getOwnerPlusPBillLine(MboRemote mbo)
		  throws RemoteException {
		if (mbo == null) {
			return null;
		}
		if (mbo.isBasedOn("PLUSPBILLLINE")) {
			return mbo;
		}
		MboRemote owner = mbo.getOwner();
		if (owner != null && owner.isBasedOn("PLUSPBILLLINE")) {
			return owner;
		}
		if (owner == null) {
			return owner;
		} else {
			return getOwnerPlusPBillLine(owner);
		}
	}

	/**
	 * Determines which fields are read only for labor, material, tool and
	 * service based on the wostatus and wobatch.status
	 * 
	 * @param mbo
	 * @throws MXException
	 */
	public static void adjustBillingReadOnlyState(MboRemote mbo)
		  throws MXException {
		try {
			// The search starts at the owner, so a bill line found anywhere above the line makes
			// billprice read only when a quote type is set, the batch is CANCEL or BILLED, or a
			// scheduled batch or general bill lines are present.
			MboRemote grandOwner = getOwnerPlusPBillLine(mbo.getOwner());
			if (grandOwner != null) {
				boolean wasReadOnly = mbo.isFlagSet(MboConstants.NOUPDATE);
				MboRemote parentMbo;
				parentMbo = grandOwner.getOwner();
				String status = (((StatefulMboRemote) parentMbo)).getInternalStatus();
				String pr = getFieldPrefix(mbo);
				boolean reqState = !grandOwner.isNull("quotetype") || "CANCEL".equals(status) || "BILLED".equals(status);
				if (!grandOwner.isNull("WOCLASS")) {
					reqState = reqState || grandOwner.getMboSet("PLUSPGBTRANS").count() > 0;
				}
				if (parentMbo.isBasedOn("pluspbillbatch")) {
					reqState = reqState || !parentMbo.isNull("billingschedule");
				}
				mbo.setFieldFlag(pr + "billprice", MboConstants.READONLY, reqState);
				// If the field isn't required and the field was readonly stop
				// the repetitive concatenating of READONLY
				if (!reqState && wasReadOnly) {
					mbo.setFlag(MboConstants.READONLY, false);
					MboSetRemote msr = mbo.getThisMboSet();

					Iterator mvia = msr.getMboSetInfo().getAttributes();
					MboValueInfo mvi = null;
					while (mvia.hasNext()) {
						mvi = (MboValueInfo) mvia.next();
						// Since you don't want to concatenate to billprice add to
						// this check
						if (!mvi.getAttributeName().equalsIgnoreCase(pr + "billprice")) {
							mbo.setFieldFlag(mvi.getAttributeName(), MboConstants.READONLY, true);
						}
					}// while
				}// if
			}// if
		}// try
		catch (RemoteException remEx) {
			remEx.printStackTrace();
			throw new MXApplicationException("system", "remoteexception");
		}// catch
	}// adjustBillingReadOnlyState()

	/**
	 * Works for work order, ticket and sales order. Updates the price totals of
	 * the owner of the transaction line (labor, material, tool, service or
	 * general bill line) by the change of the line's prices and taxes.
	 * 
	 * @param mbo the sender will probably be the labor trans mbo.
	 * @param ownerMbo the owner whose totals are updated; looked up if null.
	 * @param priceColName the prefix of the price total column.
	 * @param use_myownerwonum use refwo instead of wonum and also update bill
	 *          price and tax totals.
	 */
	public static void updateOwnerPriceSum(Mbo mbo, MboRemote ownerMbo, String priceColName, boolean use_myownerwonum)
		  throws RemoteException, MXException {
		String wonum = use_myownerwonum ? "refwo" : "wonum";
		if (ownerMbo == null) {
			if (!mbo.isBasedOn("LABTRANS") && !mbo.isBasedOn("PLUSPGBTRANS")) {
				ownerMbo = getWOLineOwner(mbo, wonum);
			}
		}// if
		if (ownerMbo == null) {
			return;
		}
		// Drops the first three characters of priceColName and appends "billpr", so "PLUSLAB"
		// becomes "LABbillpr". The first three characters must be a prefix and the rest must match
		// a price totals column such as LABBILLPR or FEEBILLPR.
		String tabName = priceColName.substring(3, priceColName.length()) + "billpr";
		String priceName = priceColName + "price";
		String pr = getFieldPrefix(mbo);
		String lineprice = pr + "lineprice";
		String billprice = pr + "billprice";
		String[] taxArray = {pr + "tax1amt", pr + "tax2amt", pr + "tax3amt", pr + "tax4amt", pr + "tax5amt",
			  pr + "tax6amt", "totaltax"};
		String[] fieldNames = {lineprice, billprice, priceName, tabName, taxArray[0], taxArray[1], taxArray[2],
			  taxArray[3], taxArray[4], taxArray[5], taxArray[6]};
		Mbo oldValueMbo = null;
		MboSetRemote oldValueSet = null;
		// The stored row is re-read by unique id to get the values before this edit. A new line
		// has no old values, and a new line that is also deleted changes nothing.
		if (!mbo.isNew()) {
			oldValueSet = MXServer.getMXServer().getMboSet(
				  mbo.getThisMboSet().getMboSetInfo().getEntityName(), mbo.getUserInfo());
			oldValueMbo = (Mbo) oldValueSet.getMboForUniqueId(
				  mbo.getUniqueIDValue());
			if (oldValueMbo == null) {
				oldValueSet.close();
				throw new MXApplicationException("system", "rowupdateexception");
			}
			MboRemote owner = mbo.getOwner();
			if (owner == null) {
				owner = mbo;
			}
			oldValueMbo.getThisMboSet().setOwner(owner);
		} // if
		else if (mbo.toBeDeleted()) {
			return;
		}
		boolean changedOwner = determineIfOwnerChangedAndPerformNeededAction(oldValueMbo, mbo, ownerMbo, wonum, fieldNames, use_myownerwonum);
		// After an owner change only general bill and plan fee lines go on to add their value to
		// the new owner. Other lines stop here with only the old owner's totals reduced.
		if (changedOwner && !(mbo.isBasedOn("PLUSPGBTRANS") || mbo.isBasedOn("PLUSPWPGENBILL"))) {
			if (oldValueSet != null) {
				oldValueSet.close();
			}
			return;
		}
		// So we don't loose any previous values, e.g., labbillpr when seq'ly gb line updates are being done.
		if (ownerMbo.isBasedOn("WORKORDER")) {
			MboSetRemote mbosrPrTotals = ownerMbo.getMboSet("PLUSPWOPRICETOTALS");
			if (mbosrPrTotals != null && !mbosrPrTotals.isEmpty()) {
				MboRemote mrPrTotals = mbosrPrTotals.getMbo(0);
				// The totals record is checkpointed first so that values such as labbillpr set
				// earlier are not lost when several general bill lines are updated one after
				// another.
				mrPrTotals.startCheckpoint();
			} // if
		} // if
		boolean updateWOTotals = changedOwner || mbo.toBeDeleted();
		if (updateWOTotals || mbo.getMboValue(lineprice).isModified() || (mbo.isBasedOn("LABTRANS") && mbo.isModified("GENAPPRSERVRECEIPT"))) {
			if (mbo.isBasedOn("LABTRANS") && mbo.isModified("GENAPPRSERVRECEIPT")) {
				// When GENAPPRSERVRECEIPT changed on a labor line, the old value is ignored, so
				// the whole current price is added rather than the difference.
				oldValueMbo = null;
			}
			// Owner changed so oldValue is zero plus new value
			double plusOrMinus = !changedOwner && oldValueMbo != null ? -oldValueMbo.getDouble(lineprice) : 0.0;
			if (!mbo.toBeDeleted()) {
				plusOrMinus += mbo.getDouble(lineprice);
			}
			updateMboField(ownerMbo, priceName, plusOrMinus);
		}// if
		if (use_myownerwonum) {
			// if mbo is a pr sched mbo - only call for pricequote or wo line - not
			//tickets : but if the quotetype is null and it is based on wo then still need to update
			if (updateWOTotals || mbo.getMboValue(billprice).isModified() || (mbo.isBasedOn("LABTRANS") && mbo.isModified("GENAPPRSERVRECEIPT"))) {
				if (mbo.isBasedOn("LABTRANS") && mbo.isModified("GENAPPRSERVRECEIPT")) {
					oldValueMbo = null;
				}
				// Owner changed so oldValue is zero plus new value
				double plusOrMinus = !changedOwner && oldValueMbo != null ? -oldValueMbo.getDouble(billprice) : 0.0;
				if (!mbo.toBeDeleted()) {
					plusOrMinus += mbo.getDouble(billprice);
				}
				// A ticket adds bill price only to LABBILLPR and FEEBILLPR, and a sales order only
				// to FEEBILLPR. Any other owner adds bill price to every column.
				boolean chargeAgree = (!ownerMbo.isBasedOn("TICKET") && !ownerMbo.isBasedOn("PLUSPSALESORDER"))
					  || (ownerMbo.isBasedOn("TICKET") && (tabName.equalsIgnoreCase("LABBILLPR") || tabName.equalsIgnoreCase("FEEBILLPR")))
					  || (ownerMbo.isBasedOn("PLUSPSALESORDER") && tabName.equalsIgnoreCase("FEEBILLPR"));
				if (chargeAgree) {
					// A work order with a typed quote keeps the quoted price, so line bill prices
					// are not added to it.
					boolean quote = ownerMbo.isBasedOn("WORKORDER")
						  && (!ownerMbo.getMboSet("QUOTE").isEmpty() && !ownerMbo.getMboSet("QUOTE").getMbo(0).isNull("TYPE"));
					chargeAgree = !quote;
				}
				//See if its an include agreement
				if (chargeAgree) {
					// An include or minimum agreement total on a work order replaces line bill
					// prices, except for fees (FEEBILLPR), which are still added.
					boolean includeAgree = ownerMbo.isBasedOn("WORKORDER")
						  && (!ownerMbo.getMboSet("PLUSPGBTRANSINCLUDE").isEmpty() && !"FEEBILLPR".equalsIgnoreCase(tabName) && ownerMbo.getMboSet(
							  "PLUSPGBTRANSINCLUDE").getMbo(0).getDouble("inctotal") > 0);
					chargeAgree = !includeAgree;
				}
				//See if its a minimum agreement total
				if (chargeAgree) {
					boolean minAgree = ownerMbo.isBasedOn("WORKORDER") && (!ownerMbo.getMboSet("PLUSPGBTRANSMINIMUM").isEmpty() && !"FEEBILLPR".equalsIgnoreCase(tabName) && ownerMbo.getMboSet(
						  "PLUSPGBTRANSMINIMUM").getMbo(0).getDouble("mintotal") > 0);
					chargeAgree = !minAgree;
				}
				//See if the agreement info is already in the price columns
				if (chargeAgree && ownerMbo.isBasedOn("WORKORDER")) {
					chargeAgree = !((PlusPWORemote) ownerMbo).getWOUtil().isToRemoveAgreement();
				}
				if (chargeAgree) {
					updateMboField(ownerMbo, tabName, plusOrMinus);
				}
			}// if
			// The last taxArray entry is the total column, so the loop runs over the six tax
			// amounts only and adds each delta to "totaltax".
			for (int i = 0; i < taxArray.length - 1; i++) {
				if (updateWOTotals || mbo.isModified(taxArray[i])) {
					double plusOrMinus = !changedOwner && oldValueMbo != null ? -oldValueMbo.getDouble(taxArray[i]) : 0.0;
					// The plus or mins value is the tax amt + the previous
					if (!mbo.toBeDeleted()) {
						plusOrMinus += mbo.getDouble(taxArray[i]);
					}
					updateMboField(ownerMbo, taxArray[taxArray.length - 1], plusOrMinus);
				}// if
			}// for(int i = 0;i < taxArray.length - 1;i++)
			MboRemote lineOwner = mbo.getOwner();
			MboRemote billline = null;
			if (lineOwner != null && lineOwner.isBasedOn("PLUSPBILLLINE")) {
				// If there is a billline already, tell them to recalculate prices
				billline = lineOwner;
			} else {
				billline = ownerMbo.getMboSet("PLUSPBILLLINE").getMbo(0);
			}// if else parent not billline
			if (billline != null) {
				//set recalculate totals to true, unless it is a WO not in the current bill batch
				if (!ownerMbo.isBasedOn("WORKORDER") || (ownerMbo.isBasedOn("WORKORDER") && ((PlusPWORemote) ownerMbo).getWOUtil().isWoInCurrentBillBatch(ownerMbo))) {
					// NOACCESSCHECK sets the value without the access check. A work order outside
					// the current bill batch leaves its bill line untouched.
					billline.setValue("recalculatetotals", true, MboConstants.NOACCESSCHECK);
				}
			}//if- there must be a bill line so otherwise nothing to be done
			// make sure the Apply include, apply min & apply quote works
			if (ownerMbo.isBasedOn("WORKORDER") && getTopOwner(mbo).isBasedOn("PO")) {
				//not called for pr sched mbo b/c not using shownow set & not setting PO
				PlusPWorkorderUtil.applyWOInclude(ownerMbo);
				PlusPWorkorderUtil.applyWOMinimum(ownerMbo);
				PlusPWorkorderUtil.applyWOQuote(ownerMbo);
			}// if
		}// if after calc for pricequote or wo line
		if (oldValueSet != null) {
			oldValueSet.close();
		}
	} // updateOwnerPriceSum()

	/**
	 * Adds the value to the field of the owner's price totals record.
	 * 
	 * @param ownerMbo - Field will be set for this mbo.
	 * @param fieldName - name att of field modifying.
	 * @param fieldValue - value to be added.
	 * @throws RemoteException
	 * @throws MXException
	 */
	private static void updateMboField(MboRemote ownerMbo, String fieldName, double fieldValue)
		  throws RemoteException, MXException {
		MboSetRemote mbosrPrTotals = null;
		if (ownerMbo.isBasedOn("TICKET")) {
			mbosrPrTotals = ownerMbo.getMboSet("PLUSPTKPRICETOTALS");
		} else if (ownerMbo.isBasedOn("WORKORDER")) {
			mbosrPrTotals = ownerMbo.getMboSet("PLUSPWOPRICETOTALS");
		} else if (ownerMbo.isBasedOn("PLUSPSALESORDER")) {
			mbosrPrTotals = ownerMbo.getMboSet("PLUSPSOPRICETOTALS");
		}
		if (mbosrPrTotals != null) {
			if (mbosrPrTotals.isEmpty()) {
				mbosrPrTotals.addAtEnd(MboConstants.NOACCESSCHECK);
			}
			MboRemote mrPrTotals = mbosrPrTotals.getMbo(0);
			// This adds to the field rather than overwriting it. The totals record is created on
			// first use so that the first delta has a row to land in.
			mrPrTotals.setValue(fieldName, fieldValue + mrPrTotals.getDouble(fieldName), 3L);
		} // if
	}

	/**
	 * Determine if the line owner changed. If so adjusts the pr totals and other
	 * totals then sets the change flag to true, otherwise sets it to false.
	 * 
	 * @param oldValueMbo
	 * @param mbo
	 * @param ownerMbo
	 * @param wonum
	 * @param fieldNames
	 * @param use_myownerwonum
	 * @return true if the line owner changed
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static boolean determineIfOwnerChangedAndPerformNeededAction(Mbo oldValueMbo,
		  Mbo mbo,
		  MboRemote ownerMbo,
		  String wonum,
		  String[] fieldNames,
		  boolean use_myownerwonum)
		  throws MXException, RemoteException {
		if (oldValueMbo != null && ownerMbo.isBasedOn("WORKORDER")) {
			MboRemote oldWOOwnerMbo = null;
			if (mbo.isBasedOn("LABTRANS")) {
				oldWOOwnerMbo = ((PlusPLabTrans) mbo).getLineOwner(false);
			} else if (mbo.isBasedOn("PLUSPGBTRANS")) {
				oldWOOwnerMbo = ((PlusPGBTrans) mbo).getLineOwer();
			} else {
				oldWOOwnerMbo = getWOLineOwner(oldValueMbo, wonum);
			}
			if (oldWOOwnerMbo != null) {
				// The old line's values are removed from the old owner only when the owner
				// actually differs. The caller then treats the new owner's delta as the full new
				// value.
				if (!ownerMbo.equals(oldWOOwnerMbo)) {
					updateMboField(oldWOOwnerMbo, fieldNames[2], -oldValueMbo.getDouble(fieldNames[0]));
					if (use_myownerwonum) {
						updateMboField(oldWOOwnerMbo, fieldNames[3], -oldValueMbo.getDouble(fieldNames[1]));
						// Indices 4 to 9 of fieldNames are tax1amt to tax6amt, and index 10 is
						// totaltax. The order must match the fieldNames array built in
						// updateOwnerPriceSum.
						for (int i = 4; i < 10; i++) {
							// if pricequote or wo line
							updateMboField(oldWOOwnerMbo, fieldNames[10], -oldValueMbo.getDouble(fieldNames[i]));
						} // for
					}
					return true;
				} // if
			} // if
		} // if
		return false;
	} // determineIfOwnerChangedAndPerformNeededAction

	/** gets the analog of this mbo wo line owner.
	 * @param mbo
	 * @param wonum_fld the field holding the wonum; "wonum" if null
	 * @return the work order, or null if none is found
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static MboRemote getWOLineOwner(Mbo mbo, String wonum_fld)
		  throws RemoteException, MXException {
		// From the labor line, get the owner, which is usually the wo.
		MboRemote lineOwner = mbo.getOwner();
		String wO_CLASS = "WORKORDER";
		if (wonum_fld == null) {
			wonum_fld = "wonum";
		}
		// The owner is reused only when it is a work order with the same wonum. Otherwise the work
		// order is found through the combined set or a shared set query. For material use, the
		// site comes from tositeid because the work order can be on another site.
		if (lineOwner == null || !lineOwner.isBasedOn(wO_CLASS) || !lineOwner.getString("wonum").equals(mbo.getString(wonum_fld))) {
			MboRemote woLineOwner = null;
			if (!mbo.isNull(wonum_fld)) {
				if (lineOwner != null && lineOwner.isBasedOn(wO_CLASS)) {
					woLineOwner = ((PlusPWORemote) lineOwner).getWoFromCombined(mbo.getString(wonum_fld));
				} // if
				if (woLineOwner == null) {
					// Initially you can't assume the wo line will be on the same site as the mbo has.
					MboSet woSetThisOne = (MboSet) mbo.getThisMboSet();
					if (lineOwner != null) {
						woSetThisOne = (MboSet) getTopOwner(lineOwner).getThisMboSet();
					} // if
					SqlFormat sqf = new SqlFormat(mbo, "wonum = :1 and siteid = :2");
					sqf.setObject(1, wO_CLASS, "WONUM", mbo.getString(wonum_fld));
					if (mbo.isBasedOn("MATUSETRANS")) {
						sqf.setObject(2, wO_CLASS, "SITEID", mbo.getString("tositeid"));
					} // if
					else {
						sqf.setObject(2, wO_CLASS, "SITEID", mbo.getString("siteid"));
					} // else
					// This should return the single instance mbo
					MboSetRemote woSetHeirarchy = woSetThisOne.getSharedMboSet(wO_CLASS, sqf.format());
					woLineOwner = woSetHeirarchy.getMbo(0);
				} // if
			} // if
			lineOwner = woLineOwner;
		} // if
		return lineOwner;
	} // getWOLineOwner()

	/** Walks the owner chain of mbos to find the top level mbo.
	 * @param mbo
	 * @return the top level mbo
	 * @throws RemoteException
	 */
	public static MboRemote getTopOwner(MboRemote mbo)
		  throws RemoteException {
		if (mbo.getOwner() == null) {
			return mbo;
		}
		return getTopOwner(mbo.getOwner());
	}

	/** Makes sure the transaction carries the agreement information of its work
	 * order line owner and recalculates the transaction's price when the
	 * agreement is copied.
	 * @param lineOwner the work order; looked up through refwo if null
	 * @param mbo the transaction
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void saveTimeExecuteTransactionAgreementReinforcer(MboRemote lineOwner, Mbo mbo)
		  throws RemoteException, MXException {
		// Cannot reinforce no transaction
		if (mbo == null) {
			return;
		}
		String pr;
		String mr_pr;
		// Not a labor/gb trans - walk the refwo tree
		if (lineOwner == null && !mbo.isBasedOn("LABTRANS") && !mbo.isBasedOn("PLUSPGBTRANS")) {
			// Not based on labor trans
			lineOwner = getWOLineOwner(mbo, "refwo");
		}
		if (lineOwner == null) {
			// Cannot reinforce without a wo level
			return;
		}
		pr = getFieldPrefix(lineOwner);
		mr_pr = getFieldPrefix(mbo);
		// Don't need to reinforce if the agreement already exists
		if (!mbo.isNull(mr_pr + "agreement")) {
			return; // No need to put the agreement information in
		}
		// copy the peice of the agreement from the mbo on up
		PlusPAgreementFinder.copyAgreement(pr, lineOwner, mbo);
		// The price is recalculated only when the owner has an agreement field. The price schedule
		// comes from the owner's first PLUSPPRICESCHED record.
		if (lineOwner.getThisMboSet().getMboSetInfo().getAttribute(pr + "agreement") != null) {
			MboRemote pricesched = lineOwner.getMboSet("PLUSPPRICESCHED").getMbo(0);
			if (mbo.isBasedOn("LABTRANS")) {
				PluspPriceCalculator.recalculateLaborPrice(mbo, pricesched);
			}// if
			else if (mbo.isBasedOn("MATUSETRANS")) {
				PluspPriceCalculator.recalculateMaterialPrice(mbo, pricesched);
			}// else if
			else if (mbo.isBasedOn("SERVRECTRANS")) {
				PluspPriceCalculator.recalculateServicePrice(mbo, pricesched);
			}// else if
			else if (mbo.isBasedOn("TOOLTRANS")) {
				PluspPriceCalculator.recalculateToolPrice(mbo, pricesched);
			}// if else toolTrans
		} // if
	} // saveTimeExecuteTransactionAgreementReinforcer

	/** Makes a copy of the agreement information.
	 * @param pr fieldprefix
	 * @param sourceMbo - mbo gets the info from this mbo
	 * @param targetMbo - copies to this one
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void copyAgreement(String pr, MboRemote sourceMbo, MboRemote targetMbo)
		  throws MXException, RemoteException {
		if (targetMbo == null || sourceMbo == null) {
			return;
		}
		if (pr == null) {
			pr = getFieldPrefix(sourceMbo);
		}
		String mr_pr = getFieldPrefix(targetMbo);
		if (sourceMbo.getThisMboSet().getMboSetInfo().getAttribute(pr + "agreement") != null) {
			targetMbo.setValue(mr_pr + "agreement", sourceMbo.getString(pr + "agreement"), 11L);
			targetMbo.setValue(mr_pr + "revnum", sourceMbo.getString(pr + "revnum"), 11L);
			targetMbo.setValue(mr_pr + "pricesched", sourceMbo.getString(pr + "pricesched"), 11L);
			targetMbo.setValue(mr_pr + "customer", sourceMbo.getString(pr + "customer"), 11L);
		}// if
		// Geocode, customer PO and currency are copied only when the source has a geocode field.
		// The currency comes from the source's customer record, if there is one.
		if (sourceMbo.getThisMboSet().getMboSetInfo().getAttribute(pr + "geocode") != null) {
			targetMbo.setValue(mr_pr + "geocode", sourceMbo.getString(pr + "geocode"), 11L);
			targetMbo.setValue(mr_pr + "custponum", sourceMbo.getString(pr + "custponum"), 11L);
			MboRemote mr = sourceMbo.getMboSet(
				  "$SOURCE_CUSTOMER", "PLUSPCUSTOMER", "customer = :" + pr + "customer").getMbo(0);
			if (mr != null) {
				targetMbo.setValue(mr_pr + "custcurcode", mr.getString("currencycode"), 11L);
			}
		}// if
	}// copyAgreement()

}// PlusPAgreementFinder
