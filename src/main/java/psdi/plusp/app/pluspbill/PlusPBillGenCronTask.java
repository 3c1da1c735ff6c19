/*
 * Runs as a scheduled task that turns each due billing schedule into sales orders and a bill
 * batch. A schedule is skipped when it has already billed its full term or its agreement is not
 * approved or expired. Otherwise it creates orders for fixed charges, item lists, service lists,
 * scheduled usage, actual usage and assets, and creates a bill batch. It builds bill lines from
 * those orders, approves them, records a history entry and then moves the batch to the status the
 * schedule asks for. Sales orders from the schedule being processed are kept in a list so that
 * deleteSalesOrders can remove them if a Maximo or remote exception ends the run.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.plusp.app.pluspcustagree.PlusPAgreementSetRemote;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSActUse;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSAssetRangeRemote;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSAssetRemote;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSAssetSpecRemote;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSFixed;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSItemListRemote;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSSchedUse;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSServListRemote;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBillSchedule;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBillScheduleSet;
import psdi.plusp.app.pluspusagemeter.PlusPActualUsage;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class PlusPBillGenCronTask extends SimpleCronTask
{
    public PlusPBillGenCronTask()
    {
    }

    /**
     * Schedules are handled one at a time, and most records are saved as soon as they are built.
     * Each bill batch is reloaded by unique ID after every save so that later reads see the stored
     * values. An error on one schedule stops the whole run; schedules finished before it keep
     * their saved records.
     */
    public void cronAction()
    {
        if (isShutdown())
            return;
        MXLogger logger = getCronTaskLogger();
        List createdSalesOrders = null;
        try
        {
            UserInfo userInfo = getRunasUserInfo();
            // Without a run-as user no MboSet can be opened, so the run ends before any query.
            if (userInfo == null)
            {
                logger.info("PlusPBillGenCronTask could not obtain userinfo for further processing. Exiting ...");
                return;
            }
            // This single server date is both the due-date cutoff in the query and the BILLENDDATE
            // and CREATEDATE values stamped on every batch and history record in this run.
            Date currentDate = MXServer.getMXServer().getDate();
            PlusPBillScheduleSet bSchedSet = (PlusPBillScheduleSet) MXServer.getMXServer().getMboSet("PLUSPBILLSCHEDULE", userInfo);
            // Selects schedules that are due and have no open batch: the last batch status is null
            // or is a synonym of BILLED or CANCEL. A schedule whose batch was left INPROGRESS
            // below drops out of this query until its batch reaches one of those values.
            StringBuilder where = new StringBuilder();
            where.append("nextbilldate <= :1 and (billbatchstatus in (" +
                    "select value from synonymdomain where domainid = 'PLUSPBILLBATCHST' and maxvalue in ('BILLED', 'CANCEL')" +
                    ") or billbatchstatus is null) ");
            SqlFormat sqf = new SqlFormat(where.toString());
            sqf.setDate(1, currentDate);
            bSchedSet.setWhere(sqf.format());
            bSchedSet.reset();
            int i = 0;
            PlusPBillSchedule bSched = null;
            // iterate schedules
            while ((bSched = (PlusPBillSchedule) bSchedSet.getMbo(i++)) != null)
            {
                // if number of schedule entries in PLUSPBSHIST is equal to value in TERM field of schedule
                // then schedule is done
                MboSetRemote bshistSet = bSched.getMboSet("PLUSPBSHISTBILLED");
                // PLUSPBSHISTBILLED holds one record per billed period, so a schedule with TERM 12
                // and 12 history rows has billed its whole term. A TERM of 0 with no history also
                // counts as done.
                if (bshistSet.count() == bSched.getInt("TERM"))
                    continue;
                // check agreement status
                PlusPAgreementSetRemote aSet = (PlusPAgreementSetRemote) bSched.getMboSet("PLUSPAGREEMENT");
                // Reads the first agreement on the relationship and compares its internal status,
                // so custom synonyms of APPR or EXPIRE also qualify.
                String value = aSet.getMbo(0).getString("STATUS");
                Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
                String status = translator.toInternalString("PLUSPAGREESTATUS", value, aSet.getMbo(0));
                if (!"APPR".equals(status) && !"EXPIRE".equals(status))
                    // pass to next schedule
                    continue;
                // Starts a new list for each schedule, so a later failure can only roll back
                // orders created for the schedule that failed.
                createdSalesOrders = new ArrayList();
                // process fixed
                MboSetRemote bsFSet = bSched.getMboSet("PLUSPBSFIXED");
                MboSetEnumeration bsFE = new MboSetEnumeration(bsFSet);
                while (bsFE.hasMoreElements())
                {
                    PlusPBSFixed bsF = (PlusPBSFixed) bsFE.nextMbo();
                    MboRemote so = bsF.createSalesOrder(bSched);
                    bsF.createGBTrans(so);
                    // Only fixed-charge orders get an initial status, read from the
                    // PLUSPBILLSTATSO setting for the schedule's org or site. That status is set
                    // both on the order and as a status record before the order is saved.
                    String initialSOStatus = bSched.getMboServer().getMaxVar().getString("PLUSPBILLSTATSO", bSched.getOrgSiteForMaxvar("PLUSPBILLSTATSO"));
                    so.getThisMboSet().getMbo(0).setValue("STATUS", initialSOStatus);
                    bsF.createSalesOrderStatus(so, initialSOStatus);
                    so.getThisMboSet().save();
                    createdSalesOrders.add(so);
                }
                // process item list
                MboSetRemote bsItS = (MboSetRemote) bSched.getMboSet("PLUSPBSITEM");
                // Only the first item header's list is billed. An empty relationship skips item
                // billing entirely.
                if (!bsItS.isEmpty())
                {
                    MboSetRemote bsILSet = bsItS.getMbo(0).getMboSet("PLUSPBSITEMLIST");
                    MboSetEnumeration bsILE = new MboSetEnumeration(bsILSet);
                    while (bsILE.hasMoreElements())
                    {
                        PlusPBSItemListRemote bsIL = (PlusPBSItemListRemote) bsILE.nextMbo();
                        MboRemote so = bsIL.createSalesOrder(bSched);
                        bsIL.createGBTrans(so);
                        so.getThisMboSet().save();
                        createdSalesOrders.add(so);
                    }
                }
                // process service list
                MboSetRemote bsSerS = (MboSetRemote) bSched.getMboSet("PLUSPBSSERV");
                // Service lists follow the same rule as item lists: only the first header's list
                // is read.
                if (!bsSerS.isEmpty())
                {
                    MboSetRemote bsSLSet = bsSerS.getMbo(0).getMboSet("PLUSPBSSERVLIST");
                    MboSetEnumeration bsSLE = new MboSetEnumeration(bsSLSet);
                    while (bsSLE.hasMoreElements())
                    {
                        PlusPBSServListRemote bsSL = (PlusPBSServListRemote) bsSLE.nextMbo();
                        MboRemote so = bsSL.createSalesOrder(bSched);
                        bsSL.createGBTrans(so);
                        so.getThisMboSet().save();
                        createdSalesOrders.add(so);
                    }
                }
                // process scheduled usage
                MboSetRemote bsSUSet = bSched.getMboSet("PLUSPBSSCHEDUSE");
                MboSetEnumeration bsSUE = new MboSetEnumeration(bsSUSet);
                while (bsSUE.hasMoreElements())
                {
                    PlusPBSSchedUse bsSU = (PlusPBSSchedUse) bsSUE.nextMbo();
                    MboRemote so = bsSU.createSalesOrder(bSched);
                    bsSU.createGBTrans(so);
                    so.getThisMboSet().save();
                    createdSalesOrders.add(so);
                }
                // create bill batches
                // check value of status, for which the bill batch is to be created in billing schedule
                String batchStatus = bSched.getString("StatusToCreateBB");
                status = translator.toInternalString("PLUSPBILLBATCHST", batchStatus, bSched);
                PlusPBillBatchSet bbSet = (PlusPBillBatchSet) MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", userInfo);
                // The batch must be created and saved before actual usage is processed, because
                // each usage record is stamped with its batch number.
                PlusPBillBatchRemote bb = (PlusPBillBatchRemote) bbSet.add(MboConstants.NOACCESSCHECK);
                bb.setValue("ORGID", bSched.getString("ORGID"));
                bb.setValue("DESCRIPTION", bb.getMessage("pluspbill", "createdByBillSched") + " " + bSched.getString("SCHEDULE"));
                bb.setValue("CUSTOMER", aSet.getMbo(0).getString("CUSTOMER"));
                bb.setValue("AGREEMENT", bSched.getString("AGREEMENT"), MboConstants.NOVALIDATION_AND_NOACTION);
                bb.setValue("REVISIONNUM", aSet.getMbo(0).getInt("revisionnum"));
                bb.setValue("BILLENDDATE", currentDate);
                bb.setValue("SCHEDULEDATE", bSched.getDate("NEXTBILLDATE"));
                bb.setValue("BILLINGSCHEDULE", bSched.getString("SCHEDULE"));
                // A new batch is given the schedule's status only when that status maps to
                // INPROGRESS; any later status is reached step by step at the end of the loop.
                if ("INPROGRESS".equals(status))
                    bb.setValue("STATUS", batchStatus);
                bb.getThisMboSet().save();
                bb = (PlusPBillBatchRemote) bbSet.getMboForUniqueId(bb.getUniqueIDValue());
                String billBatch = bb.getString("BILLBATCHNUM");
                // process actual usage
                MboSetRemote bsAUsSet = bSched.getMboSet("PLUSPBSACTUSE");
                MboSetEnumeration bsAUsE = new MboSetEnumeration(bsAUsSet);
                String customer = aSet.getMbo(0).getString("CUSTOMER");
                // Unbilled usage is selected across the customer and org, not only this schedule.
                // A null billbatch marks a record that no earlier batch has claimed.
                String clauseForAct = "customer='" + SqlFormat.getSQLString(customer) + "' ";
                clauseForAct += " and orgid='" + SqlFormat.getSQLString(bSched.getString("ORGID")) + "' ";
                clauseForAct += " and billbatch is null ";
                // Selects every actual-usage pricing row of this exact schedule revision, so that
                // all price tiers for a meter can be compared together.
                String clauseForBS = "schedule='" + SqlFormat.getSQLString(bSched.getString("SCHEDULE")) + "' ";
                clauseForBS += " and orgid='" + SqlFormat.getSQLString(bSched.getString("ORGID")) + "' ";
                clauseForBS += " and agreement='" + SqlFormat.getSQLString(bSched.getString("AGREEMENT")) + "' ";
                clauseForBS += " and revisionnum=" + bSched.getInt("REVISIONNUM") + " ";
                // Several pricing rows can share a meter and unit of measure, such as one row per
                // tier. This list of meter clauses makes each pair be totalled and billed only
                // once.
                List appliedUsageMeters = new ArrayList();
                while (bsAUsE.hasMoreElements())
                {
                    PlusPBSActUse aUS = (PlusPBSActUse) bsAUsE.nextMbo();
                    String fullClauseForAct = clauseForAct;
                    String fullClauseForBS = clauseForBS;
                    String usageMeterStr = " and usagemeter='" + SqlFormat.getSQLString(aUS.getString("USAGEMETER")) + "' ";
                    usageMeterStr += " and unitofmeasure='" + SqlFormat.getSQLString(aUS.getString("UNITOFMEASURE")) + "' ";
                    fullClauseForAct += usageMeterStr;
                    if (appliedUsageMeters.contains(usageMeterStr))
                        continue;
                    appliedUsageMeters.add(usageMeterStr);
                    MboSetRemote aUSet = aUS.getMboSet("$PLUSPACTUALUSAGE", "PLUSPACTUALUSAGE", fullClauseForAct);
                    // The usage units of all unbilled records for the meter are summed first, so
                    // the price tier is chosen by the total rather than by single readings.
                    double totalUnits = aUSet.sum("USAGEUNITS");
                    fullClauseForBS += usageMeterStr;
                    MboSetRemote aUSForUMeter = aUS.getMboSet("$PLUSPBSACTUSE", "PLUSPBSACTUSE", fullClauseForBS);
                    MboSetEnumeration aUSForUMeterE = new MboSetEnumeration(aUSForUMeter);
                    double unitPrice = 0d;
                    // A row whose range covers the total wins and ends the search. A row without a
                    // full range only sets a default price, and a later row can replace it.
                    // Example: with tiers 0–100 at 2.0 and 101–500 at 1.5, a total of 250 gets a
                    // price of 1.5. If no row matches and none is open, the price stays 0.
                    while (aUSForUMeterE.hasMoreElements())
                    {
                        PlusPBSActUse aUSAND = (PlusPBSActUse) aUSForUMeterE.nextMbo();
                        double rangeFrom = aUSAND.getDouble("RANGEFROM");
                        double rangeTo = aUSAND.getDouble("RANGETO");
                        if (aUSAND.isNull("rangefrom") || aUSAND.isNull("rangeto"))
                        {
                            unitPrice = aUSAND.getDouble("UNITPRICE");
                        }
                        else
                        {
                            if (rangeFrom <= totalUnits && totalUnits <= rangeTo)
                            {
                                unitPrice = aUSAND.getDouble("UNITPRICE");
                                break;
                            }
                        }
                    }
                    // Each usage record gets its own sales order, but its transaction is priced
                    // with the meter's total units and the chosen tier price.
                    MboSetEnumeration aUSetE = new MboSetEnumeration(aUSet);
                    while (aUSetE.hasMoreElements())
                    {
                        PlusPActualUsage aU = (PlusPActualUsage) aUSetE.nextMbo();
                        MboRemote so = aU.createSalesOrder(bSched);
                        aU.createGBTrans(so, totalUnits, unitPrice);
                        // Stamping the batch number takes the record out of the billbatch-is-null
                        // filter, so it is not billed again by later runs.
                        aU.setValue("BILLBATCH", billBatch, MboConstants.NOACCESSCHECK);
                        so.getThisMboSet().save();
                        createdSalesOrders.add(so);
                    }
                }
                // process assets
                translator = MXServer.getMXServer().getMaximoDD().getTranslator();
                MboSetRemote bsAssetSet = bSched.getMboSet("PLUSPBSASSET");
                bsAssetSet.setFlag(39L, true);
                MboSetEnumeration bsAssetE = new MboSetEnumeration(bsAssetSet);
                while (bsAssetE.hasMoreElements())
                {
                    PlusPBSAssetRemote bsAsset = (PlusPBSAssetRemote) bsAssetE.nextMbo();
                    String classStructId = bsAsset.getString("classstructureid");
                    // The internal BILLASSETCI value decides the source: ASSET reads assets
                    // filtered on orgid and the asset operating status list. Any other value reads
                    // CIs filtered on assetlocorgid and the CI operating status list.
                    String billAssetCI = translator.toInternalString("PLUSPBILLASSETCI", bsAsset.getString("BILLASSETCI"), bSched);
                    MboSetRemote assetSet = null;
                    SqlFormat sql = null;
                    boolean bAssetCI = billAssetCI.equals("ASSET");
                    if (bAssetCI)
                    {
                        assetSet = (MboSetRemote) MXServer.getMXServer().getMboSet("ASSET", bSched.getUserInfo());
                        sql = new SqlFormat("classstructureid = :1 and pluspcustomer = :2 and orgid = :3 and status in (:&synonymlist&_LOCASSETSTATUS[OPERATING])");
                    }
                    else
                    {
                        assetSet = (MboSetRemote) MXServer.getMXServer().getMboSet("CI", bSched.getUserInfo());
                        sql = new SqlFormat("classstructureid = :1 and pluspcustomer = :2 and assetlocorgid = :3 and status in (:&synonymlist&_CISTATUS[OPERATING])");
                    }
                    sql.setObject(1, "CLASSSTRUCTURE", "classstructureid", classStructId);
                    sql.setObject(2, "PLUSPCUSTOMER", "customer", customer);
                    sql.setObject(3, "ASSET", "orgid", bSched.getString("ORGID"));
                    assetSet.setWhere(sql.format());
                    // The number of operating assets or CIs of the class for this customer is both
                    // the skip test and the quantity used to choose the price range.
                    int count = assetSet.count();
                    if (count == 0)
                        continue;
                    // find range
                    double unitPrice = 0d;
                    MboSetRemote rangeSet = bsAsset.getMboSet("PLUSPBSASSETRANGE");
                    rangeSet.setFlag(39L, true);
                    MboSetEnumeration rangeE = new MboSetEnumeration(rangeSet);
                    // Range selection follows the same rule as usage tiers. A range holding the
                    // count wins and stops the search, while open rows only set a fallback price.
                    // Example: ranges 1–10 at 50 and 11–50 at 40 with 12 assets give a price of
                    // 40.
                    while (rangeE.hasMoreElements())
                    {
                        PlusPBSAssetRangeRemote range = (PlusPBSAssetRangeRemote) rangeE.nextMbo();
                        if (range.hasRange())
                        {
                            if (range.rangeContains(count))
                            {
                                unitPrice = range.getDouble("unitprice");
                                break;
                            }
                        }
                        else
                            unitPrice = range.getDouble("unitprice");
                    }
                    rangeSet.close();
                    // create hashmap for calculations (key is attribute_id, value is BSAssetSpec records for this attribute)
                    MboSetRemote bsAssetSpecSet = bsAsset.getMboSet("PLUSPBSASSETSPECCLASS");
                    bsAssetSpecSet.setFlag(39L, true);
                    // Groups spec pricing rows by attribute ID, so an asset's attribute can be
                    // matched against all rows for that attribute in one lookup. Several rows for
                    // one attribute keep their set order.
                    HashMap attributeMap = new HashMap();
                    MboSetEnumeration bsAssetSpecE = new MboSetEnumeration(bsAssetSpecSet);
                    while (bsAssetSpecE.hasMoreElements())
                    {
                        PlusPBSAssetSpecRemote bsAssetSpec = (PlusPBSAssetSpecRemote) bsAssetSpecE.nextMbo();
                        String attrId = bsAssetSpec.getString("assetattrid");
                        ArrayList currentAId = (ArrayList) attributeMap.get(attrId);
                        if (currentAId == null)
                            currentAId = new ArrayList();
                        currentAId.add(bsAssetSpec);
                        attributeMap.put(attrId, currentAId);
                    }
                    MboSetEnumeration assetE = new MboSetEnumeration(assetSet);
                    // calculation's depend on characteristics of asset/CIs
                    while (assetE.hasMoreElements())
                    {
                        MboRemote asset = assetE.nextMbo();
                        MboSetRemote assetClassSet = asset.getMboSet(bAssetCI ? "ASSETSPECCLASS" : "CISPECCLASS");
                        assetClassSet.setFlag(39L, true);
                        double bsAssetPrice = 0d;
                        MboSetEnumeration assetClassE = new MboSetEnumeration(assetClassSet);
                        // Each of the asset's attributes that has pricing rows adds one price to
                        // bsAssetPrice. Example: a matching text attribute priced 10 plus a
                        // numeric attribute of 4 with factor 2.5 gives 20.
                        while (assetClassE.hasMoreElements())
                        {
                            MboRemote assetClass = assetClassE.nextMbo();
                            ArrayList bsAssetId = (ArrayList) attributeMap.get(assetClass.getString("assetattrid"));
                            if (bsAssetId != null)
                            {
                                double price = 0d;
                                for (PlusPBSAssetSpecRemote assetSpec : (ArrayList<PlusPBSAssetSpecRemote>) bsAssetId)
                                {
                                    MboRemote attr = assetSpec.getMboSet("ASSETATTRIBUTE").getMbo(0);
                                    // Rows without an attribute definition cannot be typed, so
                                    // they are passed over.
                                    if (attr == null)
                                        continue;
                                    String datatype = translator.toInternalString("DATATYPE", attr.getString("datatype"), attr);
                                    String calc = translator.toInternalString("PLUSPATTRIBUTECALC", assetSpec.getString("calculation"), assetSpec);
                                    if (datatype.equals("ALN"))
                                    {
                                        // A text attribute takes the price of the first row whose
                                        // text matches, ignoring case. With no match it adds 0.
                                        if (assetClass.getString("alnvalue").equalsIgnoreCase(assetSpec.getString("alnvalue")))
                                        {
                                            price = assetSpec.getDouble("price");
                                            break;
                                        }
                                    }
                                    else if (datatype.equals("NUMERIC"))
                                    {
                                        // A numeric attribute takes the first ranged row that
                                        // contains the value and whose calculation is MULTIPLY
                                        // (value times factor) or PRICE (flat price), and the loop
                                        // then stops. Rows without a range set a price but keep
                                        // looping, so a later matching row can replace it.
                                        if (assetSpec.hasRange() && assetSpec.rangeContains(assetClass.getDouble("numvalue")))
                                        {
                                            if (calc.equals("MULTIPLY"))
                                            {
                                                price = assetClass.getDouble("numvalue") * assetSpec.getDouble("factor");
                                                break;
                                            }
                                            else if (calc.equals("PRICE"))
                                            {
                                                price = assetSpec.getDouble("price");
                                                break;
                                            }
                                        }
                                        else if (!assetSpec.hasRange())
                                        {
                                            if (calc.equals("MULTIPLY"))
                                            {
                                                price = assetClass.getDouble("numvalue") * assetSpec.getDouble("factor");
                                            }
                                            else if (calc.equals("PRICE"))
                                            {
                                                price = assetSpec.getDouble("price");
                                            }
                                        }
                                    }
                                }
                                bsAssetPrice += price;
                            }
                        }
                        // Each asset or CI gets its own sales order. Its transaction carries the
                        // asset count and range price together with the asset's own attribute
                        // price.
                        MboRemote so = bsAsset.createSalesOrder(bSched, asset);
                        bsAsset.createGBTrans(so, asset, count, unitPrice, bsAssetPrice);
                        so.getThisMboSet().save();
                        createdSalesOrders.add(so);
                    }
                }
                // Bill lines are built from the sales orders only once every charge type has
                // created its orders. The batch is saved and reloaded so that the lines can be
                // read from the stored state.
                bb.createBillLinesSO(true);
                bb.getThisMboSet().save();
                bb = (PlusPBillBatchRemote) bbSet.getMboForUniqueId(bb.getUniqueIDValue());
                // change status to APPROVED
                MboSetRemote billlines = bb.getMboSet("PLUSPBILLBATCH_BILLLINE");
                MboSetEnumeration billlinesE = new MboSetEnumeration(billlines);
                // Every new bill line is approved before the batch status moves on. The batch is
                // saved again afterward, and its BATCHTOTAL is read from the reloaded record.
                while (billlinesE.hasMoreElements())
                {
                    PlusPBillLineRemote bLine = (PlusPBillLineRemote) billlinesE.nextMbo();
                    bLine.changeMaxStatus("APPROVED", MXServer.getMXServer().getDate(), "");
                }
                bb.getThisMboSet().save();
                bb = (PlusPBillBatchRemote) bbSet.getMboForUniqueId(bb.getUniqueIDValue());
                // update schedule
                MboRemote bsHist = MXServer.getMXServer().getMboSet("PLUSPBSHIST", userInfo).add(MboConstants.NOACCESSCHECK);
                bsHist.setValue("AGREEMENT", bSched.getString("AGREEMENT"));
                bsHist.setValue("ORGID", bSched.getString("ORGID"));
                bsHist.setValue("REVISIONNUM", bSched.getString("REVISIONNUM"));
                bsHist.setValue("SCHEDULE", bSched.getString("SCHEDULE"));
                bsHist.setValue("SCHEDULEDATE", bSched.getDate("NEXTBILLDATE"));
                bsHist.setValue("BILLBATCH", bb.getString("BILLBATCHNUM"));
                bsHist.setValue("CREATEDATE", currentDate);
                bsHist.setValue("BILLAMOUNT", bb.getDouble("BATCHTOTAL"));
                if ("INPROGRESS".equals(status))
                    bsHist.setValue("STATUS", bb.getString("STATUS"));
                bsHist.getThisMboSet().save();
                // The schedule and its first pending revision point to the batch only while it
                // stays INPROGRESS. That status, which is not BILLED or CANCEL, keeps the schedule
                // out of the due query until the batch moves on.
                if ("INPROGRESS".equals(status))
                {
                    bSched.setValue("BILLBATCHSTATUS", bb.getString("STATUS"), MboConstants.NOACCESSCHECK);
                    bSched.setValue("CURRENTBILLBATCH", bb.getString("BILLBATCHNUM"), MboConstants.NOACCESSCHECK);
                    bSched.setModified(true);
                    MboSetRemote bsPRSet = bSched.getMboSet("PLUSPBILLSCHEDULEPNDREV");
                    if ((bsPRSet != null) && !bsPRSet.isEmpty())
                    {
                        MboRemote bsPR = bsPRSet.getMbo(0);
                        bsPR.setValue("BILLBATCHSTATUS", bb.getString("STATUS"), MboConstants.NOACCESSCHECK);
                        bsPR.setValue("CURRENTBILLBATCH", bb.getString("BILLBATCHNUM"), MboConstants.NOACCESSCHECK);
                    }
                }
                boolean finished = false;
                // sequentially set batch to next needed status
                String[] statusses = new String[]
                        { "INPROGRESS", "PREBILL", "REVIEWED", "BILLED" };
                String origStatus = status;
                // From here, status holds the schedule's synonym value while origStatus holds its
                // internal target.
                status = batchStatus;
                // Starting from in progress, each status after it is applied until the target is
                // reached. Example: a target of REVIEWED applies PREBILL, then REVIEWED.
                if (!statusses[0].equals(origStatus))
                {
                    int c = 0;
                    do
                    {
                        c++;
                        // Intermediate steps use the internal status names, while the final step
                        // uses the schedule's synonym so the batch ends on that exact value. The
                        // batch is saved and reloaded after each step. Example: a target of BILLED
                        // applies PREBILL, REVIEWED and then BILLED.
                        if (origStatus.equals(statusses[c]))
                            // the target status is set with the schedule's own synonym value
                            bb.changeStatus(status, MXServer.getMXServer().getDate(), "");
                        else
                            bb.changeMaxStatus(statusses[c], MXServer.getMXServer().getDate(), "");
                        bb.getThisMboSet().save();
                        bb = (PlusPBillBatchRemote) bbSet.getMboForUniqueId(bb.getUniqueIDValue());
                        if (statusses[c].equals(origStatus))
                            finished = true;
                    } while (!finished);
                }
            }
            // Saves the schedule changes made above, such as the batch status and the current
            // batch, for all schedules processed in this run.
            bSchedSet.save();
        }
        catch (RemoteException e)
        {
            // Only sales orders in the current schedule's list are deleted. The batch, bill lines
            // and history already saved are left as they are, and the error is only printed.
            deleteSalesOrders(createdSalesOrders);
            e.printStackTrace();
        }
        catch (MXException e)
        {
            deleteSalesOrders(createdSalesOrders);
            e.printStackTrace();
        }
    }

    /**
     * Each order is fetched again from its own set by unique ID, deleted without access checks and
     * saved one at a time. A null list, from a failure before any schedule was processed, deletes
     * nothing. An error partway through stops further deletes.
     */
    private void deleteSalesOrders(List createdSL)
    {
        try
        {
            if (createdSL != null)
            {
                for (int j = 0, sz = createdSL.size(); j < sz; j++)
                {
                    MboRemote mb = (MboRemote) createdSL.get(j);
                    long bbId = mb.getUniqueIDValue();
                    ((MboRemote) mb.getThisMboSet().getMboForUniqueId(bbId)).delete(MboConstants.NOACCESSCHECK);
                    mb.getThisMboSet().save();
                }
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (MXException e)
        {
            e.printStackTrace();
        }
    }
}
