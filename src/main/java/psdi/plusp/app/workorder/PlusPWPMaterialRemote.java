package psdi.plusp.app.workorder;

import psdi.mbo.MboRemote;

/**
 * Remote view of a planned material line.
 */
public interface PlusPWPMaterialRemote extends MboRemote
{
}
