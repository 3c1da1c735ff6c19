/*
 * Remote interface for the purchase input record; it adds no members.
 */
package psdi.tlom.app.license.virtual;

import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;

public interface LicensePurchInputRemote extends NonPersistentMboRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
