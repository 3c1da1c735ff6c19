package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * One license transaction: a cost, receipt or transfer booked against a license.
 */
public class LicTrans extends Mbo implements LicTransRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  public LicTrans(MboSet ms) throws MXException, RemoteException {
    super(ms);
  }

  /** a transaction made under a license, or under one of its allocations (a work order's issue, TLOAMLICTRANSWO), books
   *  against that license: its number and organization */
  public void add() throws MXException, RemoteException {
    super.add();
    MboRemote lic = getOwner();
    if (lic != null && (lic.isBasedOn("tloamlicense") || lic.isBasedOn("tloamlicintdist"))) {
      setValue("LICENSENUM", lic.getString("licensenum"), 11L);
      setValue("ORGID", lic.getString("orgid"), 11L);
    }
  }
}
