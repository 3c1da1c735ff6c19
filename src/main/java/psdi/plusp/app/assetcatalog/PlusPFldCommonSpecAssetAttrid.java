/*
 * Checks and reacts to the attribute id on a classification spec row, measured against the
 * customer of the row's owner. validate first runs the parent check, then finds the owner's
 * customer and its parent customer, locates the owner's class and its spec row for this attribute,
 * and accepts the value when the spec and class are global or associated with either customer. If
 * that fails it throws. action, after the parent action, asks the ASSETCATALOG service for a
 * customer match when the owner is an asset, location or CI, and stores the result on the row.
 */
package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldCommonSpecAssetAttrid;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldCommonSpecAssetAttrid extends FldCommonSpecAssetAttrid
{

    public PlusPFldCommonSpecAssetAttrid(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.app.assetcatalog.FldCommonSpecAssetAttrid#validate()
     */
    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        // An empty value gets no customer check.
        if (this.getMboValue().isNull()) {
            return;
        }
        MboRemote owner = this.getMboValue().getMbo().getOwner();
        // Stays true when there is no owner, so the value then passes.
        boolean isValidMbo = true;
        String searchString = "";
        if (owner != null) {
            // The same bulletin-board flag that makes PlusPClassStructureSet drop its qualified
            // where skips all customer checks here.
            if (MXServer.getBulletinBoard().isPosted("pluspSolution.newSR", owner.getUserInfo())) {
                return;
            } else {
                MboSetInfo temp1 = owner.getThisMboSet().getMboSetInfo();

                // Owner tables name their customer column either customer or pluspcustomer; if
                // neither exists filter stays null and no customer row is used.
                String theActualCustomerField = "customer";
                if (temp1.getAttribute(theActualCustomerField) == null) {
                    theActualCustomerField = "pluspcustomer";
                }
                MboRemote filter = null;
                if (temp1.getAttribute(theActualCustomerField) != null) {
                    MboSetRemote temp = owner.getMboSet("$ownerCustomer", "PLUSPCUSTOMER", "customer=:"
                            + theActualCustomerField);
                    // First matching customer row, or null when the owner's customer matches none.
                    filter = temp.getMbo(0);
                }
                String customer = "";
                String parentCustomer = "";
                if (filter != null) {
                    customer = filter.getString("customer");
                    parentCustomer = filter.getString("parent");
                }

                // Binds this row's attribute id and the owner's classstructureid, each formatted
                // by the CLASSSPEC column type.
                SqlFormat sf = new SqlFormat("assetattrid=:1 and classstructureid=:2");
                sf.setObject(1, "CLASSSPEC", "ASSETATTRID", this.getMboValue().getMbo().getString("assetattrid"));
                sf.setObject(2, "CLASSSPEC", "CLASSSTRUCTUREID", owner.getString("classstructureid"));

                MboRemote classStructure = null;
                // try to retrieve the class structure of the owner.
                try {
                    // Uses the owner's CLASSSTRUCTURE relationship first; a system/norelationship
                    // error switches to an ad hoc lookup by classstructureid, and any other error
                    // propagates.
                    classStructure = owner.getMboSet("CLASSSTRUCTURE").getMbo(0);
                } catch (MXException e1) {
                    if ("system".equalsIgnoreCase(e1.getErrorGroup())
                            && "norelationship".equalsIgnoreCase(e1.getErrorKey())) {
                        // the owner has no such relationship, so look the class up by its id
                        classStructure = owner.getMboSet("$originalClass", "CLASSSTRUCTURE",
                                "classstructureid = :classstructureid").getMbo(0);
                    } else {
                        throw e1;
                    }
                }
                MboRemote classSpec = null;
                if (classStructure != null) {
                    // Null both when no class was found and when the class has no spec row for
                    // this attribute.
                    classSpec = this.getMboValue().getMbo().getMboSet("$originalSpec", "CLASSSPEC", sf.format())
                            .getMbo(0);
                }
                if (classSpec == null) {
                    // fail safe in case a null set is returned
                    searchString = "assetattrid=:1";
                    sf = new SqlFormat(searchString);
                    sf.setObject(1, "CLASSSPEC", "ASSETATTRID", this.getMboValue().getMbo().getString("assetattrid"));
                    // An attribute id found in no spec row at all is accepted.
                    isValidMbo = (owner.getMboSet("$ownerNotOwnCustAssoc", "CLASSSPEC", sf.format()).isEmpty());
                    if (!isValidMbo) {
                        // Accepts if some spec with this attribute is non-global and associated
                        // with the customer or its parent, or is global under a class that is
                        // global or associated with either; for example an attribute only in a
                        // non-global spec tied to another customer yields an empty set and fails.
                        searchString += (" and ( (pluspisglobal=:no ");
                        searchString += "and (exists (select 1 from pluspcustassoc where ownertable='CLASSSPEC' and "
                                + "ownerid=classspec.classspecid ";
                        searchString += ("and (customer=:2 or customer=:3) ))) ");
                        searchString += (" or ");
                        searchString += ("(pluspisglobal=:yes and ");
                        searchString += "(exists (select 1 from classstructure where pluspisglobal=:yes "
                                + "and classstructureid=classspec.classstructureid)";
                        searchString += " or exists (select 1 from pluspcustassoc where ownertable = 'CLASSSTRUCTURE'";
                        searchString += "and ownerid in (select classstructureuid from classstructure where "
                                + "classstructureid=classspec.classstructureid)";
                        searchString += "and (customer=:2 or customer=:3)))))";
                        // the attribute exists in some class spec; check that one is accessible to the customer
                        sf = new SqlFormat(searchString);
                        sf.setObject(1, "CLASSSPEC", "ASSETATTRID", this.getMboValue().getMbo().getString("assetattrid"));
                        sf.setObject(2, "PLUSPCUSTOMER", "CUSTOMER", customer);
                        sf.setObject(3, "PLUSPCUSTOMER", "CUSTOMER", parentCustomer);
                        isValidMbo = !(owner.getMboSet("$ownerCustAccessSpec", "CLASSSPEC", sf.format()).isEmpty());
                    }
                } else {
                    searchString = "ownertable='CLASSSTRUCTURE' and ownerid=:1 and (customer=:2 or customer=:3)";
                    sf = new SqlFormat(searchString);
                    sf.setLong(1, classStructure.getUniqueIDValue());
                    sf.setObject(2, "PLUSPCUSTOMER", "CUSTOMER", customer);
                    sf.setObject(3, "PLUSPCUSTOMER", "CUSTOMER", parentCustomer);
                    // With the class's own spec found, the value is valid only if the spec is
                    // global and its class is global or has an association for the customer or its
                    // parent; for example a global spec under a non-global class associated with
                    // the parent customer passes.
                    isValidMbo = classSpec.getBoolean("pluspisglobal")
                            && (classStructure.getBoolean("pluspisglobal") || !owner.getMboSet("$ownerCustAssoc",
                                    "PLUSPCUSTASSOC", sf.format()).isEmpty());

                    // Second chance for specs that failed above: the spec row itself may be
                    // associated with the customer or its parent; skipped when no customer row was
                    // found, leaving the value invalid.
                    if (!isValidMbo && filter != null) {
                        searchString = "ownertable='CLASSSPEC' and ownerid=:1 and (customer=:2 or customer=:3)";
                        sf = new SqlFormat(searchString);
                        sf.setLong(1, classSpec.getUniqueIDValue());
                        sf.setObject(2, "PLUSPCUSTOMER", "CUSTOMER", customer);
                        sf.setObject(3, "PLUSPCUSTOMER", "CUSTOMER", parentCustomer);
                        MboSetRemote set = owner.getMboSet("$customerAccess", "PLUSPCUSTASSOC", sf.format());
                        isValidMbo = !(set.isEmpty());
                    }
                }
            } // else from bulletin board
        }
        if (!isValidMbo) {
            throw new MXApplicationException("pluspclas", "attributeCustomerNotValid");
        }
    }

    @Override
    public void action() throws MXException, RemoteException
    {
        // Parent action runs first so its changes are in place before the match is computed.
        super.action();
        PlusPAssetCatalogServiceRemote service = (PlusPAssetCatalogServiceRemote) MXServer.getMXServer().
                lookup("ASSETCATALOG");
        //let's find and check if the spec is this asset's
        // or check if spec is asset's customer's.
        MboRemote owner = this.getMboValue().getMbo().getOwner();
        Mbo mbo = this.getMboValue().getMbo();
        // Other owner types leave PLUSPCUSTMATCH unchanged.
        if (owner != null && (owner.isBasedOn("ASSET") || owner.isBasedOn("LOCATION") || owner.isBasedOn("CI"))) {
            //Upon the attribute being added for asset / CI / Location, fetch the asset's customer
            //then check to see if this spec record has an association to the asset's customer
            //if so, then set it to TRUE
            //if there isn't an association, then check the Asset's Customer's parent.
            //if there is an association with the parent, then still set it to TRUE
            //otherwise, it will remain FALSE
            MboRemote assetcustomer = owner.getMboSet("PLUSPPRIMARYCUST").getMbo(0);
            String customerMatch = service.evaluateCustomerMatch(mbo, assetcustomer);
            mbo.setValue("PLUSPCUSTMATCH", customerMatch, 11L);
        }
    }
}
