package psdi.tamit.app.dpldasset.virtual;

import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Marker interface for the remote view of the extended defaults.
 */
public interface TLOAMPromoteValuesRemote extends PromoteValuesRemote {
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
