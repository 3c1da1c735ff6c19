package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Remote view of the MSU/VU converter used by the user interface.
 */
public interface TamitLicenseVUConvertRemote extends NonPersistentMboRemote {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * calculate the conversion result of MSU and VU
     */
    void calculateResults() throws MXException, RemoteException;

    /**
     * clear all content
     */
    void clearAll() throws MXException, RemoteException;

}
