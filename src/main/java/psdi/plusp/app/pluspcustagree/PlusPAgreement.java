/*
 * Business object for one revision of a customer agreement, identified by agreement, orgid and
 * revision number. Its internal status decides which header fields, price schedules and bill
 * schedules can be edited. New records start as DRAFT revision 0. A status change can turn a
 * future-dated approval into WSTART, retire the prior approved revision as REVISED, and pass the
 * status on to the price schedules. Revising duplicates the record, terms, bill schedules and
 * price schedules into a PNDREV copy. All instances share a static set of editable statuses and a
 * lazily loaded set of fields skipped on copy.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;

public class PlusPAgreement extends PlusPAgreeStatusMbo implements PlusPAgreementRemote
{
  /**
   * These fields are locked in init for every record; revisioncomments is unlocked again only
   * while the status is PNDREV.
   */
  private final String[] readOnlyDefault = { "revisionnum", "revisioncomments", "changeddate", "changedby", "pretaxtotal", "totaltax", "totalbilled"  };
  private final String[] mandatoryFields = { "startdate"};
  /**
   * Internal statuses under which header fields and the price and bill schedule sets stay
   * editable; the first constructor fills it.
   */
  public static final HashSet<String> editableStatusList = new HashSet<String>();

  private void calcTotals() throws RemoteException, MXException
	{
	}
  
  public PlusPAgreement(MboSet ms) throws MXException, RemoteException
  {
    super(ms);
    // The empty check and the adds run under the set's lock, so only one thread populates it.
    synchronized (editableStatusList) {
      if (editableStatusList.isEmpty()) {
        editableStatusList.add("WAPPR");
        editableStatusList.add("DRAFT");
        editableStatusList.add("PNDREV");
      }
    }

  }

  /**
   * Flags are applied in order: defaults, then status-based locks, then key fields, and each later
   * setFieldFlag overrides an earlier one for the same field.
   */
  public void init() throws MXException
  {
    super.init();

    this.setFieldFlag(this.mandatoryFields, MboConstants.REQUIRED, true);
    this.setFieldFlag(this.readOnlyDefault, MboConstants.READONLY, true);
    this.setFieldFlag("customer", MboConstants.REQUIRED, true);

    try
    {
      String status = getInternalStatus();
      // A pending revision is the one state in which revision comments can be typed.
      if ((status != null) && ("PNDREV".equals(status))) {
        setFieldFlag("revisioncomments", MboConstants.READONLY, false);
      }
      // New records skip this and keep the defaults set above.
      if ((status != null) && (!this.isNew()))
      {
        fieldAccessForStatus(status);
      }
      // This runs after fieldAccessForStatus, whose list also holds CUSTOMER and AGREEMENT, so for
      // saved records these two always end up locked whatever the status.
      if (!this.isNew())
      {
        setFieldFlag(new String[] {"customer","agreement"}, MboConstants.READONLY, true);
      } else {
        setFieldFlag(new String[] {"customer","agreement"}, MboConstants.READONLY, false);
      }
      if (!isNew()){
      // When billing ends with the cycle, the end day is blank and locked.
      if(getBoolean("endbillcycle")){
    	  // Clears the default value for billendday
    	  setValueNull("billendday",11L);
    	  this.setFieldFlag("billendday",MboConstants.READONLY,true);
      }}
      calcTotals();
    }
    catch (Exception x)
    {
      // A failure anywhere in the status handling is printed and not rethrown, so init still
      // completes.
      x.printStackTrace();
    }
  }

  /**
   * Seeds a new agreement as DRAFT revision 0, stamped with the session date as change, status and
   * start date, with every total at zero.
   */
  public void add() throws MXException, RemoteException
  {
    super.add();
    setValue("status", toExternalAgreeStatus("DRAFT"), 11L);
    setValue("revisionnum", "0", 11L);
    setValue("changedby", getUserInfo().getPersonId(), 11L);
    Date d = MXSession.getSession().getDate();
    setValue("changeddate", d, 11L);
    setValue("statusdate", d, 11L);
    setValue("startdate", d, 11L);
    
    // Customer stays editable only while the record is new.
    if (!isNew()){
	    	setFieldFlag(new String[] {"customer"}, MboConstants.READONLY, true);
	      } else {
	    	  setFieldFlag(new String[] {"customer"}, MboConstants.READONLY, false);
	      }
    setValue("PRETAXTOTAL", 0.0D, 11L);
	 setValue("REVPRETAXTOTAL", 0.0D, 11L);
    setValue("TOTALTAX", 0.0D, 11L);
    setValue("TOTALBILLED", 0.0D, 11L);
  }

  /**
   * Counts rows with the same agreement, orgid and customer whose status is any external synonym
   * of PNDREV, so this record counts too if it is PNDREV itself.
   */
  public boolean isPendingRevision() throws RemoteException, MXException
  {
    MboSetRemote pndRevAgrSet = getMboSet("$PNDREVAGMT", "PLUSPAGREEMENT");
    pndRevAgrSet.setQbeExactMatch(true);
    pndRevAgrSet.setQbe("status", getTranslator().toExternalList("PLUSPAGREESTATUS", "PNDREV"));
    pndRevAgrSet.setQbe("agreement", getString("agreement"));
    pndRevAgrSet.setQbe("orgid", getString("orgid"));
    pndRevAgrSet.setQbe("customer", getString("customer"));

    // reset applies the QBE before count runs.
    pndRevAgrSet.reset();
    return pndRevAgrSet.count() > 0;
  }

  /**
   * Only APPR or EXPIRE agreements can be revised; a null or other status returns false.
   */
  public boolean canRevise() throws RemoteException, MXException
  {
    String status = toInternalAgreeStatus(getString("status"));
    if (status == null) {
      return false;
    }
    if ((!status.equalsIgnoreCase("APPR")) && (!status.equalsIgnoreCase("EXPIRE")))
    {
      return false;
    }
    MboSetRemote pndRevAgrSet = getMboSet("$pndRevAgreement", "PLUSPAGREEMENT", "agreement = :agreement and orgid=:orgid and status in (select value from synonymdomain where maxvalue in ('PNDREV','WSTART') and domainid='" + getStatusListName() + "')");
    // A pending or waiting revision of the same agreement and org makes this throw onlyOnePndRev
    // instead of returning false.
    if (!pndRevAgrSet.isEmpty())
    {
      throw new MXApplicationException("pluspagree", "onlyOnePndRev");
    }
    return true;
  }

  public boolean apprRevAlreadyExists() throws RemoteException, MXException
  {
    // Matches any revision of this agreement and org whose status maps to APPR, this record
    // included.
    MboSetRemote apprRevAgrSet = getMboSet("$pndRevAgreementRev", "PLUSPAGREEMENT", "agreement = :agreement and orgid=:orgid  and status in (select value from synonymdomain where maxvalue in ('APPR') and domainid='" + getStatusListName() + "')");
    apprRevAgrSet.reset();

    return apprRevAgrSet.count() > 0;
  }

  /**
   * Supplies the PLUSPAGMTSTATUS set as the status history for the superclass.
   */
  protected MboSetRemote getStatusHistory()
    throws MXException, RemoteException
  {
    return getMboSet("PLUSPAGMTSTATUS");
  }

  /**
   * After the superclass records the change, the status may be adjusted by date and revision; the
   * result is then passed to every price schedule and a success warning is queued on the owning
   * set.
   */
  public void changeStatus(String status, Date statusDate, String memo, long accessModifier)
    throws MXException, RemoteException
  {
    super.changeStatus(status, statusDate, memo, accessModifier);
  
    String internalStatus = toInternalAgreeStatus(status);
    Date startdate = getDate("startDate");
    if (startdate != null)
    {
      Date today = MXSession.getSession().getDate();
      // Example: approved today with a start date next month, the row becomes WSTART instead of
      // APPR, and the price schedules below also receive WSTART.
      if ((startdate.after(today)) && (internalStatus.equals("APPR"))) {
        // Approved before the start date: wait for the start
        status = toExternalAgreeStatus("WSTART");
        this.setValue("status", status, MboConstants.NOACCESSCHECK);
        this.setValue("statusdate", today, MboConstants.NOACCESSCHECK);
      }
      else if (("APPR".equals(internalStatus)) && (getInt("revisionnum")>0)){
        String sWhere = "agreement = :agreement and orgid=:orgid and revisionnum < :revisionnum and status in (select value from synonymdomain where maxvalue='APPR' and domainid='" + getStatusListName() + "')";
        MboSetRemote pndRevAgrSet = getMboSet("$prevRevisionAgreement", "PLUSPAGREEMENT", sWhere);

        pndRevAgrSet.setOrderBy("revisionnum desc");
        pndRevAgrSet.reset();
        PluspAgreeStateful alreadyApprovedAgr = (PluspAgreeStateful)pndRevAgrSet.getMbo(0);
        if (alreadyApprovedAgr != null)
        {
          alreadyApprovedAgr.setRevision(true);

          alreadyApprovedAgr.changeMaxStatus("REVISED", MXServer.getMXServer().getDate(), getMessage("pluspagree", "revised"), 11L);
            
          alreadyApprovedAgr.setValue("historyflag", true, MboConstants.NOACCESSCHECK);
        }
      }
    }
    PlusPPriceSchedSet  priceSchedSet = null;
    // A revision uses the regular relationship set; otherwise a set named $psscheds is built from
    // that relationship's where-clause.
    if (isRevision())      
        priceSchedSet = (PlusPPriceSchedSet) getMboSet("PLUSPPRICESCHED");    
    else
        priceSchedSet = (PlusPPriceSchedSet) getMboSet("$psscheds","PLUSPPRICESCHED",getMboSet("PLUSPPRICESCHED").getRelationship());
    PlusPPriceSched m = null;
    // Walks indexes from 0 until getMbo returns null.
    for (int i = 0; (m = (PlusPPriceSched)priceSchedSet.getMbo(i)) != null; i++)
    {
      m.changeStatus(status, statusDate, memo, 11L);
    }

    Object[] params = { getString("agreement") };
    // With bidirectional text enabled, the agreement value is wrapped for the user's language
    // before it goes into the message.
    if (BidiUtils.isBidiEnabled()) {
      params[0] = BidiUtils.buildAndPush(getName(), "agreement", (String)params[0],getUserInfo().getLangCode());
    }
    MboSet agreements = (MboSet)getThisMboSet();
    MXApplicationException msg = new MXApplicationException("pluspservprov", "StatusChangeSuccess", params);
    agreements.addWarning(msg);
  }

  /**
   * Flags this record as a revision so duplicate() assigns the next revision number, then fills
   * the copy and moves it to PNDREV; the flag is cleared on this record at the end, and the copy
   * is returned.
   */
  public PlusPAgreementRemote reviseAgreement(String pndRevDesc, String pndRevDescLongDesc)
    throws MXException, RemoteException
  {
    setRevision(true);
    PlusPAgreement agrCopy = (PlusPAgreement)duplicate();
    agrCopy.setValue("revisioncomments", pndRevDesc, 11L);

    if ((pndRevDescLongDesc != null) && (pndRevDescLongDesc.trim().length() > 0)) {
      agrCopy.setValue("revisioncomments_longdescription", pndRevDescLongDesc, 11L);
    	}

    // These fields are all in skipFieldCopy, so they are set explicitly from the source.
    agrCopy.setValue("description",getString("description"));  
    agrCopy.setValue("description_longdescription",getString("description_longdescription"));
    agrCopy.setValue("customerporef",getString("customerporef"));  
    agrCopy.setValue("agreement",getString("agreement"), 11L);
    

    // The copy is flagged before its status change, which makes changeStatus use the regular price
    // schedule relationship.
    agrCopy.setRevision(true);
    agrCopy.changeStatus(toExternalAgreeStatus("PNDREV"), MXServer.getMXServer().getDate(), getMessage("pluspagree", "pendingRevision"), 11L);
    // The totals are also in skipFieldCopy, so they are carried over by hand after the status
    // change.
    agrCopy.setValue("PRETAXTOTAL", getDouble("PRETAXTOTAL"), 11L);
    agrCopy.setValue("TOTALTAX", getDouble("TOTALTAX"), 11L);
    agrCopy.setValue("TOTALBILLED", getDouble("TOTALBILLED"), 11L);
    setRevision(false);

    return agrCopy;
  }

  public void initRelationship(String name, MboSetRemote ms)
    throws MXException, RemoteException
  {
    super.initRelationship(name, ms);
    // Every relationship set initialized here also gets its read-only flag from the current
    // status.
    setRelatedMboEditability(name, ms);
  }

  protected void setRelatedMboEditability(String id, MboSetRemote ms) throws MXException, RemoteException {
    // Only price and bill schedule sets are touched: editable in WAPPR, DRAFT or PNDREV, read-only
    // otherwise; with a null status the flag is left as it was.
    if ((id.equalsIgnoreCase("PLUSPPRICESCHED")) || (id.equalsIgnoreCase("PLUSPBILLSCHEDULE"))) {
      String internalStatus = getInternalStatus();
      if (internalStatus != null)
        if (editableStatusList.contains(internalStatus))
          ms.setFlag(MboConstants.READONLY, false);
        else
          ms.setFlag(MboConstants.READONLY, true);
    }
  }

  public boolean isStatusEditable()
    throws MXException, RemoteException
  {
    String status = getInternalStatus();
    // A null status is not in the set, so it returns false.
    if (editableStatusList.contains(status))
    {
      return true;
    }
    return false;
  }

  /**
   * Locks or unlocks the whole header list together, depending on whether the given internal
   * status is editable.
   */
  public void fieldAccessForStatus(String statusName) throws RemoteException {
    String[] readOnlyFields = { "AGREEMENT", "DESCRIPTION", "PAYMENTTERMS", "BILLCYCLE", "STARTDATE", "ENDDATE", "RENEWALDATE", "CURRENCYCODE", "TOTALBASEBILLED", "TOTALVALUE", "CUSTOMER", "CANEXCEEDVALUE", "CONDFOREXTEND", "AUTOEXTENDPERIOD" , "VENDTERMALLOWED" , "CUSTTERMALLOWED" , "CUSTNOTIFYPERIOD" , "VENDORREFNUM" , "AGREEMENTMAXIMUM" , "CUSTOMERPOREF", "SHOWCOST", "BILLENDDAY", "ENDBILLCYCLE" };

    if (editableStatusList.contains(statusName))
      setFieldFlag(readOnlyFields, MboConstants.READONLY, false);
    else
      setFieldFlag(readOnlyFields, MboConstants.READONLY, true);
  }

  /**
   * The superclass check runs first; approved or revised agreements then throw with the status in
   * the message, and every other status can be deleted.
   */
  public void canDelete() throws MXException, RemoteException
  {
    super.canDelete();
    String status = toInternalAgreeStatus(getString("status"));

    if (("APPR".equalsIgnoreCase(status)) || ("REVISED".equalsIgnoreCase(status)))
    {
      Object[] params = { status };

      if (BidiUtils.isBidiEnabled()) {
        params[0] = BidiUtils.buildAndPush(getName(), "status", (String)params[0],getUserInfo().getLangCode()); }
      throw new MXApplicationException("pluspservprov", "cannotDeleteStatus", params);
    }
  }

  public void delete(long accessModifier) throws MXException, RemoteException
  {
    // Deletion cascades to price schedules, status history rows and terms.
    super.delete(accessModifier);
    MboSetRemote priceSchedSet = getMboSet("PLUSPPRICESCHED");
    priceSchedSet.deleteAll();
    MboSetRemote termsSet = getMboSet("PLUSPAGMTSTATUS");
    termsSet.deleteAll();
    MboSetRemote termSet = getMboSet("PLUSPAGMTTERMS");
    termSet.deleteAll();
  }

  public Hashtable<String, Exception> validateAttributes() throws RemoteException
  {
    return super.validateAttributes();
  }

  protected void save() throws MXException, RemoteException
  {
    // Customer is locked before saving, so it stays read-only from then on.
    this.setFieldFlag(new String[] {"customer"}, MboConstants.READONLY, true);
    super.save();
  }

  @Override
  protected boolean skipCopyField(MboValueInfo atrInfo) throws RemoteException, MXException {
    // A field is skipped when the superclass skips it or its name is in skipFieldCopy, which is
    // loaded on first use.
    if (super.skipCopyField(atrInfo)) {
      return true;
    }
    if (!isHashSetLoaded) {
      loadSkipFieldCopyHashSet();
    }
    if (skipFieldCopy.contains(atrInfo.getName())) {
      return true;
    }
    return false;
  }

  protected final static HashSet<String> skipFieldCopy = new HashSet <String>();
  static volatile boolean isHashSetLoaded = false;

  /**
   * The second check inside the synchronized method keeps concurrent first calls from loading
   * twice; the volatile flag is set last, so a reader that sees true finds the set filled.
   */
  protected static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
    if (isHashSetLoaded)
      return;
    skipFieldCopy.add("CHANGEDDATE");
    skipFieldCopy.add("CHANGEDBY");
    skipFieldCopy.add("PRETAXTOTAL");
    skipFieldCopy.add("TOTALTAX");
    skipFieldCopy.add("TOTALBILLED");
    skipFieldCopy.add("REVPRETAXTOTAL");
    skipFieldCopy.add("AGREEMENT");
    skipFieldCopy.add("CUSTOMERPOREF");
    skipFieldCopy.add("REVISIONNUM");
    skipFieldCopy.add("STATUS");
    skipFieldCopy.add("LASTBILLDATE");
    skipFieldCopy.add("REVISIONCOMMENTS");
    skipFieldCopy.add("REVISIONCOMMENTS_LONGDESCRIPTION");
    skipFieldCopy.add("DESCRIPTION");
    skipFieldCopy.add("DESCRIPTION_LONGDESCRIPTION");    
    isHashSetLoaded = true;
  }

  public MboRemote duplicate() throws MXException, RemoteException
  {
    // Copying is refused while this record has unsaved changes.
    if (toBeSaved()) { throw new MXApplicationException("jspmessages", "cancelactionsave");
    }
    
    MboSetRemote customerSet = getMboSet("$cust", "PLUSPCUSTOMER", "customer = :customer");
    // With no matching customer the INACTIVE check is skipped.
    MboRemote customer = customerSet.count() > 0 ? customerSet.getMbo(0) : null;
    if (customer != null)
      if (getTranslator().toInternalString("PLUSPCUSTSTATUS", customer.getString("status")).equalsIgnoreCase("INACTIVE")) {
        throw new MXApplicationException("pluspservprov", "invalidCustStatusTo");
      }
    
    // The copy gets the next revision number when this record is a revision, else 0.
    MboRemote newMbo = copy();
    if (isRevision()) {
      newMbo.setValue("revisionnum", getNewRevisionNumber(), 11L);
    } else {
      newMbo.setValue("revisionnum", "0", 11L); }
    // Terms are re-read before they are copied under the new record.
    getMboSet("PLUSPAGMTTERMS").reset();

    getMboSet("PLUSPAGMTTERMS").copy(newMbo.getMboSet("PLUSPAGMTTERMS"));
    
    getMboSet("PLUSPBILLSCHEDULE").copy(newMbo.getMboSet("PLUSPBILLSCHEDULE"));

    // Copy the price schedules keeping their keys
    PlusPPriceSchedSetRemote oldMboSet = (PlusPPriceSchedSetRemote)getMboSet("$PLUSPPRICESCHED_rev_no_filter", "PLUSPPRICESCHED", getMboSet("PLUSPPRICESCHED").getRelationship());
    oldMboSet.reset();
    // Autokeying is turned off on both sets for the copy, and each set's previous flag is restored
    // afterwards.
    boolean IsOldKeyed = oldMboSet.setAutoKeyFlag(false);
    PlusPPriceSchedSetRemote newMboSet = (PlusPPriceSchedSetRemote)newMbo.getMboSet("PLUSPPRICESCHED");
    boolean IsNewKeyed = newMboSet.setAutoKeyFlag(false);
    oldMboSet.copy(newMboSet);
    newMboSet.setAutoKeyFlag(IsNewKeyed);
    oldMboSet.setAutoKeyFlag(IsOldKeyed);

    return newMbo;
  }

  public void copyTerms(MboSetRemote fromTerms) throws MXException, RemoteException {
    // Returns at once when the source is empty or nothing in it is selected; otherwise each
    // selected, not-deleted term becomes a new PLUSPAGMTTERMS row with its org, term id and
    // descriptions.
    if (fromTerms.isEmpty())
      return;
    Vector toInsert = fromTerms.getSelection();
    if (toInsert.size() == 0) {
      return;
    }
    String[] copyFrom = { "orgid", "termid", "description", "description_longdescription"};
    String[] copyTo = { "orgid", "termid", "description", "description_longdescription"};
    // The existing relationship set is reused if it has already been built.
    MboSetRemote toTerms = getInstanciatedMboSet("PLUSPAGMTTERMS");
    if (toTerms == null)
      toTerms = getMboSet("PLUSPAGMTTERMS");
    ArrayList temp = new ArrayList();
    MboRemote toTerm;
    try {
      for (int i = 0; i < toInsert.size(); i++)
      {
        MboRemote fromTerm = (MboRemote)toInsert.get(i);
        if ((!fromTerm.toBeDeleted()) && (fromTerm.isSelected()))
        {
          toTerm= toTerms.add();
          temp.add(toTerm);
          for (int j = 0; j < copyFrom.length; j++)
          {
        	  
            String fromValue = fromTerm.getString(copyFrom[j]);
            toTerm.setValue(copyTo[j], fromValue);
          }
          
          // With a linked TERM record, termid is locked, and the descriptions are locked too when
          // that term's canedit is false; without one, all fields stay editable.
          MboRemote term = toTerm.getMboSet("TERM").getMbo(0);
          if (term != null) {
            if (!term.getBoolean("canedit")) {
              toTerm.setFieldFlag("description", MboConstants.READONLY, true);
              toTerm.setFieldFlag("description_longdescription", MboConstants.READONLY, true);
            }
            toTerm.setFieldFlag("termid", MboConstants.READONLY, true);
          }
        }
      }
    }
    catch (MXException ex) {
      // Remove the terms added so far
      for (int i = 0; i < temp.size(); i++) {
        toTerm = (MboRemote)temp.get(i);
        toTerms.deleteAndRemove(toTerm);
      }
      // The error is rethrown after the undo, so a failed call leaves none of its rows behind.
      throw ex;
    }
  }

  public void incrementPreTaxTotal(double totalcost) throws MXException, RemoteException
  {
    // A null total counts as 0: null plus 250.0 stores 250.0, and adding -50.0 afterwards stores
    // 200.0.
    double pretaxtotal = isNull("PRETAXTOTAL") ? 0.0D : getDouble("PRETAXTOTAL");
    pretaxtotal += totalcost;

    setValue("PRETAXTOTAL", pretaxtotal, MboConstants.NOACCESSCHECK);
    
  }
  
  public void incrementRevPreTaxTotal(double totalcost) throws MXException, RemoteException
	{
	  // Same running-total rule applied to REVPRETAXTOTAL.
	  double pretaxtotal = isNull("REVPRETAXTOTAL") ? 0.0D : getDouble("REVPRETAXTOTAL");
	  pretaxtotal += totalcost;
	  setValue("REVPRETAXTOTAL", pretaxtotal, 11L);
	}

  public void incrementTaxTotal(double taxcost) throws MXException, RemoteException
  {
    // Same running-total rule applied to TOTALTAX.
    double taxtotal = isNull("TOTALTAX") ? 0.0D : getDouble("TOTALTAX");
    taxtotal += taxcost;
    setValue("TOTALTAX", taxtotal, MboConstants.NOACCESSCHECK);
  }



  /**
   * Reads saved revisions of this agreement and org in a standalone set, highest first, and
   * returns that number plus one: revisions 0, 1 and 2 give 3, and none gives 1.
   */
  public int getNewRevisionNumber() throws MXException, RemoteException {
    int newRevNum = 0;
    MboSetRemote pagreementSet = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", getUserInfo());
    try {
      pagreementSet.setWhere(new SqlFormat(this, "agreement=:agreement and orgid=:orgid").format());
      pagreementSet.setOrderBy("revisionnum desc");
      pagreementSet.reset();
      MboRemote pagreement = pagreementSet.getMbo(0);
      if (pagreement != null) {
        newRevNum = pagreement.getInt("revisionnum");
      }
    } finally {
      // The standalone set is closed even when the query throws.
      pagreementSet.close();
    }
    newRevNum++;
    return newRevNum;
  }


  public void canPerformEdit()
    throws MXException
  {
    // Throws an access error unless the status is editable; a RemoteException is printed and
    // rethrown as an application error that carries its message.
    try
    {
      if (!isStatusEditable()) {
        throw new MXAccessException("pluspservprov", "invalidStatusTo");
      }
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
      String keys[] = new String[1];
      keys[0] = e.getMessage();
      throw new MXApplicationException("system", "remoteexception", keys);
    }
  }

  public void changeChildrenStatus(String status, Date changeDate, String memo, long accessModifier) throws MXException, RemoteException
  {
  }
  /**
   * Per-instance flag, so the change date and user are stamped only on the first modify of this
   * object.
   */
  boolean isModified = false;

  public void modify() throws MXException, RemoteException
  {
    super.modify();
    if(!isModified){
    	isModified = true;
    	setValue("changeddate",MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
    	setValue("changedby",getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
    }
  }
}
