package psdi.tlom.app.license.virtual;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote type for the converter set; it adds no methods.
 */
public interface TamitLicenseVUConvertSetRemote extends NonPersistentMboSetRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
