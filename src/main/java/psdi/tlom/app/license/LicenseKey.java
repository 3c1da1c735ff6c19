package psdi.tlom.app.license;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationYesNoCancelException;

/**
 * Business object for a license key; it can be told which set it belongs to, so that the owner it
 * reports follows that set.
 */
public class LicenseKey extends psdi.mbo.Mbo implements LicenseKeyRemote {
     static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /*
     * This is the variable that is used to keep track of the MboSet that this key is instantiating on behalf of.
     * When adding from the collection set for example, the collection set instantiates the mbos. The collection set
     * will call setThisMboSet with the instance that created it here.
     */
    protected MboSet myOwner = null;

    /**
     * LicenseKey constructor.
     * 
     * @param ms psdi.mbo.MboSet
     */
    public LicenseKey(MboSet ms) throws java.rmi.RemoteException {
        super(ms);
    }

    /**
     * Copies the license number, organization and software from the owning license.
     */
    @Override
    public void add() throws psdi.util.MXException, java.rmi.RemoteException {
        // The framework add runs first so that the new record exists before the owner's values are
        // copied into it.
        super.add();
        MboRemote owner = getOwner();
        if (owner != null && !owner.isZombie()) {
            // For any other kind of owner nothing is copied and the method returns, so the
            // software id step is also skipped.
            if (owner.isBasedOn("tloamlicense") || owner.isBasedOn("TLOAMLICSW")) {
                // Access modifier 3 is used for the copied fields, as on every other value this
                // method copies.
                setValue("LICENSENUM", owner.getString("licensenum"), 3L);
                setValue("ORGID", owner.getString("orgid"), 3L);
            } else {
                return;
            }
            // Only a software owner carries a software id; a plain license owner leaves it unset.
            if (owner.isBasedOn("TLOAMLICSW")) {
                setValue("TLOAMSOFTWAREID", owner.getString("TLOAMSOFTWAREID"), 3L);
            }
        }
    }

    /**
     * This is called automatically to propagate key values to changed children.
     */
    @Override
    public void propagateKeyValue(String keyName, String keyValue) throws psdi.util.MXException, java.rmi.RemoteException {
        // only propagate license num
        if(keyName.equalsIgnoreCase("LICENSENUM")) {
            // Any key other than the license number is ignored, so only that field follows the
            // parent.
            setValue("LICENSENUM", keyValue, MboConstants.NOACCESSCHECK);
        }
    }

    /**
     * Once set, both getThisMboSet and getOwner answer through this set instead of the one that
     * created the record.
     */
    public void setThisMboSet(MboSet owner) {
        myOwner = owner;
    }

    @Override
    public MboSetRemote getThisMboSet() {
        if (myOwner != null) {
            return myOwner;
        } else {
            return super.getThisMboSet();
        }
    }

    @Override
    public MboRemote getOwner() {
        // The owner is read from the adopting set, so a key moved into a distribution's set sees
        // the distribution as its owner.
        if (myOwner != null) {
            return myOwner.getOwner();
        } else {
            return super.getOwner();
        }
    }

    /**
     * When the owner is a license distribution, a key marked for deletion is kept and only detached from it.
     */
    @Override
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException {
        MboRemote owner = getOwner();
        // A key deleted under a distribution is never removed from the database; save only clears
        // its link, leaving the key under its license.
        if (owner != null && owner.isBasedOn("tloamlicintdist") && toBeDeleted()) {
            // undelete and null out the relationship
            // to the parent
            undelete();
            // Clearing the foreign key is what detaches the key from the distribution.
            setValueNull("tloamlicintdistid");
        }
    }

    /**
     * Asks the user before deleting a key that is linked to a distribution.
     */
    @Override
    public void delete(long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException {

        // Only interactive sessions are prompted; background callers always delete without asking.
        if(getUserInfo().isInteractive()) {
            if (!isNull("tloamlicintdistid")) {
                MboRemote owner = getOwner();
                if(owner.isBasedOn("TLOAMLICENSE")) {
                    // if there's an association with a distribution, ask the user what to do
                    UserInfo ui = getUserInfo();
                    MXServer m = MXServer.getMXServer();
                    // The answer is looked up by the message key "delLicKey", which must match the
                    // key used in the exception below.
                    int userInput = MXApplicationYesNoCancelException.getUserInput("delLicKey", m, ui);
                    switch (userInput) {
                        // Throwing sends the question to the user; the delete is run again once an
                        // answer is recorded.
                        case -1:
                            // no answer yet, ask the user
                            throw new MXApplicationYesNoCancelException("delLicKey", "license", "delLicKey");
                        // Answer 4 keeps the key; any other answer falls through to the delete.
                        case 4:
                            return;  // keep the key
                        default:
                            // delete the key
                            break;
                    }
                }
            }
        }
        super.delete(accessModifier);
    }
}
