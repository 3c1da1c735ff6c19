/*
 * Remote view of a related-license record, exposing add, which stamps the change date and the
 * parent license id.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

public interface LicenseRelatedRemote extends MboRemote {

     static final String COPYRIGHT = CopyRight.COPYRIGHT;

    @Override
    void add() throws psdi.util.MXException, java.rmi.RemoteException;

}
