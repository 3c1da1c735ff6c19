package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboRemote;

/**
 * MBO for Billing Schedule serv
 */
public interface PlusPBSServRemote extends MboRemote
{

}
