package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboRemote;

/**
 * MBO for Billing Schedule Item
 */
public interface PlusPBSItemRemote extends MboRemote
{

}
