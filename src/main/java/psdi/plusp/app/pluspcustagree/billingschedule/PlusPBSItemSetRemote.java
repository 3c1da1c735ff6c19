package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

/**
 * SET interface for Billing Schedule Item
 */
public interface PlusPBSItemSetRemote extends MboSetRemote
{

}
