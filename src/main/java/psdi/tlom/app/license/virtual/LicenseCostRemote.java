package psdi.tlom.app.license.virtual;

import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * An object to store the information about new cost entry.
 */
public interface LicenseCostRemote extends NonPersistentMboRemote {

  /**
   * Remote view of one temporary cost line.
   */
  static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
