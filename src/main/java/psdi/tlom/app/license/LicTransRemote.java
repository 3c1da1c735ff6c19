package psdi.tlom.app.license;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote view of one license transaction (TLOAMLICTRANS).
 */
public interface LicTransRemote extends MboRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
