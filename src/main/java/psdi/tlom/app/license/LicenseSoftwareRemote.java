package psdi.tlom.app.license;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote view of a license software row.
 */
public interface LicenseSoftwareRemote extends MboRemote
{
    final String COPYRIGHT = CopyRight.COPYRIGHT;

}
