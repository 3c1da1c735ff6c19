/*
 * Domain value row with customer, org and site scope. canDelete asks an interactive user to
 * confirm before a scoped default is deleted. Before validation, every modified row in the same
 * set gets its VALUEID rebuilt. Sibling rows whose defaults flag was cleared on this row's behalf
 * are kept in undoDefaultList. setDefaultAgain first restores them through undoDefault and then
 * marks this row as default again.
 */
package psdi.plusp.app.system;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.system.MXValue;
import psdi.app.system.MXValueRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPMXValue extends MXValue implements PlusPMXValueRemote {

    private static final long serialVersionUID = -8386026427597396852L;

    public PlusPMXValue(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Deleting a default domain value that has a customer or an organization
     * asks an interactive user to confirm first. Other values use the standard check.
     */
    public void canDelete() throws MXException, RemoteException {

        if (getBoolean("defaults") && (!isNull("pluspcustomer") || !isNull("orgid"))) {

            // Non-interactive sessions get no prompt, and because the parent check sits in the
            // else branch, a scoped default is then deleted with no check here.
            if (getUserInfo().isInteractive()) {
                // getUserInput returns -1 until the client has answered this message key. Throwing
                // the Yes/No/Cancel exception sends the question, and the call is repeated with
                // the answer.
                int allowDelue = MXApplicationYesNoCancelException.getUserInput("allowdeletedefultorgsitedomain", MXServer.getMXServer(), getUserInfo());

                switch (allowDelue) {
                case -1:
                    // no answer yet - ask the user
                    throw new MXApplicationYesNoCancelException("allowdeletedefultorgsitedomain", "pluspdmadm", "deleteDomainOrgSiteCustSynonymWarning");

                case MXApplicationYesNoCancelException.NO:
                case MXApplicationYesNoCancelException.CANCEL:
                    // user declined - keep the value
                    throw new MXApplicationException("pluspdmadm", "deleteDomainOrgSiteCustSynonymWarning");

                default:
                    // user has agreed - go ahead
                    break;
                }
            }
        } else
            super.canDelete();
    }

    public void appValidate() throws MXException, RemoteException {

        // Walks the whole set, not just this row, so validating one row also refreshes the VALUEID
        // of every other modified row. NOACCESSCHECK lets the write go through even when VALUEID
        // is read-only.
        for (MboSetEnumeration en = new MboSetEnumeration(getThisMboSet()); en.hasMoreElements(); /**/) {
            MXValueRemote mv = (MXValueRemote) en.nextMbo();

            if (mv.isModified()) {
                mv.setValue("VALUEID", PlusPMXValueSet.getAppropriateValueId(mv), MboConstants.NOACCESSCHECK);
            }

        }
        super.appValidate();
    }

    @Override
    public String genValueId() throws MXException, RemoteException {
        // Example: domain PRIORITY, value 1, org ORG1, site S1 and no customer give
        // PRIORITY|1|ORG1|S1.
        return PlusPMXValueSet.getAppropriateValueId(this, getString("ORGID"), getString("SITEID"), getString("PLUSPCUSTOMER"));
    }

    /*
     * Sibling values whose default flag was cleared, so that it can be restored.
     */
    private List<MboRemote> undoDefaultList;

    /**
     * Creates the list on first use. The same sibling can be added more than once, and entries
     * stay until undoDefault clears them.
     */
    protected void addToUndoList(MboRemote aSiblingMbo) {
        if (undoDefaultList == null) {
            undoDefaultList = new ArrayList<MboRemote>();
        }
        undoDefaultList.add(aSiblingMbo);
    }

    /**
     * Clears and unlocks this row's default, then marks each recorded sibling as default and
     * read-only again. Emptying the list afterwards means a second call restores nothing.
     */
    protected void undoDefault() throws MXException, RemoteException {

        setValue("defaults", false, 11L);
        setFieldFlag("defaults", MboConstants.READONLY, false);

        if (undoDefaultList != null && !undoDefaultList.isEmpty()) {
            for (MboRemote mboRemote : undoDefaultList) {
                mboRemote.setValue("defaults", true, 11L);
                mboRemote.setFieldFlag("defaults", MboConstants.READONLY, true);
            }
            undoDefaultList.clear();
        }

    }

    /**
     * The undo must come first: the recorded siblings are default again before this row's flag is
     * set once more, so the defaults logic can run again against the row's current org and site.
     */
    protected void setDefaultAgain() throws MXException, RemoteException {
        undoDefault();
        setValue("defaults", true, MboConstants.NOACCESSCHECK);
    }
}
