/*
 * Remote interface of the price book status service, with no methods.
 */
package psdi.plusp.app.plusppricebook;

import psdi.server.AppServiceRemote;

public abstract interface PlusPPriceBookStatusServiceRemote extends AppServiceRemote {
}
