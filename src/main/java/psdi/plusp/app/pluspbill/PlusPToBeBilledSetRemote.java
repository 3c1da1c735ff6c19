/*
 * Remote contract for the to-be-billed set, exposing one string constant to callers.
 */
package psdi.plusp.app.pluspbill;

import psdi.mbo.MboSetRemote;

public interface PlusPToBeBilledSetRemote extends MboSetRemote {
	static final String PLUSPTOBEBILLEDTR = "PLUSPTOBEBILLEDTR";
}
