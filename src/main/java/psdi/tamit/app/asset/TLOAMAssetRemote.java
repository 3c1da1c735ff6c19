package psdi.tamit.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.AssetRemote;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.recontask.engine.load.LinkValidatorMetaLoader;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

import com.ibm.tsd.app.asset.PmAssetRemote;

/**
 * <p/>
 * <p>Title: TLOAMAssetRemote.java</p>
 * <p/>
 * <p>Description: It is an interface providing additional method declarations to
 * be available in TLOAMAsset.java as well as RMI-API interface.</p>
 */
public interface TLOAMAssetRemote extends AssetRemote, PmAssetRemote {
    final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Records a refresh of the given type, date and user on the asset.
     */
    public void modifyRefreshDate (String tamitRefreshType, Date tamitRefreshDate, String tamitRefreshChangedBy) throws MXException, RemoteException;

    /**
     * Records disposal type, reason, date, who disposed it, forwarding target, destination
     * location and a note.
     */
    public void modifyDisposalDetail(
          String tamitDisposalType
        , String tamitDisposedReason
        , Date tamitDisposedDate
        , String tamitDisposedBy
        , String tamitDisposedForwardTo
        , String tamitDisposedToLocation
        , String tamitDisposedNote) throws MXException, RemoteException;

    public MboSetRemote getSFWContractForAsset()
        throws MXException, RemoteException;

    public boolean isITAsset() throws MXException, RemoteException;

    /**
     * @param checkExisting boolean - true means no new CI is created if such a CI already exists,
     *                                false means even if CI exists with same name, a newly cloned CI will be created
     * @param linkCIWithAsset boolean - true means link created CI with asset upon CI creation
     * @param ciMapping LinkValidatorMetaLoader
     * @return boolean
     * @throws RemoteException
     * @throws MXException
     */
    public boolean createGenericCI(boolean checkExisting, boolean linkCIWithAsset, LinkValidatorMetaLoader ciMapping) throws RemoteException,
        MXException;

    /**
     * Deprecated; prefer the overloads taking a mapping name or loader.
     */
    @Deprecated
    public boolean createGenericCI() throws RemoteException, MXException;

    public boolean createGenericCI(String ciMappingName) throws RemoteException, MXException;

    /**
     * Returns the CI linked to this asset; callers treat null as no link.
     */
    public CIRemote getLinkedCI() throws MXException, RemoteException;
}
