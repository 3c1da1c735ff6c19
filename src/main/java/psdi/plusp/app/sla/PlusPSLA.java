/*
 * Extends the base SLA record so that it also acts as a service agreement, and hands most of its
 * lifecycle work (init, add, delete, duplicate, save, classification, asset and location links) to
 * a shared PlusPServiceAgreementUtil built around this record. It keeps slanum equal to sanum,
 * resets copies to draft status, and keeps a single linked escalation in step with the SLA's
 * active state when the status changes. It builds the SQL conditions for that escalation and its
 * reference points from the object the SLA applies to and the commitment type. It also narrows the
 * asset and location pick lists to rows not yet linked to this SLA.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import psdi.app.escalation.EscalationRemote;
import psdi.app.sla.SLA;
import psdi.app.sla.SLAUtil;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPSLA extends SLA
  implements PlusPSLARemote, PlusPServiceAgreementRemote
{
  /**
   * Helper built in the constructor around this record, so each delegated call works on this same
   * SLA.
   */
  private PlusPServiceAgreementUtil util = null;

  public PlusPSLA(MboSet ms)
    throws MXException, RemoteException
  {
    super(ms);
    this.util = new PlusPServiceAgreementUtil(this);
  }

  public void init()
    throws MXException
  {
    super.init();
    this.util.init();
  }

  public void add()
    throws MXException, RemoteException
  {
    super.add();
    this.util.add();

    getMboValue("sanum").setFlag(MboConstants.REQUIRED, true);
    getMboValue("slatype").setFlag(MboConstants.REQUIRED, true);
    getMboValue("createdate").setFlag(MboConstants.REQUIRED, true);
    getMboValue("createby").setFlag(MboConstants.REQUIRED, true);
    getMboValue("changedate").setFlag(MboConstants.REQUIRED, true);
    getMboValue("changeby").setFlag(MboConstants.REQUIRED, true);
    // slanum is copied from sanum so the base SLA key and the agreement number stay equal, and
    // servicetype is fixed to SLA for every new row.
    setValue("slanum", getString("sanum"), 11L);
    setValue("servicetype", "SLA", 11L);
  }

  public void delete(long accessModifier) throws MXException, RemoteException {
    super.delete(accessModifier);
    this.util.delete(accessModifier);
  }

  public MboRemote duplicate() throws MXException, RemoteException
  {
    // The base copy goes through the helper first, then its status is reset to the external value
    // of DRAFT, and enableFields(null) recomputes which fields the copy may edit.
    PlusPSLA newMbo = (PlusPSLA)this.util.duplicate(super.duplicate());
    newMbo.setValue("status", getTranslator().toExternalDefaultValue("SLASTATUS", "DRAFT", this), 11L);
    newMbo.enableFields(null);

    return newMbo;
  }

  protected boolean skipCopyField(MboValueInfo mvi)
    throws RemoteException, MXException
  {
    // Neither number is copied, so a duplicate never keeps this record's sanum or slanum.
    if ((this.util.skipCopyField(mvi)) || (mvi.getAttributeName().equalsIgnoreCase("SLANUM")) || (mvi.getAttributeName().equalsIgnoreCase("SANUM")))
    {
      return true;
    }

    return super.skipCopyField(mvi);
  }

  public void changeStatus(String status, boolean memo) throws MXException, RemoteException {
    String previousStatus = getString("status");
    // Setting the same status again, ignoring case, does nothing unless a memo flag is given.
    if ((previousStatus != null) && (status != null) && (previousStatus.equalsIgnoreCase(status)) && (!memo))
    {
      return;
    }
    super.changeStatus(status, memo);
    EscalationRemote esc = (EscalationRemote)getMboSet("ESCALATION").getMbo(0);
    // The escalation is toggled only when it disagrees with the SLA: the SLA is active but the
    // escalation is not, or the SLA is inactive, the escalation is active and memo is true.
    if ((esc != null) && (((isActive()) && (!esc.isEscalationActive())) || ((!isActive()) && (esc.isEscalationActive()) && (memo))))
    {
      String stat = getString("status");
      String intStatus = getTranslator().toInternalString("SLASTATUS", stat);
      // For a DRAFT SLA the SLA set is saved before the toggle and the escalation set after it.
      if (intStatus.equals("DRAFT"))
        getThisMboSet().save();                
      try
      {
        esc.actDeactEscalation();
        if (intStatus.equals("DRAFT"))
        {
          MboSetRemote escMboSet = esc.getThisMboSet();
          escMboSet.save();
        }
      } catch (MXException ex) {
        // add the warning only if an equal one is not already pending
        boolean result = false;
        // Each pending warning on this connection is compared by error group and key.
        Object[] warnings = MXServer.getMXServer().getWarnings(getUserInfo().getConnectionKey()).toArray();
        for (Object mxExceptionObj : warnings) {
          if (((MXException)mxExceptionObj).equals(ex.getErrorGroup(), ex.getErrorKey())) {
            result = true;
          }
        }
        if (result == false) {
          ((MboSet)getThisMboSet()).addWarning(ex);
        }                
      }      
    }
   // A success warning naming sanum is always added at the end, including on a status change that
   // only toggled or skipped the escalation.
   Object[] msgParams = {getString("sanum")};
  if (BidiUtils.isBidiEnabled()) {
          msgParams[0] = BidiUtils.buildAndPush(this.getName() , "sanum",
                 (String) msgParams[0], getUserInfo().getLangCode()); 
      }
    ((MboSet)getThisMboSet()).addWarning(new MXApplicationException("pluspservprov", "StatusChangeSuccess",msgParams)); //warning message on status change
  }

  protected StatusHandler getStatusHandler()
  {
    return new PlusPSLAStatusHandler(this);
  }

  public boolean isActive() throws MXException, RemoteException
  {
    return isActive(false);
  }

  /**
   * With userState true an active SLA throws invalidStatusTo instead of returning true;
   * PlusPSLAKPISet.canAdd relies on this to refuse new KPIs on an active agreement.
   */
  public boolean isActive(boolean userState) throws MXException, RemoteException {
    boolean active = super.isActive();
    if (active) {
      if (userState) {
        throw new MXApplicationException("pluspsla", "invalidStatusTo");
      }
      return true;
    }
    return false;
  }

  public void enableFields(String state) throws MXException
  {
    try
    {
      super.enableFields(state);
      // objectname is locked once the SLA is active, or when it is an existing row with no pending
      // changes.
      if ((isActive()) || ((!toBeSaved()) && (!isNew()))) {
        setFieldFlag("objectname", MboConstants.READONLY, true);
      }
    }
    catch (RemoteException re) {
      re.printStackTrace();
      throw new MXApplicationException("system", "remoteexception");
    }
  }

  /**
   * Passing calendarorgid clears calendar and shift; any other attribute clears calccalendar and
   * calcshift. The lists are fetched with false, so the org fields themselves are left untouched.
   */
  public void resetCalendarFields(String attribute)
    throws MXException, RemoteException
  {
    List<String> fields;
    if (attribute.equalsIgnoreCase("calendarorgid"))
      fields = getSlaCalendarFields(false);
    else {
      fields = getCalcCalendarFields(false);
    }
    for (String field : fields)
      setValue(field, (String)null, 11L);
  }

  public Vector<String> getCalendarFields(boolean supressError)
  {
    // With supressError false this gives four names; with true it gives six, adding calendarorgid
    // and calcorgid.
    Vector calFields = new Vector(5);
    calFields.addAll(getSlaCalendarFields(supressError));
    calFields.addAll(getCalcCalendarFields(supressError));
    return calFields;
  }

  public Vector<String> getSlaCalendarFields(boolean supressError)
  {
    Vector calFields = new Vector(3);
    calFields.add("calendar");
    calFields.add("shift");

    if (supressError) {
      calFields.add("calendarorgid");
    }
    return calFields;
  }

  public Vector<String> getCalcCalendarFields(boolean supressError)
  {
    Vector calFields = new Vector(5);
    calFields.add("calccalendar");
    calFields.add("calcshift");

    if (supressError) {
      calFields.add("calcorgid");
    }
    return calFields;
  }

  public void setOrgID()
    throws MXException, RemoteException
  {
    // calendarorgid takes the SLA's orgid only while it is empty.
    if (isNull("calendarorgid"))
      setValue("calendarorgid", getString("orgid"), 11L);
  }

  public String getIdField()
  {
    return "sanum";
  }

  public void clearClassification() throws RemoteException, MXException
  {
    this.util.clearClassification();
  }

  public void addAssets(MboSetRemote selectedAssets) throws MXException, RemoteException {
    this.util.addAssets(selectedAssets);
  }

  public void addLocations(MboSetRemote selectedLocations) throws MXException, RemoteException {
    this.util.addLocations(selectedLocations);
  }

  public MboSetRemote getMboSet(String name)
    throws MXException, RemoteException
  {
    // A zombie record skips the custom lists and uses the base lookup.
    if (isZombie()) {
      return super.getMboSet(name);
    }
    if (name.equals("ASSETLIST")) {
      String decommisioned = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED");
      // ASSETLIST holds assets whose status is not in the external decommissioned values and that
      // are not already linked to this SLA in slaassetloc; :slanum is bound from this record.
      MboSetRemote assetList = getMboSet(name, "ASSET", mergeWhere("status not in (" + decommisioned + ")", " assetnum not in (select assetnum from slaassetloc where slanum=:slanum and assetnum is not null)"));
      assetList.setOrderBy("assetnum");
      return assetList;
    }if (name.equals("LOCATIONLIST")) {
      MboSetRemote locationList = getMboSet(name, "LOCATIONS", " location not in (select location from slaassetloc where slanum=:slanum and location is not null)");
      locationList.setOrderBy("location");
      return locationList;
    }
    return super.getMboSet(name);
  }

  private String mergeWhere(String where1, String where2)
  {
    String where = where1;
    if (SLAUtil.isNull(where))
      where = where2;
    else if (!SLAUtil.isNull(where2)) {
      where = where + " and " + where2;
    }
    return where;
  }

  public void defineEscalation(int row) throws MXException, RemoteException {
    // A new escalation is created when none exists; an existing one is kept only if its objectname
    // matches the SLA's, otherwise every escalation is deleted and a fresh one added.
    MboSetRemote myEscSet = getMboSet("ESCALATION");
    MboRemote esc = null;
    MboRemote ref = null;
    if (myEscSet.isEmpty())
    {
      esc = myEscSet.add();
      esc.setValue("slanum", getString("slanum"), 11L);
      esc.setValue("active", false, 11L);
      esc.setValue("objectname", getString("objectname"), 11L);
      esc.setValue("description", getString("description"), 11L);
      esc.setValue("condition", generateEscalationSQL(), 11L);
      esc.setFieldFlag("escalation", MboConstants.READONLY, true);
      esc.setFieldFlag("objectname", MboConstants.READONLY, true);
    }
    else {
      esc = myEscSet.getMbo(0);
      if (!esc.getString("objectname").equals(getString("objectname")))
      {
        myEscSet.deleteAll();
        esc = myEscSet.add();
        esc.setValue("slanum", getString("slanum"), 11L);
        esc.setValue("active", false, 11L);
        esc.setValue("objectname", getString("objectname"), 11L);
        esc.setValue("description", getString("description"), 11L);
        esc.setValue("condition", generateEscalationSQL(), 11L);
        esc.setFieldFlag("escalation", MboConstants.READONLY, true);
        esc.setFieldFlag("objectname", MboConstants.READONLY, true);
      }
    }

    // A reference point is added on each call; its condition and interval fields are filled only
    // for ticket or work order SLAs whose commitment at row has a type and a target field.
    ref = esc.getMboSet("ESCREFPOINT").add();
    ref.setValue("repeat", false, 11L);
    if (isTicketOrWO()) {
      MboRemote commitment = getMboSet("SLACOMMITMENTS").getMbo(row);
      if ((commitment != null) && (!commitment.isNull("type"))) {
        String fieldname = PlusPSLAUtil.getTargetFieldName(commitment, getTranslator());
        if (fieldname != null) {
          ref.setValue("eventcondition", generateRefPointSQL(commitment), 11L);
          ref.setValue("eventattribute", fieldname, 3L);
          ref.setValue("elapsedinterval", 0, 11L);
          ref.setValue("intervaluom", commitment.getString("unitofmeasure"), 11L);
          ref.setValue("expobject", getString("objectname"), 11L);
        }
      }
    }
  }

  private String generateRefPointSQL(MboRemote commitment) throws MXException, RemoteException
  {
    String fieldname = null;

    String type = getTranslator().toInternalString("COMMITMENTTYPE", commitment.getString("type"), this);

    if (getObjectBaseName().equalsIgnoreCase("TICKET")) {
      if (type.equals("RESPONSE")) {
        fieldname = "ACTUALSTART";
      }
      else if (type.equals("RESOLUTION")) {
        fieldname = "ACTUALFINISH";
      }
      else {
        fieldname = "ACTUALCONTACTDATE";
      }
    }
    else if (type.equals("RESPONSE"))
      fieldname = "ACTSTART";
    else {
      fieldname = "ACTFINISH";
    }

    String refcondition = fieldname + " is null";
    return refcondition;
  }

  private String generateEscalationSQL() throws MXException, RemoteException {
    String escc = "";
    if (isTicketOrWO())
      escc = escc + "HISTORYFLAG=0 AND ";
    MboSetInfo msi = getMboSetInfo(getObjectBaseName());
    String primaryKey = "";
    primaryKey = escc + SLAUtil.getUniqueKeyFieldName(msi);

    // For a ticket or work order the result reads HISTORYFLAG=0 AND key IN (SELECT OWNERID FROM
    // SLARECORDS WHERE OWNERTABLE=... AND SLANUM=...), with the object base name and sanum bound
    // through SqlFormat.
    String escCondition = primaryKey + " IN (SELECT OWNERID FROM SLARECORDS WHERE OWNERTABLE=:1 AND SLANUM=:2)";
    SqlFormat sf = new SqlFormat(escCondition);
    sf.setObject(1, "SLARECORDS", "ownertable", getObjectBaseName());
    sf.setObject(2, "SLARECORDS", "slanum", getString("sanum"));
    return sf.format();
  }

  protected void save() throws MXException, RemoteException {
    super.save();

    // Only a new SLA re-points its commitments to the saved slanum and takes its slaid from the
    // unique ID.
    if (isNew())
    {
      String slanum = getString("SLANUM");

      MboRemote commitment = null;

      MboSetRemote commitments = getMboSet("SLACOMMITMENTS");

      MboRemote sla = commitments.getMbo();
      // Only the current commitment is checked; if its SLANUM already matches, none are updated.
      if ((sla != null) && (!sla.getString("SLANUM").equals(slanum))) {
        int count = commitments.count();
        for (int i = 0; i < count; i++) {
          commitment = (MboRemote)commitments.getMbo(i);
          commitment.setValue("SLANUM", slanum, 11L);
        }

      }

      setValue("slaid", getUniqueIDValue(), 11L);
    }

    // The helper saves after the base save and the new-row fixes.
    this.util.save();
  }

  public String getObjectBaseName(String objectName) throws MXException, RemoteException
  {
    return this.util.getObjectBaseName(objectName);
  }

  public boolean isTicketOrWO(String objectName) throws MXException, RemoteException
  {
    return this.util.isTicketOrWO(objectName);
  }

  public boolean isTicketOrWO() throws MXException, RemoteException
  {
    return this.util.isTicketOrWO();
  }
  public String getObjectBaseName() throws MXException, RemoteException
  {
    return this.util.getObjectBaseName();
  }
}
