/*
 * Builds a purchase order or purchase requisition for a license from a single in-memory input
 * record. Callers first call setPurchLineType with "PO" or "PR", which fills the three shared
 * fields naming the document object, its number attribute and its line object. Then setup adds the
 * input record, remembers the owning license and adds one candidate line per software entry.
 * Optionally setAutoKey fills the number. Last, execute validates the selected lines, creates the
 * document through createPurchDoc plus one line per selection, and saves.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.site.SiteServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LicensePurchInputSet extends NonPersistentMboSet implements LicensePurchInputSetRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  public LicensePurchInputSet(MboServerInterface ms) throws MXException, RemoteException {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new LicensePurchInput(ms);
  }

  /**
   * Defaults for organization, vendor, debit account and description are read from the owning
   * license, and the item set is resolved from that organization through the SITE service.
   */
  public MboRemote setup() throws MXException, RemoteException {

    MboRemote purchInput = add();

    license = getOwner();
    String orgid = license.getString("orgid");
    SiteServiceRemote siteService = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
    String itemsetid = siteService.getItemSetIdForOrg(getUserInfo(), orgid);

    setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
    setValue("vendor", license.getString("company"), MboConstants.NOACCESSCHECK);
    setValue("gldebitaccount", license.getString("glaccount"), MboConstants.NOACCESSCHECK);
    setValue("description", license.getString("description"), MboConstants.NOACCESSCHECK);

    MboSetRemote licswSet = license.getMboSet("TLOAMLICSW");
    MboRemote licsw;
    MboSetRemote swLineSet = purchInput.getMboSet("TLOAMLICPURCHLINE");
    String defaultOrderUnit = getOrderUnitEach(purchInput);
    // One candidate line per software entry on the license, each stamped with the item set and the
    // unit found by getOrderUnitEach; execute uses only those the user selects.
    for (int ii = 0; (licsw = licswSet.getMbo(ii)) != null; ii++) {
      MboRemote swLine = swLineSet.add();
      swLine.setValue("itemsetid", itemsetid, MboConstants.NOACCESSCHECK);
      swLine.setValue("softwareid", licsw.getLong("tloamsoftwareid"), MboConstants.NOACCESSCHECK);
      swLine.setValue("orderunit", defaultOrderUnit, MboConstants.NOACCESSCHECK);
    }

    return purchInput;
  }

  /**
   * All checks run before anything is created: a blank number or site, an empty selection, or a
   * selected line with no item or with quantity zero or less each throws. For example, two
   * selected lines with quantities 5 and 0 stop at the second with errEnterQuantity, and no
   * document is built.
   */
  public void execute() throws MXException, RemoteException {
    // the main mbo
    MboRemote purchInput = getMbo(0);
    String purchnum = purchInput.getString("purchnum");
    if (purchnum == null || purchnum.equals("")) {
      throw new MXApplicationException("license", "enterPURCHNum");
    }
    String siteid = purchInput.getString("siteid");
    if (siteid == null || siteid.equals("")) {
      throw new MXApplicationException("license", "enterPURCHSiteID");
    }

    // the set of selected swlines to create POLines for
    MboSetRemote purchLineSet = purchInput.getMboSet("TLOAMLICPURCHLINE");
    Vector selected = purchLineSet.getSelection();
    if (selected.isEmpty()) {
      throw new MXApplicationException("license", "noSelection");
    }
    for (int i = 0; i < selected.size(); i++) {
      MboRemote purchLine = (MboRemote) selected.elementAt(i);
      if (purchLine.isNull("itemnum")) {
        Object[] params = { purchLine.getString("TLOAMSOFTWARE.swname") };
        throw new MXApplicationException("license", "missingitem", params);
      }
      if (purchLine.getInt("quantity") <= 0) {
        throw new MXApplicationException("license", "errEnterQuantity");
      }
    }

    // other attributes to be copied to the POLines
    String licensenum = license.getString("licensenum");
    String wonum = purchInput.getString("wonum");
    String assetnum = purchInput.getString("assetnum");
    String location = purchInput.getString("location");
    String storeloc = purchInput.getString("storeloc");
    String gldebitacct = purchInput.getString("gldebitaccount");

    // create the purchase document (i.e. po/pr)
    MboRemote purchDocMbo = createPurchDoc();

    // create one purchase line per selected line
    String linetype = getTranslator().toExternalDefaultValue("LINETYPE", "ITEM", purchDocMbo);
    // The where clause 1=2 matches no row, so this set starts empty and holds only the lines added
    // below; purchLineMbo makes them POLINE or PRLINE records.
    MboSetRemote actualPurchLineSet = purchDocMbo.getMboSet("$newpurchLine", purchLineMbo, "1=2");
    for (int i = 0; i < selected.size(); i++) {
      MboRemote purchLine = (MboRemote) selected.elementAt(i);
      MboRemote actualPurchLine = actualPurchLineSet.add();

      // The number goes under ponum or prnum, as chosen by setPurchLineType, so each line refers
      // to the document created above.
      actualPurchLine.setValue(purchNumAttr, purchnum, MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("linetype", linetype, MboConstants.NOACCESSCHECK);

      actualPurchLine.setValue("itemsetid", purchLine.getString("itemsetid"),
              MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("itemnum", purchLine.getString("itemnum"), MboConstants.NOACCESSCHECK);

      // These header inputs are copied identically onto every line; only item, item set, quantity
      // and unit vary per selection.
      actualPurchLine.setValue("tloamlicensenum", licensenum, MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("wonum", wonum, MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("assetnum", assetnum, MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("location", location, MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("storeloc", storeloc, MboConstants.NOACCESSCHECK);

      actualPurchLine.setValue("gldebitacct", gldebitacct, MboConstants.NOACCESSCHECK);

      int quantity = purchLine.getInt("quantity");
      actualPurchLine.setValue("ORDERQTY", quantity, MboConstants.NOACCESSCHECK);
      actualPurchLine.setValue("orderunit", purchLine.getString("orderunit"),
              MboConstants.NOACCESSCHECK);

      // A missing or zero conversion is set explicitly to 1.
      if (actualPurchLine.isNull("conversion") || (actualPurchLine.getDouble("conversion") == 0)) {
        actualPurchLine.setValue("conversion", 1d, MboConstants.NOACCESSCHECK);
      }
    }

    // Saves once, after every line is filled in; the checks above throw before any document or
    // line exists.
    save();
  }

  /**
   * Tries EACH and then EA among the measure units of the passed record's organization, returning
   * the first found and an empty string when neither exists, which leaves candidate lines with a
   * blank order unit.
   */
  private String getOrderUnitEach(MboRemote purchLine) throws RemoteException, MXException {
    MboSetRemote unitSet = purchLine.getMboSet("$eachunit", "measureunit");
    String orgClause = "orgid = '" + purchLine.getString("orgid") + "'";

    String eachSyn = "EACH";
    unitSet.setWhere(orgClause + " and measureunitid = '" + eachSyn + "'");
    // reset after each setWhere makes isEmpty evaluate the new filter rather than the earlier one.
    unitSet.reset();
    if (!unitSet.isEmpty()) {
      return eachSyn;
    }

    eachSyn = "EA";
    unitSet.setWhere(orgClause + " and measureunitid = '" + eachSyn + "'");
    unitSet.reset();
    if (!unitSet.isEmpty()) {
      return eachSyn;
    }

    return "";
  }

  public MboRemote createPurchDoc() throws MXException, RemoteException {
    // check for app auth
    ProfileRemote p = getProfile();
    // The INSERT option of the chosen PO or PR application must be granted for the input's
    // organization, otherwise MXAccessException is thrown.
    if (p.getAppOptionAuth(purchMbo, "INSERT", getString("orgid")) == false)
      throw new psdi.util.MXAccessException("access", "notauthorized");

    MboRemote releasePO = createReleasePO(getString("purchnum"));
    if (releasePO != null)
      return releasePO;

    // The document is added through a $ relationship named after the document object, making it a
    // child set of the input record.
    MboSetRemote purchMboSet = getMbo(0).getMboSet("$" + purchMbo, purchMbo);

    // Autokeying is off only around add so the new document does not draw its own number; the
    // number typed or autokeyed on the input is set instead. NOADD is cleared so the add is
    // allowed.
    purchMboSet.setAutoKeyFlag(false);
    purchMboSet.setFlag(MboConstants.NOADD, false);
    MboRemote mbo = purchMboSet.add();
    purchMboSet.setAutoKeyFlag(true);

    mbo.setValue(purchNumAttr, this.getString("purchnum"), MboConstants.NOACCESSCHECK);

    // specified for insertion (since these are required fields)
    mbo.setValue("siteid", this.getString("siteid"), 3L);
    mbo.setValue("vendor", this.getString("vendor"), 3L);

    mbo.setValue("description", this.getString("description"), MboConstants.NOACCESSCHECK);

    return mbo;
  }

  private MboRemote createReleasePO(String ponum) throws RemoteException, MXException {
    return null;
  }

  /**
   * Empty until setPurchLineType runs; they name the document object, its number attribute and the
   * line object used by execute, createPurchDoc and setAutoKey.
   */
  private String purchMbo = "";
  private String purchNumAttr = "";
  private String purchLineMbo = "";
  /**
   * The owner of this set, captured by setup and read by execute.
   */
  private MboRemote license = null;

  /**
   * Any source other than PO or PR throws unknownRelationship with the source and set name,
   * wrapped for bidirectional text when enabled, and leaves the previous field values unchanged.
   */
  public void setPurchLineType(String source) throws RemoteException, MXException {
    if (source.equals("PO")) {
      purchNumAttr = "ponum";
      purchMbo = "PO";
      purchLineMbo = "POLINE";
    } else if (source.equals("PR")) {
      purchNumAttr = "prnum";
      purchMbo = "PR";
      purchLineMbo = "PRLINE";
    } else {
      Object[] params = { source, getName() };
      if (BidiUtils.isBidiEnabled()) {
        params[0] = BidiUtils
                .buildAndPush(getName(), "", (String) params[0], getUserInfo().getLangCode());
        params[1] = BidiUtils
                .buildAndPush(getName(), "", (String) params[1], getUserInfo().getLangCode());
      }
      throw new psdi.util.MXApplicationException("license", "unknownRelationship", params);
    }
  }

  /**
   * Passes the current document object and number attribute to the first record, so
   * setPurchLineType and setup must have run first.
   */
  public void setAutoKey() throws RemoteException, MXException {
    LicensePurchInput mbo = (LicensePurchInput) getMbo(0);
    mbo.setAutoKey(purchMbo, purchNumAttr);
  }
}
