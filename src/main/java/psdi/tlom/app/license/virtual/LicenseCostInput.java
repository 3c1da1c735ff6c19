package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicTransRemote;
import psdi.tlom.app.license.LicTransSetRemote;
import psdi.tlom.app.license.LicenseDistributionRemote;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Non-persistent input record behind the generate-costs dialog; it owns the temporary TLOAMLICCOST
 * lines and turns them into license transactions.
 */
public class LicenseCostInput extends NonPersistentMbo implements LicenseCostInputRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;
  private static final Class CLASS = LicenseCostInput.class;

  public LicenseCostInput(MboSet ms) throws RemoteException {
    super(ms);
  }

  /**
	 * Initialize starting values of the generate cost mbo
	 */
  public void add() throws MXException, RemoteException {
    // set values based on parent mbo
    super.add();
    // set ORGID from the owning license
    MboRemote owner = getOwner();
    // ORGID is copied only from a live owner based on tloamlicense; any other owner leaves ORGID
    // empty.
    if (owner != null && !owner.isZombie() && owner.isBasedOn("tloamlicense")) {
      // Flag 3 sets the value while skipping validation and access checks, so the copy cannot fail
      // on a read-only or unvalidated field.
      setValue("ORGID", owner.getString("orgid"), 3L);
    }
  }

  /**
	 * This method is called from "generate cost" button when "distribute" is selected on the generate
	 * costs dialog. This method generates one distribution line for each license distribution entry.
	 * <p>
	 * 
	 * @param distSet
	 *          MboSetRemote - the mboSetRemote instance of internal distributions for that license.
	 * @param license
	 *          LicenseRemote - object of type license.
	 * @param distType
	 *          String - the allocation type value to be used for distribution.
	 */
  public void createCost(MboSetRemote distSet, LicenseRemote license, String distType) throws MXException,
          RemoteException {
    final String METHOD = "createCost";
    tamitLogHelper.debugEntry(CLASS, METHOD, "");

    // A null set is a silent no-op, but an empty set below is an error, so callers must not pass
    // null to mean "nothing to distribute".
    if (distSet == null)
      return;

    int ii = 0;

    if (distSet.count() <= 0) {
      throw new MXApplicationException("LICENSE", "LicCostNoDist");
    }

    // Cost lines go into this input's own child set, which createLicenseTrans later reads back.
    LicenseCostSetRemote costSet = (LicenseCostSetRemote) getMboSet("TLOAMLICCOST");
    LicenseDistributionRemote dist;

    // Walks the set until getMbo returns null, so every distribution line gets exactly one cost
    // line.
    for (ii = 0; (dist = (LicenseDistributionRemote) distSet.getMbo(ii)) != null; ii++) {
      createCost(costSet, dist, license, distType);
    }

    tamitLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
	 * Create this LicenseCost line
	 * <p>
	 * 
	 * @param costSet
	 *          The cost set
	 * @param dist
	 *          License Distribution object
	 * @param license
	 *          License object
	 * @param externalAllocTypeValue -
	 *          the external value used to indicate allocation type
	 */
  public void createCost(LicenseCostSetRemote costSet, LicenseDistributionRemote dist,
          LicenseRemote license, String externalAllocTypeValue) throws MXException, RemoteException {

    final String METHOD = "createCost(LicenseCostSetRemote,LicenseDistributionRemote,LicenseRemote)";
    // dist and license are dereferenced here, so neither may be null.
    tamitLogHelper.debugEntry(CLASS, METHOD, "costSet:" + costSet + " dist:" + dist.getString("TARGETOBJECT") + "/"
            + dist.getString("ASSIGNEDTO") + " licensenum:" + license.getString("licensenum")
            + " externalAllocTypeValue:" + externalAllocTypeValue);

    MboRemote cost = costSet.add();
    String licenseGLAccount = license.getString("glaccount");
    String siteid = dist.getString("SITEID");

    // if site-id is not found on the distribution then leave the site-id off of the cost record.
    if (siteid != null && !siteid.equals(""))
      cost.setValue("SITEID", siteid);

    cost.setValue("REFOBJ", dist.getString("ASSIGNEDTO"));
    // The license account is credited and each distribution's account is debited.
    cost.setValue("GLCREDITACCT", licenseGLAccount);
    cost.setValue("GLDEBITACCT", dist.getGLAccount());
    // The external (display) allocation type is stored; setLicTransDistObject translates it back
    // to the internal value.
    cost.setValue("DISTTYPE", externalAllocTypeValue); // description for display in distribution
    tamitLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
	 * Create LicTrans for this LicenseCost
	 * <p>
	 * 
	 * @param license
	 *          the license for this trans
	 */
  public void createLicenseTrans(LicenseRemote license) throws MXException, RemoteException {
    final String METHOD = "createLicenseTrans";
    tamitLogHelper.debugEntry(CLASS, METHOD, "");

    // Transactions are added to the license's set and saved with the license, not with this
    // non-persistent record.
    LicTransSetRemote transSet = (LicTransSetRemote) license.getMboSet("TLOAMLICTRANS");
    LicenseCostSetRemote costSet = (LicenseCostSetRemote) getMboSet("TLOAMLICCOST");
    LicenseCostRemote cost;
    int ii = 0;
    // one transaction per cost line
    while ((cost = (LicenseCostRemote) costSet.getMbo(ii)) != null) {
      LicTransRemote lictrans = (LicTransRemote) transSet.add();

      // Fill in data from cost and this object
      setLicTransValue(lictrans, "siteid", getString("SITEID"));
      setLicTransValue(lictrans, "transtype", getString("TRANSTYPE"));
      setLicTransValue(lictrans, "wonum", getString("WONUM"));
      setLicTransValue(lictrans, "taskid", getString("TASKID"));
      setLicTransValue(lictrans, "refwo", getString("REFWO"));
      setLicTransValue(lictrans, "ponum", getString("PONUM"));
      setLicTransValue(lictrans, "porevisionnum", this.getString("porevisionnum"));
      setLicTransValue(lictrans, "polinenum", getString("POLINENUM"));
      setLicTransValue(lictrans, "prnum", getString("PRNUM"));
      setLicTransValue(lictrans, "prlinenum", getString("PRLINENUM"));
      setLicTransValue(lictrans, "mrnum", getString("MRNUM"));
      setLicTransValue(lictrans, "mrlinenum", getString("MRLINENUM"));
      setLicTransValue(lictrans, "description", getString("DESCRIPTION"));
      setLicTransValue(lictrans, "glcreditacct", cost.getString("GLCREDITACCT"));
      setLicTransValue(lictrans, "gldebitacct", cost.getString("GLDEBITACCT"));
      setLicTransValue(lictrans, "linecost", cost.getString("LINECOST"));

      setLicTransDistObject(lictrans, cost.getString("REFOBJ"), cost.getString("DISTTYPE"));

      MXServer serv = MXServer.getMXServer();
      // All fields are set before the date; each line reads the server date, so lines in one run
      // may differ slightly.
      java.util.Date now = serv.getDate();
      lictrans.setValue("transdate", now);
      ii++;
    }

    tamitLogHelper.debugExit(CLASS, METHOD, "");
  }

  /**
	 * Set values on a LicenseTrans, skipping empty values
	 * <p>
	 * 
	 * @param lictrans
	 *          the LicenseTrans
	 * @param attribute
	 *          the attribute to set
	 * @param value
	 *          the value of the attribute
	 */
  protected void setLicTransValue(LicTransRemote lictrans, String attribute, String value)
          throws MXException, RemoteException {
    // Empty values are skipped so defaults on the new transaction are not overwritten with blanks.
    if (value == null || value.equals(""))
      return;

    lictrans.setValue(attribute, value, 3L);
  }

  /*
	 * Purpose: method is called by createLicenseTrans to set the refobj values in the licenseTrans
	 */
  protected void setLicTransDistObject(LicTransRemote lictrans, String refObj, String refType)
          throws MXException, RemoteException {
    final String METHOD = "setLicTransDistObject";
    tamitLogHelper.debugEntry(CLASS, METHOD, "");
    if (refObj == null || refType == null || refObj.equals("") || refType.equals("")) {
      return;
    }

    // A null from the translator, or an allocation type not matched below, sets no target field.
    String intDistType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TLOAMALLOCTYPE",
            refType);
    if (intDistType != null) {
      if (intDistType.equals("INTLOCATION"))
        setLicTransValue(lictrans, "location", refObj);
      else if ((intDistType.equals("INTASSET")) || (intDistType.equals("INTPARTITION")))
        setLicTransValue(lictrans, "assetnum", refObj);
      else if (intDistType.equals("INTFREEFORM"))
        setLicTransValue(lictrans, "ALLOCATETO", refObj);
      else if (intDistType.equals("INTAPPUSER"))
        setLicTransValue(lictrans, "USERNAME", refObj);
    }
    tamitLogHelper.debugExit(CLASS, METHOD, "");
  }

  /*
	 * Purpose: check for user input validity
	 */
  public void validateUserInputs() throws MXException, RemoteException {
    final String METHOD = "validateUserInputs";
    tamitLogHelper.debugEntry(CLASS, METHOD, "");

    // Validation depends on GENCHOICE: an allocation type must be chosen, or else at least one
    // specific allocation row must be selected.
    LicenseCostInputRemote input = (LicenseCostInputRemote) this;

    // get the user's chosen cost generation option
    String generateChoiceType = input.getString("GENCHOICE");
    tamitLogHelper.debugNote(CLASS, METHOD, "generateChoiceType before translation:" + generateChoiceType);
    generateChoiceType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
            "TLOAMGENBY", generateChoiceType);
    tamitLogHelper.debugNote(CLASS, METHOD, "generateChoiceType after translation:" + generateChoiceType);
    // validation 1 - if user selected to distribute across an allocation type, be sure that an
    // allocation type has been selected
    if ("TLOAMGENBYALLOCTYPE".equals(generateChoiceType)) {
      // get the type of selection that was made - they should have selected one of the types
      String distType = input.getString("DISTTYPE");
      distType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
              "TLOAMALLOCTYPE", distType);
      tamitLogHelper.debugNote(CLASS, METHOD, "User selected allocation type:" + distType);
      // A DISTTYPE that is empty or does not map to a TLOAMALLOCTYPE value translates to null and
      // is rejected.
      if (distType == null) {
        throw new MXApplicationException("license", "SelAllocTypeBeforeGenCosts", new Object[0]);
      }
    }
    // validation 2 - if the user selected to distribute across specific categories and to select
    // the specific category values then they must have checked off a category value
    else {
      MboSetRemote allocations = input.getMboSet("TLOAMLICINTDIST");
      Vector selected = allocations.getSelection();
      if (selected == null || selected.size() == 0) {
        throw new MXApplicationException("license", "SelSpecificAllocsBeforeGenCosts", new Object[0]);
      }
    }
    tamitLogHelper.debugExit(CLASS, METHOD, "");
  }
}
