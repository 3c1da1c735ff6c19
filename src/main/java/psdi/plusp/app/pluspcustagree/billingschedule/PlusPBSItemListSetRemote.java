package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

/**
 * MBO SET FOR BILLING SCHEDULE ITEM LIST
 */

public interface PlusPBSItemListSetRemote extends MboSetRemote
{

}
