/*
 * Remote interface of the price book status set, adding no methods.
 */
package psdi.plusp.app.plusppricebook;

import psdi.mbo.MboSetRemote;

public abstract interface PlusPPriceBookStatusSetRemote extends
		MboSetRemote {
}
