/*
 * Remote interface for the bill-line transaction set; it adds no methods of its own.
 */
package psdi.plusp.app.pluspbill;

import psdi.mbo.MboSetRemote;

public interface PlusPBillLineTrSetRemote extends MboSetRemote
{
	
}
