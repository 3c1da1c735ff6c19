/*
 * Holds one billing transaction line that belongs to a work order, sales order or ticket, and
 * prices it from the owner's agreement and price schedule. init and add set keys and read-only or
 * no-delete flags from the owner's state and from whether the owner's first bill line and bill
 * batch are already approved and billed. updateLinePrice prices COUNT, USAGE and KPI lines from
 * range tiers or KPI bands, and may add or change a child fixed-price line in the same set, linked
 * back through parentGBTransId. save stamps audit fields, may create work order transactions, then
 * adds the price into the owner's sum or marks the bill line for total recalculation.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspso.PlusPSalesOrderRemote;
import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.server.MXServer;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusPGBTrans extends Mbo implements PlusPGBTransRemote
{

  /**
   * When true, save does not set recalculatetotals on the line owner's first bill line for
   * non-actual types; it starts false and changes only through the setter.
   */
  private boolean recalculateTotals;

    
    /**
     * Locked on add; setFieldsReadOnly later unlocks one group of these by calculation type, and
     * add reopens classStructureId when the owner is based on PlusPSalesOrder.
     */
    private String[] fieldsReadOnlyWhenAdd = new String[]{
    		"KPIName", "KPIMeasurement", "classStructureId", "hierarchyPath", "classCount", "classCountTot", "meterName", "meterReading", "meterReadingTot"
    };
             
    /**
     * Pricing fields that init locks on every load and save locks again after every save, so they
     * stay read-only after the record's first save.
     */
    private String[] fieldsReadOnlyWhenInitSave = new String[]
    {
        "unitprice", "unitofmeasure", "usagemeter", "totalusage", "usage", "actualuom", "actuseunitprice"    
    };
       
  
  public PlusPGBTrans(MboSet ms) throws MXException, RemoteException
  {
    super(ms);
  }

    public boolean isRecalculateTotals()
    {
        return recalculateTotals;
    }

    public void setRecalculateTotals(boolean recalculateTotals)
    {
        this.recalculateTotals = recalculateTotals;
    }
    
  public void init() throws MXException
  {
    super.init();
    boolean addedByprsched;

    try
    {
        // Only for rows already stored: lines created by the price schedule keep their task, type,
        // calculation and prices locked; other rows get the flag cleared.
        if (!toBeAdded())
        {
          addedByprsched = getBoolean("addedbyprsched");
          setFieldFlag(new String[] { "taskid", "type", "description", "calculation", "lineprice", "billprice"}, 
                 READONLY, addedByprsched);
        }  
        
      MboRemote owner = getOwner();
      if (owner != null)
      {
        if (owner instanceof PlusPSalesOrderRemote)
        {
          // isNull is checked first so getBoolean is not read from an empty value; new rows have
          // addedbyprsched set to false only later, in add.
          if (!isNull("addedbyprsched"))
          {
            addedByprsched = getBoolean("addedbyprsched");
            setFieldFlag(new String[] { "CLASSSTRUCTURE.HIERARCHYPATH", "CLASSSTRUCTURE.DESCRIPTION_CLASS"},
                   READONLY, addedByprsched);
          }
          
          // The whole sales order line turns read-only unless at least one of isWAppr, isAppr or
          // isComp on the owner returns true.
          if (!((PlusPSalesOrderRemote)owner).isWAppr()&&
              !((PlusPSalesOrderRemote)owner).isAppr()&&
              !((PlusPSalesOrderRemote)owner).isComp())  
            setFlag(READONLY, true);
          
          // isPossibleToDelete is false only when the owner's first bill line is approved or
          // resolved and its first bill batch is billed.
          if (!isPossibleToDelete())
            setFlag(MboConstants.NODELETE, true);  
          
        }
         else 
            if (owner instanceof PlusPTicketRemote)
            {
                setFlag(READONLY, ((PlusPTicketRemote)owner).isClosed());    
                if (!isPossibleToDelete())
                    setFlag(MboConstants.NODELETE, true);  
            }  
       
        // This check is outside the sales order and ticket chain, so it runs for any owner based
        // on WORKORDER, and locks the row as well as blocking delete.
        if (owner.isBasedOn("WORKORDER"))
        {
            if (!isPossibleToDelete())
            {
                setFlag(READONLY, true);
                setFlag(MboConstants.NODELETE, true);
            }  
        }  
      }
      
    
    }
    catch (RemoteException ex)
    {
      throw new MXSystemException("system", "remoteexception", ex);
    }  
    
    // Runs after the owner checks for new and stored rows alike.
    setFieldFlag(fieldsReadOnlyWhenInitSave, READONLY, true);
    
    // Called last, so the agreement rules get the final say over the flags set above.
    PlusPAgreementFinder.adjustBillingReadOnlyState(this);
    
    
  }  
  
  public void add() throws MXException, RemoteException
  {

    
    // The base add runs first so the owner keys and defaults below land on the initialised row.
    super.add();
    if (getOwner() != null)
    {  
      setValue("siteid", getOwner().getString("siteid"), 11L);
      setValue("orgid", getOwner().getString("orgid"), 11L);
      
      // The chain is tried in order work order, sales order, ticket; for a ticket owner the ticket
      // class comes from the owner's class field.
      if (getOwner().isBasedOn("WORKORDER"))
        setValue("wonum", getOwner().getString("wonum"), 11L);
        else 
            if (getOwner() instanceof PlusPSalesOrderRemote)
               setValue("salesordernum", getOwner().getString("salesordernum"), 11L);
               else 
                   if (getOwner().isBasedOn("TICKET"))
                   {
                       setValue("ticketid", getOwner().getString("ticketid"), 11L);
                       setValue("ticketclass", getOwner().getString("class"), 11L);
                   }
     
      // Runs after the key fields are set, copying the owner's agreement onto this line.
      PlusPAgreementFinder.copyAgreement(null, getOwner(), this);  

    }

    Date cd= MXServer.getMXServer().getDate();
    
    setValue("lineprice", 0.0, 11L);
    setValue("billprice", 0.0, 11L);
    setValue("addedbyprsched", false, 11L);
    setValue("transdate",cd,3L); 
    // The calculation defaults to the external value that maps to ENTERED in the PLUSPGBCALC
    // domain, which keeps lineprice editable in setFieldsReadOnly.
    setValue("calculation", getTranslator().toExternalDefaultValue("PLUSPGBCALC", "ENTERED", this), 3L);

    setFieldFlag(fieldsReadOnlyWhenAdd, READONLY, true);
    // This test uses isBasedOn, not the instanceof test used for the sales order key above.
    if (getOwner() != null && getOwner().isBasedOn("PlusPSalesOrder"))
       setFieldFlag("classStructureId", READONLY, false);
  }  
  
  public void delete(long accessModifier) throws MXException, RemoteException
  {
    BitFlag bf = new BitFlag(accessModifier);
    
    // When bit 2 of the access modifier is set the schedule check is skipped, so internal code can
    // remove schedule-added child lines that users cannot.
    if (!bf.isFlagSet(2L)) 
    {    
      boolean addedByprsched = getBoolean("addedbyprsched"); 
      if (addedByprsched)
        throw new MXApplicationException("pluspservprov", "cannotDeleteFeeAddedByPrSched");  
    }
    

    super.delete(accessModifier);
  }  
  
  public void undelete() throws MXException, RemoteException
  {

    // Unlike delete there is no bypass: any line with addedbyprsched true is refused here.
    boolean addedByprsched = getBoolean("addedbyprsched"); 
    if (addedByprsched)
      throw new MXApplicationException("pluspservprov", "cannotDeleteFeeAddedByPrSched");  
    
    super.undelete();
  }  
  
  protected void save() throws MXException, RemoteException
  {

    MboRemote owner = getOwner();


    if (owner != null)
      if (owner.isBasedOn("WORKORDER"))
      {
        // For a task work order the bill batch checks and the transaction step below use the
        // task's own owner instead.
        if (owner.getBoolean("istask"))
            owner = owner.getOwner();
        // The warning is asked only when lineprice changed, the type is not QUOTE, the owner has
        // bill batch rows, the owner's status is unchanged and this row is modified; a false
        // answer stops the save with recordNotSaved.
        if (owner != null)
            if (isModified("lineprice"))
                if (!"QUOTE".equals(getTranslator().
                        toInternalString("PLUSPGBTRANSTYPE", getString("type"), owner)))
                   if (!owner.getMboSet("pluspbillbatch").isEmpty())
                       if (!owner.isModified("status"))
                          if (this.isModified())
                        if (!((PlusPWORemote)owner).warnAssociatedWithBillBatch())
                            throw new MXApplicationException("pluspservprov", "recordNotSaved");   
      }    
    
      // Audit values are set after the base save, inside the same save pass.
      super.save();


      String pid = getUserInfo().getPersonId();
      Date cd= MXServer.getMXServer().getDate();
      setValue("updatedby", pid, 11L);
      setValue("updatedate", cd, 11L);
          
      String trantype = getTranslator().toInternalString("PLUSPGBTRANSTYPE", getString("type"), this);     

      
      // Transactions are created only for new lines on a work order that has an agreement and
      // whose type is ACTUAL; owner may be the task's parent here.
      if (owner != null)
        if (toBeAdded())  
          if (owner.isBasedOn("WORKORDER"))
              if (!owner.isNull("PLUSPAGREEMENT"))  
                  if (trantype.equals("ACTUAL"))  
                    ((PlusPWORemote)owner).getWOUtil().createTransactions(owner, "PLUSPGBTRANS", this);
      
      MboRemote lineOwer = getLineOwer();
      // Actual-like types add their price into the line owner's actfee sum; every other type only
      // flags the owner's first bill line so its totals are recomputed.
      if ("ACTUAL".equals(trantype) || "ITEM".equals(trantype) || "SVCITEM".equals(trantype)|| "USAGE".equals(trantype) || "ASSET_MGT".equals(trantype))   
      {
        PlusPAgreementFinder.updateOwnerPriceSum(this, getLineOwer(), "actfee", true);
      }  
        else
         {
            if (lineOwer != null)
              {  
                  MboRemote batch = lineOwer.getMboSet("PLUSPBILLLINE").getMbo(0);
                  if (batch != null)
                    if (!isRecalculateTotals())
                      batch.setValue("recalculatetotals", true, NOACCESSCHECK);              
              }               
         }     
                 
      // Relocks the pricing fields after save.
      setFieldFlag(fieldsReadOnlyWhenInitSave, READONLY, true);
        
  }

    /**
     * Finds the record this line belongs to from its own keys: wonum first, then ticketid,
     * otherwise a sales order. Example: a line with wonum W2 under a combined work order W1 fails
     * the key match and is looked up through getWoFromCombined.
     */
    public MboRemote getLineOwer() throws RemoteException, MXException
    {
        String ownertype = null;
        String number = null;
        MboRemote owner = getOwner();
        if (!isNull("wonum"))
        {
            ownertype = "WORKORDER";
        } else
        {
            if (!isNull("ticketid"))
            {
                ownertype = "TICKET";
            } else
            {
                ownertype = "PLUSPSALESORDER";
            }
        }

        if ("WORKORDER".equals(ownertype)) number = "wonum";
            else
                if ("TICKET".equals(ownertype)) number = "ticketid";
            else
                    number = "salesordernum";


       
       // The direct owner is returned when it has the same type and either its key is empty or it
       // equals this line's key.
       if ((owner != null) && (owner.isBasedOn(ownertype)))
        if ((owner.isNull(number)) || (owner.getString(number).equals(getString(number))))
                return owner;
            
       MboRemote line_owner = null;
       if ((owner != null) && (owner.isBasedOn("WORKORDER")))
          line_owner = ((PlusPWORemote)owner).getWoFromCombined(getString(number));

       // Fallback query on the top owner's set, or on this set when there is no owner; tickets
       // match on ticketid and class, other types on their key and siteid. Returns the first row,
       // or null when none matches.
       if (line_owner == null)
       {
         MboSet mboSet = null;
         
         if (owner != null)
         {
          MboRemote topOwner = PlusPAgreementFinder.getTopOwner(owner);
           mboSet = (MboSet) topOwner.getThisMboSet();
         }  
           else
             mboSet = (MboSet)getThisMboSet();
         
         String cond = number+" = :"+number+" and siteid = :siteid";
         if ("ticketid".equals(number))
             cond = "ticketid = :ticketid and class = :ticketclass";
         MboSetRemote lineOwers = mboSet.getSharedMboSet(ownertype, 
           new SqlFormat(this, cond).format());
         line_owner = lineOwers.getMbo(0);
       }


    return line_owner;
  }

    

  /**
   * Upper-case attribute names matched against MboValueInfo.getName() during copy; shared by all
   * instances and filled only once.
   */
  protected static final HashSet<String> skipFieldCopy = new HashSet<String>();
  /**
   * Read without the lock in skipCopyField and copy; the synchronized loader checks it again, so
   * two callers cannot fill the set twice.
   */
  static volatile boolean isHashSetLoaded = false;
    
  /* список полей, которые не должны копироваться при дублировании записи */
  protected static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
  {
    // The flag is set after the names are added. A copy never carries the owner keys, agreement
    // links, billprice or transdate.
    if (isHashSetLoaded)
      return;
    
    skipFieldCopy.add("SALESORDERNUM");
    skipFieldCopy.add("FINANCIALPERIOD");
    skipFieldCopy.add("OWNERSYSID");
    skipFieldCopy.add("SOURCESYSID");
    skipFieldCopy.add("EXTERNALREFID");
    skipFieldCopy.add("SENDERSYSID");
    skipFieldCopy.add("FINCNTRLID");
    skipFieldCopy.add("WONUM");
    skipFieldCopy.add("TICKETID");
    skipFieldCopy.add("TICKETCLASS");
    skipFieldCopy.add("AGREEMENT");
    skipFieldCopy.add("PRICESCHED");
    skipFieldCopy.add("REVNUM");
    skipFieldCopy.add("BILLPRICE");
    skipFieldCopy.add("TRANSDATE");
    isHashSetLoaded = true;
  }
  
  /**
   * Uses copy so the skip set is loaded before any field is copied.
   */
  public MboRemote duplicate() throws MXException, RemoteException 
  {
    return copy();
  }  
  
  /* явно заданные в списке как не требующие копирования поля при дублировании записи */
    protected boolean skipCopyField(MboValueInfo mboValueInfo) throws RemoteException, MXException 
    {
        if (!isHashSetLoaded) 
            loadSkipFieldCopyHashSet();
    
        // True for listed fields, which the copy leaves out; all other fields are copied.
        if (skipFieldCopy.contains(mboValueInfo.getName()))
            return true;
        else
            return false;
    } 

  public void applyPS() throws RemoteException, MXException
  {
    // Applying a price schedule means repricing the line from the owner's current schedule.
    updateLinePrice();
  }  
  
  public void deselectPS() throws RemoteException, MXException
  {
    deselectPS(this, this);
  }  
  
  public void deselectPS(MboRemote source, MboRemote target) throws RemoteException, MXException
  {
    // The calculation is read from this row and translated in the context of source; the prices
    // are zeroed only for tiered or KPI lines whose source has a schedule, so entered prices
    // survive.
    String c = getTranslator().
               toInternalString("PLUSPGBCALC", getString("calculation"), source);
    if ("COUNT".equalsIgnoreCase(c) ||
        "KPI".equalsIgnoreCase(c) ||
        "USAGE".equalsIgnoreCase(c))  
      if (!source.isNull("pricesched"))
      {  
        target.setValue("linePrice", 0.0, NOACCESSCHECK);
        target.setValue("billPrice", 0.0, NOACCESSCHECK);
      }  
      
    
    // The agreement link is always cleared and the price adjustment reset to 0, whatever the
    // calculation.
    target.setValue("priceadj", "0", 11L);
    target.setValueNull("agreement", NOACCESSCHECK);
    target.setValueNull("pricesched", NOACCESSCHECK);
    target.setValueNull("revnum", NOACCESSCHECK);  
  }
  
  public void updateLinePrice() throws RemoteException, MXException
  {
    double lineprice = 0;
    
    MboRemote owner = getOwner();
    // Without an owner nothing is copied and the prices stay as they are.
    if (owner == null) return;
    
    
    String prefix = PlusPAgreementFinder.getFieldPrefix (owner);
    setValue("agreement", owner.getString(prefix+"agreement"),11L);
    setValue("pricesched", owner.getString(prefix+"pricesched"),11L);
    setValue("revnum", owner.getString(prefix+"revnum"),11L);

    // With no schedule row lineprice stays 0, so both prices are set to 0 below; for ENTERED or
    // other calculations the current linePrice is kept and copied into billPrice.
    MboRemote ps = owner.getMboSet("PLUSPPRICESCHED").getMbo(0);
    
    if (ps != null)
    {
      String c = getTranslator().
                 toInternalString("PLUSPGBCALC", getString("calculation"), this);
      if ("COUNT".equalsIgnoreCase(c))          
        lineprice = getPriceScheduleCount(ps);
        else
          if ("KPI".equalsIgnoreCase(c))
            lineprice = getPriceScheduleKPI(ps);
            else
              if ("USAGE".equalsIgnoreCase(c))
                lineprice = getPriceScheduleUsage(ps);
                  else 
                    lineprice = getDouble("linePrice");
    } 
    setValue("linePrice", lineprice, NOACCESSCHECK);
    setValue("billPrice", lineprice, NOACCESSCHECK);     

  }

  /**
   * Prices a COUNT line from the first tier that holds classCountTot and charges classCount at
   * that tier's unitPrice. Example: tiers 0-10 at 5 and 11 up at 4, classCountTot 12, classCount
   * 3: the first tier misses and sets 0, the second gives 3 * 4 = 12.
   */
  private double getPriceScheduleCount(MboRemote ps) throws MXException, RemoteException
  {
    double lineprice = getDouble("linePrice");
    MboRemote node = null;

    int index = getFetchIndex();
    MboSetRemote gbtranss = getThisMboSet();
    // A new row's fetch index is not used; its current position in the set is taken instead, and
    // addNewFixedPrice uses this index to find the parent row.
    if (isNew())
      index = gbtranss.getCurrentPosition();  

    double classcount =getDouble("classCount");
    double classCountTot =getDouble("classCountTot");

    // Any existing fixed-price child is deleted before the tiers are matched, so the chosen tier
    // then adds a fresh one.
    MboRemote child = getChild(gbtranss);
    if (child != null)
      child.delete(NOACCESSCHECK); 
    
    MboSetRemote cnts = ps.getMboSet("PLUSPPSASSETMGT");
    cnts.setQbeExactMatch(true);
    cnts.setQbe("classStructureId", this.getString("classStructureId"));
    cnts.reset();
    
    if (!cnts.isEmpty())
    for (int i = 0; (node = cnts.getMbo(i))!=null; i++)
    {
      double fr = node.getDouble("rangeFrom");
      double tr = node.getDouble("rangeTo");
      double up = node.getDouble("unitPrice");

      
      // A tier with no rangeTo is open-ended and matches any total at or above rangeFrom; a miss
      // on it leaves lineprice unchanged.
      if (node.isNull("rangeTo"))
      {  
        if (classCountTot >= fr)
        { 
          lineprice = classcount*up;
          addNewFixedPrice(gbtranss, node, index);
          return lineprice;
        } 
      }  
        else
        if (classCountTot >= fr && classCountTot <= tr)
        { 
           lineprice = classcount*up;
           addNewFixedPrice(gbtranss, node, index);
           return lineprice;
        } 
        else lineprice = 0;
    }  
    else changedFixedPrice(getChild(gbtranss), 0);
    return lineprice;
  } 
  
  /**
   * Uses the first KPIMAIN row for the caution band and the first schedule row matching kpiName;
   * if either is missing the current linePrice is kept.
   */
  private double getPriceScheduleKPI(MboRemote ps) throws MXException, RemoteException
  {
    double lineprice = getDouble("linePrice");
    
    MboRemote kpimain = this.getMboSet("KPIMAIN").getMbo(0);
    if (kpimain != null) 
    {
      double kpimeasure = getDouble("kpiMeasurement");
      double cmin = kpimain.getDouble("cautionMin");
      double cmax = kpimain.getDouble("cautionMax");
      MboRemote apkpi = null;
      
      MboSetRemote kpis = ps.getMboSet("PLUSPPSASSETPERF");
      kpis.setQbeExactMatch(true);
      kpis.setQbe("kpiName", getString("kpiName"));
      kpis.reset();
  
      if (!kpis.isEmpty())
      {  
        apkpi = kpis.getMbo(0);
        lineprice = getPriceScheduleFromAssetPerf(apkpi, kpimeasure, cmin, cmax);
      }   
    }  
    return lineprice;
  }
  
  /**
   * Same tier rules as the count case, using meterReading as the quantity, meterReadingTot to
   * choose the tier, and tiers filtered by meterName.
   */
  private double getPriceScheduleUsage(MboRemote ps) throws MXException, RemoteException
  {
    double lineprice = getDouble("linePrice");
    MboRemote node = null;
    
    int index = getFetchIndex();
    
    MboSetRemote gbtranss = getThisMboSet();

    if (isNew())
      index = gbtranss.getCurrentPosition();  
    
    MboRemote child = getChild(gbtranss);
    if (child != null)
        child.delete(NOACCESSCHECK); 
  
     
    double classcount =getDouble("meterReading");
    double classCountTot =getDouble("meterReadingTot");
      

    MboSetRemote cnts = ps.getMboSet("PLUSPPSASSETUSE");
    cnts.setQbeExactMatch(true);
    cnts.setQbe("meterName", this.getString("meterName"));
    cnts.reset();
      
    if (!cnts.isEmpty())
    for (int i = 0; (node = cnts.getMbo(i))!=null; i++)
    {
      double fr = node.getDouble("rangeFrom");
      double tr = node.getDouble("rangeTo");
      double up = node.getDouble("unitPrice");
        
      if (node.isNull("rangeTo"))
      {  
        if (classCountTot >= fr)
        { 
          lineprice = classcount*up;  
          addNewFixedPrice(gbtranss, node, index);
          return lineprice;
        } 
      }  
        else
        if (classCountTot >= fr && classCountTot <= tr)
        { 
           lineprice = classcount*up;   
           addNewFixedPrice(gbtranss, node, index);
           return lineprice;
        } 
        else lineprice = 0;
    }  
    else changedFixedPrice(getChild(gbtranss), 0);
      
    return lineprice;
    
  }
  
  
  /**
   * The node argument is the matched tier. An existing child is updated or removed first; only
   * when there is none and the tier has a transtype is a new FIXED line appended, linked to the
   * row at index.
   */
  private void addNewFixedPrice(MboSetRemote gbtranss, MboRemote ps, int index) throws MXException, RemoteException
  {

    boolean transtypeisnotnull = (!ps.isNull("transtype"));
    if (!changedFixedPrice(getChild(gbtranss), ps.getDouble("fixedPrice")))
      if (transtypeisnotnull)
      {
        // addAtEnd can move the set's current row, so moveTo below puts the set back on the priced
        // row.
        MboRemote gbt = gbtranss.addAtEnd();
        gbt.setValue("type", ps.getString("transType"), NOACCESSCHECK);
        gbt.setValue("calculation", getTranslator().
                  toExternalDefaultValue("PLUSPGBCALC", "FIXED", gbt), 3L);
        gbt.setValue("linePrice", ps.getDouble("fixedPrice"), 11L);
        gbt.setValue("billPrice", ps.getDouble("fixedPrice"), 11L);
        gbt.setValue("addedByPrSched", true, 11L);
        gbt.setValue("parentGBTransId", 
                 gbtranss.getMbo(index).getInt("pluspGBTransId"), 11L);
        gbt.setValue("metername", 
                 gbtranss.getMbo(index).getString("metername"), 11L);
        gbt.setValue("classstructureid", 
                 gbtranss.getMbo(index).getString("classstructureid"), 11L);
      }
    gbtranss.moveTo(index);
  }  
  
  /**
   * A positive fixedPrice updates both prices on the child; zero or a negative value deletes it.
   * Both cases return true, so false means no child exists. Example: fixedPrice 0 with a child
   * gives delete and true.
   */
  public boolean changedFixedPrice(MboRemote gbt_child, double fixedPrice) throws MXException, RemoteException
  {
    if (gbt_child != null)
    {
      if (fixedPrice > 0)
      {  
        gbt_child.setValue("linePrice",  fixedPrice, 11L);
        gbt_child.setValue("billPrice",  fixedPrice, 11L);
        return true;
      }   
      else
      {
        gbt_child.delete(NOACCESSCHECK);
        return true;
      }   
    }
    return false;
  }  
  
  public boolean hasChild(MboSetRemote gbTranss) throws MXException, RemoteException
  {
    if (getChild(gbTranss) != null)
      return true;
    return false;
  }

  
  /**
   * Linear scan of the set; returns the first row whose parentGBTransId equals this row's
   * plusPGBTransId, skipping rows already marked for delete.
   */
  public MboRemote getChild(MboSetRemote gbTranss) throws MXException, RemoteException
  {
    MboRemote parent = null;
    MboRemote child = null;
       parent = this; 
    
      if (parent != null)
        for (int i = 0; (child = gbTranss.getMbo(i))!=null; i++)
        {
          if (!child.isNull("parentGBTransId") && !child.toBeDeleted())
            if (child.getInt("parentGBTransId") == parent.getInt("plusPGBTransId"))
               return child;          
        }
    return null;
  }  
  
  public boolean hasParent(MboSetRemote gbTranss) throws MXException, RemoteException
  {
    if (getParent(gbTranss) != null)
      return true;
    return false;
  }
  
  /**
   * Returns the row whose plusPGBTransId equals this row's parentGBTransId, or null when that
   * field is empty or no row matches; rows marked for delete are not skipped.
   */
  public MboRemote getParent(MboSetRemote gbTranss) throws MXException, RemoteException
  {
    MboRemote parent = null;
    MboRemote node = null;
        
    if (this != null)
      if (!this.isNull("parentGBTransId"))
        for (int i = 0; (parent = gbTranss.getMbo(i))!=null; i++)
        {
          if (parent.getInt("plusPGBTransId") == this.getInt("parentGBTransId"))
            return parent;
        }    
    return node;
  }
  
  
  private double getPriceScheduleFromAssetPerf(MboRemote apkpi, double kpimeasure, double cmin, double cmax) throws MXException, RemoteException
  {
    double lineprice = 0.0;
    
    // When cautionMin <= cautionMax the band runs low to high. Example with 80 and 90: 75 gives
    // targetPrice, 95 gives alertPrice, 80 to 90 inclusive gives cautionPrice.
    if (cmin <= cmax)
    {
     if (kpimeasure < cmin)
        lineprice = apkpi.getDouble("targetPrice");
        else 
           if (kpimeasure > cmax)
              lineprice = apkpi.getDouble("alertPrice");
              else 
                 lineprice = apkpi.getDouble("cautionPrice");    
    }   
      else
      {
        // With the bounds reversed the prices swap ends. Example with cautionMin 90 and cautionMax
        // 80: 75 gives alertPrice, 95 gives targetPrice, 80 to 90 gives cautionPrice.
        if (kpimeasure < cmax)
          lineprice = apkpi.getDouble("alertPrice");
          else 
             if (kpimeasure > cmin)
                lineprice = apkpi.getDouble("targetPrice");
                else 
                   lineprice = apkpi.getDouble("cautionPrice"); 
        
      }   
    
    return lineprice;      
  }  
  
  
  /* Создание копии записи GBTrans */
  public MboRemote copy() throws MXException, RemoteException 
  {  
    // The skip set is filled before the base copy asks skipCopyField about each field.
    if (!isHashSetLoaded) loadSkipFieldCopyHashSet();
    return super.copy();
  } 
    
    public void propagateKeyValue(String field, String value) throws MXException, RemoteException {
       // Only the sales order key is taken; any other field name is ignored.
       if ("salesordernum".equalsIgnoreCase(field))
           setValue("salesordernum", value, 11L);
    }
    
    /**
     * Unlocks and requires only the field group for the line's calculation and locks the rest;
     * each helper gets the lock flag first and isAdded second. Example: KPI with isAdded true
     * clears and locks the count and usage fields while the KPI fields become writable and
     * required.
     */
    public void setFieldsReadOnly(boolean isAdded) throws MXException, RemoteException {
      String calculation = getTranslator().toInternalString("PLUSPGBCALC", getString("calculation"), this);
      if ("COUNT".equalsIgnoreCase(calculation)){
            setFieldsCount(false, isAdded);
            setFieldsKPI(true, isAdded);
            setFieldsUsage(true, isAdded);
        }else if ("KPI".equalsIgnoreCase(calculation)){
            setFieldsCount(true, isAdded);
            setFieldsKPI(false, isAdded);
            setFieldsUsage(true, isAdded);
        }else if ("USAGE".equalsIgnoreCase(calculation)) {
            setFieldsCount(true, isAdded);
            setFieldsKPI(true, isAdded);
            setFieldsUsage(false, isAdded);
        }else {
            setFieldsCount(true, isAdded);
            setFieldsKPI(true, isAdded);
            setFieldsUsage(true, isAdded);
        }
        
        // lineprice is editable only for ENTERED lines; every other calculation derives it.
        if ("ENTERED".equalsIgnoreCase(calculation)){
            setFieldFlag("lineprice", READONLY, false);
        }else {
            setFieldFlag("lineprice", READONLY, true);
        }
      
    }

    /**
     * The first argument sets READONLY on the fields and REQUIRED to its opposite. Values are
     * nulled only when both arguments are true. Related CLASSSTRUCTURE rows are made writable
     * either way.
     */
    private void setFieldsCount(boolean isAdded, boolean isAdded2) throws MXException, RemoteException {
        if (isAdded && isAdded2){
            setValueNull("classstructure"+"."+"hierarchyPath", 11L);
            setValueNull("classCount", 11L);
            setValueNull("classCountTot", 11L);
        }
        MboSetRemote set = getMboSet("CLASSSTRUCTURE");
        if(set != null) {
          for(int i = 0; i < set.count(); i++)
          {
              MboRemote mbo = set.getMbo(i);
              mbo.setFlag(READONLY, false);
          }
        }
        String fields[] = {"classstructure"+"."+"hierarchyPath", "classCount", "classCountTot"};
        setFieldFlag(fields, READONLY, isAdded);
        setFieldFlag(fields, MboConstants.REQUIRED, !isAdded);
        
    }
    
    /**
     * Same pattern as setFieldsCount, without related rows to unlock.
     */
    private void setFieldsKPI(boolean isAdded, boolean isAdded2) throws MXException, RemoteException {
        if (isAdded && isAdded2){
            setValueNull("KPIName", 11L);
            setValueNull("KPIMeasurement", 11L);
        }
      
        String fields[] = {"KPIName", "KPIMeasurement"}; 
        setFieldFlag(fields, READONLY, isAdded);
        setFieldFlag(fields, MboConstants.REQUIRED, !isAdded);
    }
    
    /**
     * Same pattern again, for the meter fields.
     */
    private void setFieldsUsage(boolean isAdded, boolean isAdded2) throws MXException, RemoteException {
        if (isAdded && isAdded2){
            setValueNull("meterName", 11L);
            setValueNull("meterReading", 11L);
            setValueNull("meterReadingTot", 11L);
        }
        String fields[] = {"meterName", "meterReading", "meterReadingTot"};
        setFieldFlag(fields, READONLY, isAdded);
        setFieldFlag(fields, MboConstants.REQUIRED, !isAdded);
    }

    public void appValidate() throws MXException, RemoteException {
        String calculation = getTranslator().toInternalString("PLUSPGBCALC", 
                                                              getString("calculation"), 
                                                              this);
        // REQUIRED goes on classstructureid before the base validation runs and is not
        // cleared here.
        if ("COUNT".equalsIgnoreCase(calculation))
            setFieldFlag("classstructureid", MboConstants.REQUIRED, true);      
      
      super.appValidate();
    }
    
    /**
     * Returns true when there is no line owner, no bill line or no bill batch; false only when the
     * first bill line is APPROVED or RESOLVED and the first batch is BILLED.
     */
    private boolean isPossibleToDelete() throws RemoteException, MXException 
     {
         
         
        boolean res = true;  
        MboRemote ownline = getLineOwer();
       
        if (ownline == null)
            return res;
        
        MboRemote billline = null; 
        MboSetRemote blset = ownline.getMboSet("PLUSPBILLLINE");
        if (blset != null) 
            billline = blset.getMbo(0);
        
         MboRemote billbatch = null;
         // getMboWithoutTotalUpdate reads the first batch through the bill batch set's own method
         // instead of the plain getMbo.
         PlusPBillBatchSetRemote mbs = (PlusPBillBatchSetRemote)ownline.getMboSet(
                 "PLUSPBILLBATCH");
         if (mbs != null)  
             billbatch = mbs.getMboWithoutTotalUpdate(0);
        
           
         
         if ((billline != null) && (billbatch != null))   
         {  
           String sta = billline.getString("status");
            
            
           boolean isLineAppr = ("APPROVED".equals(getTranslator().
               toInternalString("PLUSPBILLLINEST", sta, billline)))||
                                ("RESOLVED".equals(getTranslator().
               toInternalString("PLUSPBILLLINEST", sta, billline)));      

           String bba = billbatch.getString("status");
            
           boolean isBBBil = "BILLED".equals(getTranslator().
               toInternalString("PLUSPBILLBATCHST", bba, billbatch));
                 
           if (isLineAppr && isBBBil)
             res = false;
         }
        return res;    
    } 
}
