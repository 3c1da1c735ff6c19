/*
 * Remote interface for the actual-use line, adding no methods to MboRemote.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboRemote;

public interface PlusPBSActUseRemote extends MboRemote
{
}
