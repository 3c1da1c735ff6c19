package psdi.plusp.app.pluspusagemeter;

import psdi.mbo.MboRemote;

/**
 * Remote interface for PlusPUsageMeter.
 */
public interface PlusPUsageMeterRemote extends MboRemote
{
}
