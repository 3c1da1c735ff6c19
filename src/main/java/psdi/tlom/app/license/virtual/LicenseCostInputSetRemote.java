package psdi.tlom.app.license.virtual;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * MboSet for the license cost input mbo
 */
public interface LicenseCostInputSetRemote extends NonPersistentMboSetRemote {

  /**
   * Remote view of the cost input set.
   */
  static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
