/*
 * Customer field on a classification, validated against PLUSPCUSTOMER and filled from the lookup's
 * customer code. When the classification has a parent, the lookup list is narrowed to the parent's
 * customer. After a value change on a top-level classification, its org, site and customer are
 * copied down through every level of its CHILDREN relationship.
 */
package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusPFldPlusPCustomer extends MAXTableDomain {

    public PlusPFldPlusPCustomer(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
        // The relationship validates the entered value against PLUSPCUSTOMER.customer, and the key
        // map copies the chosen customer into pluspcustomer.
        setRelationship("PLUSPCUSTOMER","customer=:pluspcustomer");
        setLookupKeyMapInOrder(new String[] { "pluspcustomer" },
                new String[] { "customer" });
    }
    
    /* (non-Javadoc)
     * @see psdi.mbo.MAXTableDomain#action()
     */
    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        // Runs after the parent action so the new customer is already on the record when it is
        // copied.
        setValuesToAllChildren();
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MAXTableDomain#getList()
     * We will restrict the lookup to the customer of the parent classification.
     */
    @Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
        String field = "parentClassificationId";
        String pluspCustomer = "";
        // Without a parent classification no criterion is set and the full list is returned.
        if (!getMboValue(field).isNull()) {
            Mbo mbo = getMboValue().getMbo();
            if (mbo != null) {
                MboRemote parent = mbo.getMboSet("PARENT").getMbo(0);
                if (parent != null) {
                    field = "plusPCustomer";
                    // If the parent row is missing or its customer is null, pluspCustomer keeps
                    // its initial value and that value is still used in the criterion.
                    if (!parent.getMboValueData(field).isNull()) {
                       pluspCustomer = parent.getString(field);
                    }
                }
            }
            pluspCustomer = SqlFormat.getSQLString(pluspCustomer);
            setListCriteria("customer = '" + pluspCustomer + "'");
        }
        MboSetRemote list = super.getList();
        
        return list;
    }
    
    /**
     * For a top-level classification, copies org, site and customer to all its descendants.
     */
    private void setValuesToAllChildren() throws MXException, RemoteException {
        String field = "parentClassificationId";
        // Only a top-level classification, one with no parent id, pushes values down; child
        // classifications change nothing below them.
        if (getMboValue(field).isNull()) {
            field = "orgId";
            String orgId = getMboValue(field).getString();
            field = "siteId";
            String siteId = getMboValue(field).getString();
            field = "plusPCustomer";
            String pluspCustomer = getMboValue(field).getString();
            
            //let's get the children of the class
            MboSetRemote children = getMboValue().getMbo().getMboSet("CHILDREN");
            MboRemote mbo;
            int i = 0;
            // getMbo returns null past the last row, which ends the loop; i is advanced first so
            // the next pass reads the next row.
            while ((mbo = children.getMbo(i)) != null) {
                i++;
                //let's set the values of each of the children to the parent's.
                field = "orgId";
                mbo.setValue(field, orgId, 11L);
                field = "siteId";
                mbo.setValue(field, siteId, 11L);
                field = "plusPCustomer";
                mbo.setValue(field, pluspCustomer, 11L);
                //now let's look any children.
                MboSetRemote grandchildren = mbo.getMboSet("CHILDREN");
                if (!grandchildren.isEmpty()) {
                    setValuesToAllChildrenOfChildren(grandchildren,orgId,siteId,pluspCustomer);
                }
            }
        }
    }

    /**
     * Every descendant gets the top-level record's org, site and customer, not its immediate
     * parent's, and recursion goes as deep as the CHILDREN hierarchy.
     */
    private void setValuesToAllChildrenOfChildren(MboSetRemote children,
            String orgId, String siteId, String pluspCustomer) throws MXException, RemoteException {
        String field;
        int i =0;
        MboRemote mbo;
        while ((mbo = children.getMbo(i)) != null) {
            i++;
            //let's set the values of each of the children to the parent's.
            field = "orgId";
            mbo.setValue(field, orgId, 11L);
            field = "siteId";
            mbo.setValue(field, siteId, 11L);
            field = "plusPCustomer";
            mbo.setValue(field, pluspCustomer, 11L);
            //now let's look any children.
            MboSetRemote grandchildren = mbo.getMboSet("CHILDREN");
            if (!grandchildren.isEmpty()) {
                setValuesToAllChildrenOfChildren(grandchildren, orgId, siteId, pluspCustomer);
            }
        }
    }
}
