package psdi.plusp.app.workorder;

import psdi.mbo.MboRemote;

/**
 * Remote view of a general billing line of a work plan.
 */
public interface PlusPWPGenBillRemote extends MboRemote
{
}
