package psdi.plusp.app.solution;

import java.rmi.RemoteException;

import psdi.app.solution.Solution;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.common.PlusPCustAssocOwnerRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Solution that also owns a set of associated customers through the PLUSPCUSTASSOC relationship;
 * copying, deleting and undeleting a solution carry its customer rows along.
 */
public class PlusPSolution extends Solution implements PlusPSolutionRemote, PlusPCustAssocOwnerRemote {

    public PlusPSolution(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * The copy keeps the same customer associations as the source solution.
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        MboRemote newSolution = super.duplicate();
        MboSetRemote oldAssocCustSet, newAssocCustSet;
        oldAssocCustSet = getMboSet("PLUSPCUSTASSOC");
        // The relationship is read from the new object, so the copied rows attach to the
        // duplicate, not to this solution.
        newAssocCustSet = newSolution.getMboSet("PLUSPCUSTASSOC");
        // copy the associated customers into the new solution
        oldAssocCustSet.copy(newAssocCustSet);
        return newSolution;
    }

    public void delete(long l) throws MXException, RemoteException {
        // Customer rows are marked with the same access modifier as the solution, so both are
        // deleted together.
        super.delete(l);
        // delete all the associated customers
        getMboSet("PLUSPCUSTASSOC").deleteAll(l);
    }

    public void undelete() throws MXException, RemoteException {
        // Restores the customer rows marked by delete, so a solution is never left undeleted
        // without its customers.
        super.undelete();
        // undelete all the associated customers
        getMboSet("PLUSPCUSTASSOC").undeleteAll();
    }

    /**
     * The customer-owner hooks below are deliberately empty for solutions and place no restriction
     * on adding customers.
     */
    public void adjustCustomerReadOnly() throws RemoteException, MXException {
    }

    public void canAddCustomer(String s) throws RemoteException, MXException {
    }

    public void canAddCustomer() throws RemoteException, MXException {
    }

    public void cancelAddModifyCustDialog(boolean flag) throws RemoteException, MXException {
    }

    /**
     * Null means the common lookups are not limited to any customer list.
     */
    public String getCustomerListToRestrictCommonLookups() throws RemoteException, MXException {
        return null;
    }

    public void postAddCustomer(MboRemote mbo) throws RemoteException, MXException {
    }

    
    /**
     * Check should remind the user this solution no customers associated. This
     * remind user only when user try to deleting last one customer
     */
    public void postRemoveCustomer(MboRemote theCustomer) throws RemoteException, MXException {
        // already ready to delete - do nothing.
        if(toBeDeleted())
        {
            // A solution already marked for deletion does not need a warning about losing its last
            // customer.
            return;
        }
        // The solution still has a customer if any row in the set is not marked for deletion.
        MboSetEnumeration customerSet = new MboSetEnumeration(getMboSet("PLUSPCUSTASSOC"));
        while(customerSet.hasMoreElements())
        {
            MboRemote oneCustomer = customerSet.nextMbo();
            if(!oneCustomer.toBeDeleted())
            {
                // if one customer exists - everything is ok
                return;
            }
        }
        //if come here - check solution have no customers 
        int userChoose = MXApplicationYesNoCancelException.getUserInput("removeListLastCustomer", MXServer.getMXServer(), getUserInfo());
        // -1 means the user has not answered yet; the exception shows the question, and the method
        // runs again with the answer, which then passes through.
        switch(userChoose)
        {
        case -1:
            // no answer yet - ask the user
           throw new MXApplicationYesNoCancelException("removeListLastCustomer", "pluspsolut", "removeListLastCustomer");
            
        default:
            // user has answered - nothing to do here
        } 
    }
    
    /**
     * The bulletin board entry marks a service request created from a solution during the base
     * call.
     */
    public void newSR() throws MXException, RemoteException {
        try {
            MXServer.getBulletinBoard().post("pluspSolution.newSR", getUserInfo());
            super.newSR();
        } finally {
            // Removed in finally so that a failing base call does not leave the marker posted for
            // this user.
            MXServer.getBulletinBoard().remove("pluspSolution.newSR", getUserInfo());
        }
    }

}
