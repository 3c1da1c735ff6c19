/*
 * Remote interface for a price book status history record, adding no methods.
 */
package psdi.plusp.app.plusppricebook;

import psdi.mbo.MboRemote;

public abstract interface PlusPPriceBookStatusRemote extends MboRemote {
}
