package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of license keys; it can adopt keys fetched from elsewhere and counts unsaved ones when under
 * a distribution.
 */
public class LicenseKeySet extends MboSet implements LicenseKeySetRemote {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException {
        return new LicenseKey(ms);
    }
    /**
     * LicenseKeySet constructor.
     * @param ms psdi.mbo.MboServerInterface
     */
    public LicenseKeySet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

/**
 * This method replaces a mbo with another mbo.
 * @param replace mbo to replace
 * @param with mbo to replace with
 */
@Override
public void replaceMbo(LicenseKey replace, LicenseKey with)  throws RemoteException, MXException {
    MboRemote mbo;
    // Only the first entry that is the same object as replace is swapped; if none matches the set
    // is unchanged.
    for(int n = 0; (mbo=getMbo(n)) != null; n++) {
        if(mbo == replace) {
            // The new key is pointed at this set before insertion so its owner resolves through
            // this set.
            with.setThisMboSet(this);
            addMbo(with, n);
            remove(mbo);
            break;
        }
    }
}
    /**
     * When this set belongs to a license distribution, the selected license keys
     * of the given set are fetched again and linked to the distribution.
     *
     * @param mbos the set holding the selected license keys
     */
    @Override
    public void addMbos(psdi.mbo.MboSetRemote mbos) throws java.rmi.RemoteException, psdi.util.MXException {
        MboRemote owner = getOwner();
        // Only keys added under a distribution are handled; any other call does nothing.
        if  (owner != null && owner.isBasedOn("tloamlicintdist") && mbos.isBasedOn("tloamlickey")) {
            // build a string of tloamlickeyid's
            StringBuffer keyids = new StringBuffer();
            MboRemote key;

            // iterate the collection mbos
            int n = 0;
            while ((key=mbos.getMbo(n)) != null) {
                n++;
                // Unselected keys are skipped, so only the user's picks are linked.
                if (!key.isSelected()) {
                    continue;
                }

                // append the tloamlickeyid to the string of keys
                if (keyids.length() > 0) {
                    keyids.append(",");
                }
                // Ids are joined with commas, e.g. 12, 15 and 40 give "12,15,40", for the IN
                // clause below.
                keyids.append(key.getString("tloamlickeyid"));
            }

            // With nothing selected an empty IN list would be built, so the method returns early.
            if (keyids.length() <= 0) {
                return;   // nothing selected
            }

            // fetch the selected keys
            MboSetRemote licKeys = MXServer.getMXServer().getMboSet("tloamlickey", getUserInfo());
            licKeys.setUserWhere("tloamlickeyid in ("+keyids.toString()+")");

            // pull the tloamlicintdistid from the parent, so we can link the keys to it
            long id = owner.getLong("tloamlicintdistid");
            MboRemote licKey;

            // iterate over the keys, move them to this set and set their tloamlicintdistid
            n=0;
            // Each fetched key is inserted at the same index it has in the fetched set.
            while ((licKey = licKeys.getMbo(n)) != null) {
                // add the key into this set
                LicenseKey keyMbo = (LicenseKey)licKey;
                // The key is adopted before it is added so its owner is the distribution.
                keyMbo.setThisMboSet(this);
                addMbo(keyMbo,n);
                // set fk value
                keyMbo.setValue("tloamlicintdistid", id);

                n++;
             }
        }
    }
    /*
     * We need to override this because an unsaved mbo is not counted unless it is the current mbo.
     * We count the mbos in the mboVec if this MboSet's owner is a license distribution.
     */

    @Override
    public int count() throws MXException, java.rmi.RemoteException {
        MboRemote owner = getOwner();
        if (owner != null && owner.isBasedOn("tloamlicintdist")) {
            // An empty vector falls back to the framework count instead of returning 0.
            if (mboVec.size() > 0) {
                return mboVec.size();
            }
        }
        return super.count();
    }
}
