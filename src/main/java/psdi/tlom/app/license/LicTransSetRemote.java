package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote view of a set of license transactions (TLOAMLICTRANS).
 */
public interface LicTransSetRemote extends MboSetRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
