package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.AutoKey;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.NonPersistentMbo;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The target side of a license transfer: the organization, number, company, accounts and cost the
 * license is transferred to.
 */
public class TloamLicTransTo extends NonPersistentMbo implements TloamLicTransToRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TloamLicTransTo(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Gives the target license the next license number of the chosen organization.
     */
    public void setAytoKey(String orgid) throws MXException, RemoteException {
        MboSetInfo licenseInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo("TLOAMLICENSE");
        ConnectionKey conKey = new ConnectionKey(getUserInfo());
        try {
            AutoKey ak = new AutoKey(getMboServer().getDBConnection(conKey), licenseInfo.getMboValueInfo("licensenum"),
                    getUserInfo(), this, licenseInfo);
            ak.setToUseMboSiteOrg(this);
            setValue("tolicensenum", ak.nextValue(), 11L);
        } finally {
            getMboServer().freeDBConnection(conKey);
        }
    }
}
