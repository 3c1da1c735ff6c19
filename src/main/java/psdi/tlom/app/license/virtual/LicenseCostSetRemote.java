package psdi.tlom.app.license.virtual;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * <B> This is a non-persistent set containing temp cost lines</B>
 */
public interface LicenseCostSetRemote extends NonPersistentMboSetRemote {

  /**
   * Remote view of the temporary cost line set.
   */
  static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
