/*
 * Remote contract for a to-be-billed record, with no methods beyond the base.
 */
package psdi.plusp.app.pluspbill;

import psdi.mbo.MboRemote;

public interface PlusPToBeBilledRemote extends MboRemote {
}
