package psdi.tloam.app.deplsw;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for TloamDeployedSoftware; no extra methods.
 */
public interface TloamDeployedSoftwareRemote extends MboRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
