/*
 * Remote interface for PlusPBatchStHistView records; it declares nothing beyond MboRemote.
 */
package psdi.plusp.app.pluspbill;

import psdi.mbo.MboRemote;

public interface PlusPBatchStHistViewRemote extends MboRemote
{
}
