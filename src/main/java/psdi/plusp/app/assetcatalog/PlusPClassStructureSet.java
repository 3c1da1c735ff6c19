/*
 * Extends the classification set so that its use-with filter depends on the record the set was
 * opened from. setOriginatingObject stores that record and gives the parent class either a zombie
 * of the object the record is used with, found by walking up its owners, or the record itself. It
 * then clears org and site for some record types. getUseWithSql later reads the stored record:
 * types in the exception list get the parent's SQL unchanged, and others are limited to global
 * classes or classes associated with the record's customer or that customer's parent.
 * getQualifiedWhere drops the where clause while a bulletin-board flag is posted for the user.
 */
package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.assetcatalog.ClassStructureSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPClassStructureSet extends ClassStructureSet implements PlusPClassStructureSetRemote
{
    public PlusPClassStructureSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return (new PlusPClassStructure(ms));
    }

    /**
     * Record passed to setOriginatingObject, kept as given rather than replaced by the zombie;
     * null until that call, and then treated as an exception to the customer filter.
     */
    private MboRemote originatingMbo = null;
    /**
     * Lazy cache of object names that bypass the customer filter; null means not built yet, and
     * resetting it to null makes the next check rebuild it from getExceptionsToCustomerFilter.
     */
    private ArrayList<String> exceptionsToCustomerFilter = null;

    private void resetExceptionToCustomerFilterList()
    {
        exceptionsToCustomerFilter = null;
    }

    /**
     * A null record counts as an exception, so getUseWithSql skips the customer clause before any
     * originating object is set; otherwise, for example, an SLA record matches "SLA" and returns
     * true.
     */
    public boolean isExceptionToCustomerFilter(MboRemote mbo) throws RemoteException
    {
        if (mbo == null) {
            return true;
        }
        if (exceptionsToCustomerFilter == null) {
            exceptionsToCustomerFilter = new ArrayList<String>();
            ArrayList<String> internalList = getExceptionsToCustomerFilter();
            if (internalList != null) {
                exceptionsToCustomerFilter.addAll(internalList);
            }
        }

        for (String exceptionToCustomerFilter : exceptionsToCustomerFilter) {
            if (mbo.isBasedOn(exceptionToCustomerFilter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh list on every call, but isExceptionToCustomerFilter reads it only when
     * filling its cache, so a subclass override takes effect from that first fill.
     */
    public ArrayList<String> getExceptionsToCustomerFilter()
    {
        ArrayList<String> exceptionList = new ArrayList<String>();
        exceptionList.add("SLA");
        exceptionList.add("PLUSPRESPPLAN");
        exceptionList.add("RELATION");
        exceptionList.add("RELATIONRULES");
        exceptionList.add("CITEMPLATE");
        exceptionList.add("SOLUTION");
        exceptionList.add("ITEM");
        return exceptionList;
    }

    /**
     * 
     * Here we override the panel to show the org an site fields for a SLA or RespParty based on a relationship
     * depending which one exist on the mbo we do dummy Mbo to show the org and site upon it.
     */
    @Override
    public void setOriginatingObject(MboRemote mbo) throws MXException, RemoteException
    {
        // The raw record is stored before the parent call because getUseWithSql needs its customer
        // field, while the parent only sees the substitute.
        originatingMbo = mbo;
        MboRemote dummyMbo = findObjectUseWith(mbo);
        if (dummyMbo != null) {
            super.setOriginatingObject(dummyMbo);
        } else {
            super.setOriginatingObject(mbo);
        }
        // Runs after the parent call so it overrides the org and site the parent derived; mbo must
        // be non-null here and in findObjectUseWith.
        if (mbo.isBasedOn("SLA") || mbo.isBasedOn("PLUSPRESPPLAN")) {
            this.originatingOrgId = null;
            this.originatingSiteId = null;
        }
        if (mbo.isBasedOn("PLUSPPRICESCHED")) {
            this.originatingSiteId = null;
        }
    }

    /**
     * Returns a zombie of the object the given record is used with, walking up the owners if needed.
     */
    private MboRemote findObjectUseWith(MboRemote mbo) throws MXException, RemoteException
    {
        // For these types the objectname value names the object to open, and a zombie of that
        // object's set stands in for it.
        if ((mbo.isBasedOn("PLUSPPRICESCHED") || mbo.isBasedOn("SLA") || mbo.isBasedOn("PLUSPRESPPLAN"))
                && !mbo.isNull("objectname")) {
            String object = mbo.getString("objectname");
            return MXServer.getMXServer().getMboSet(object, getUserInfo()).getZombie();
        } else if (mbo.isBasedOn("PLUSPPSASSETMGT") || mbo.isBasedOn("PLUSPGBTRANS")) {
            return MXServer.getMXServer().getMboSet("ASSET", getUserInfo()).getZombie();
        } else if (mbo.isBasedOn("PLUSPBSASSET")) {
            // BILLASSETCI is translated through the PLUSPBILLASSETCI domain to its internal value,
            // which becomes the object name; an empty value falls through to the owner walk.
            String object = mbo.getString("BILLASSETCI");
            if (!object.isEmpty()) {
                object = MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toInternalString("PLUSPBILLASSETCI", object, mbo);
                return MXServer.getMXServer().getMboSet(object, getUserInfo()).getZombie();
            }
        }
        // Recursion ends at the top owner, returning null when no level matches, in which case
        // setOriginatingObject passes the record itself to the parent.
        MboRemote owner = mbo.getOwner();
        if (owner == null) {
            return null;
        } else {
            return findObjectUseWith(owner);
        }
    }

    /**
     * we add to the use with sql in addition to its own use with, the subqueries where the object is found for the
     * customer and its associate customers for the class structure.
     */
    @Override
    public String getUseWithSql() throws MXException, RemoteException
    {
        if (isExceptionToCustomerFilter(originatingMbo)) {
            return super.getUseWithSql();
        }
        StringBuilder sb = new StringBuilder(super.getUseWithSql());
        sb.append(" and (pluspisglobal = :yes");

        // Field name is the prefix PlusPAgreementFinder returns for this record followed by
        // "customer".
        String thisCustomer = PlusPAgreementFinder.getFieldPrefix(originatingMbo) + "customer";
        // The customer clause is added only when the record's set defines that attribute and the
        // value is set; SqlFormat binds the :field reference from originatingMbo.
        if ((originatingMbo.getThisMboSet().getMboSetInfo().getAttribute(thisCustomer) != null)
                && (!originatingMbo.isNull(thisCustomer))) {
            sb.append(" or ");
            sb.append(new SqlFormat(originatingMbo, "exists (select 1 from pluspcustomer,pluspcustassoc where "
                    + "pluspcustomer.customer = :" + thisCustomer).format());
            // Associations on either the customer or its parent qualify, matched to the outer
            // classstructure row by its unique id.
            sb.append(" and (pluspcustomer.customer = pluspcustassoc.customer or pluspcustomer.parent = pluspcustassoc.customer) "
                            + "and pluspcustassoc.ownertable = 'CLASSSTRUCTURE' and "
                            + "pluspcustassoc.ownerid = classstructure.classstructureuid )");
        } else if (getMbo() != null) {
            // Without a usable customer but with a current record in this set, non-global classes
            // are admitted too; otherwise only global ones pass.
            sb.append(" or (pluspisglobal = :no)");
        }

        // Closes the parenthesis opened with pluspisglobal so the OR alternatives stay inside the
        // parent's AND.
        sb.append(")");
        return sb.toString();
    }

    public MboRemote getOriginatingObject() throws MXException, RemoteException
    {
        return originatingMbo;
    }

    @Override
    public String getQualifiedWhere() throws MXException, RemoteException
    {
        // Null removes the qualified where entirely while the flag is posted for this user.
        if (MXServer.getBulletinBoard().isPosted("pluspSolution.newSR", getUserInfo())) {
            return null;
        } else {
            return super.getQualifiedWhere();
        }
    }
}
