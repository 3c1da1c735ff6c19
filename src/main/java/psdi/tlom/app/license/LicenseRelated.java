package psdi.tlom.app.license;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;

/**
 * Links a license to a related child license and tracks when the link changed.
 */
public class LicenseRelated extends psdi.mbo.Mbo implements LicenseRelatedRemote {

     static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * LicenseRelated constructor.
     * 
     * @param ms psdi.mbo.MboSet
     */
    public LicenseRelated(MboSet ms) throws java.rmi.RemoteException {
        super( ms );
    }

    /**
     * Sets the change date and, for a license owner, the parent license id.
     */
    @Override
    public void add() throws psdi.util.MXException, java.rmi.RemoteException {
        super.add();

        AppService service = (AppService) getMboServer();
        MXServer ms = service.getMXServer();
        // Access modifier 11 is used for these defaulted values.
        setValue("changedate", ms.getDate(), 11L);

        MboRemote owner = getOwner();
        if (owner != null && !owner.isZombie() && owner.isBasedOn("tloamlicense")) {

            // Only a license owner sets the parent id; other owners leave it empty.
            setValue("PARENTLICID", owner.getString("tloamlicenseid"), 11L);

        } else {
            return;
        }

       
    }

    /**
     * Updates the change date unless it was changed already.
     */
    @Override
    public void modify() throws psdi.util.MXException, java.rmi.RemoteException {
        // New records already got their change date in add.
        if (toBeAdded()) {
            return;
        }
        // A change date the user edited is left as it is.
        if(!getMboValue("changedate").isModified())
        {
            AppService service = (AppService) getMboServer();
            MXServer ms = service.getMXServer();
            setValue("changedate", ms.getDate(), MboConstants.NOACCESSCHECK);
        }
    }

    /*
     * This is called automatically to propagate key values to changed children.
     */
    @Override
    public void propagateKeyValue(String keyName, String keyValue) throws psdi.util.MXException, java.rmi.RemoteException {
        // only propagate license num
        if(keyName.equalsIgnoreCase("LICENSENUM")) {
            // Any key other than the license number is ignored.
            setValue("LICENSENUM", keyValue, MboConstants.NOACCESSCHECK);
        }
    }

}
