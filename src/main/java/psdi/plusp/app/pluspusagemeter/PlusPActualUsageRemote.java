/*
 * Remote interface for usage records; adds nothing to MboRemote.
 */
package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboRemote;

public interface PlusPActualUsageRemote extends MboRemote
{
}
