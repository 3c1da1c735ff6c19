package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

/**
 * MBO Set for Billing Schedule Serv 
 */
public interface PlusPBSServSetRemote extends MboSetRemote
{

}
