/*
 * Remote interface for the usage set; adds nothing to MboSetRemote.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboSetRemote;

public interface PlusPActualUsageSetRemote extends MboSetRemote
{
}
