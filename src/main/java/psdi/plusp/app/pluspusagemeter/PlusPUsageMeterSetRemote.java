/*
 * Remote interface for the meter set; adds nothing to MboSetRemote.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboSetRemote;

public interface PlusPUsageMeterSetRemote extends MboSetRemote
{
}
