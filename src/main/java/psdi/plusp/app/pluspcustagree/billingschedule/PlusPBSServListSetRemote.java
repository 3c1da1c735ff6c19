package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

/**
* MBO SET for BILLING SCHEDULE SERV LIST
*/
public interface PlusPBSServListSetRemote extends MboSetRemote
{

}
