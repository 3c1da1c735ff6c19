/*
 * Creates PlusPSolution rows for the set and handles query-by-example for PLUSPISGLOBAL through
 * PlusPCustomerUtil, filtering on the solution id column. Every other attribute goes to the
 * parent's QBE. resetQbe clears the customer filter first and then runs the parent reset.
 */
package psdi.plusp.app.solution;

import java.rmi.RemoteException;

import psdi.app.solution.SolutionSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPSolutionSet extends SolutionSet implements PlusPSolutionSetRemote {

    public PlusPSolutionSet(MboServerInterface msVectorData) throws MXException,
            RemoteException {
        super(msVectorData);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPSolution(ms);
    }

    @Override
    public void setQbe(String attribute, String value) throws MXException, RemoteException {
        // The attribute name matches in any case; a null attribute throws NullPointerException
        // before either branch runs.
        if (attribute.equalsIgnoreCase("PLUSPISGLOBAL")) {
            PlusPCustomerUtil.setQbe(value, this, "solution.solutionid", false);
        } else {
            super.setQbe(attribute, value);
        }
    }

    @Override
    public void resetQbe() {
        // resetQbe declares no checked exceptions, so failures are printed and swallowed, and
        // super.resetQbe still runs.
        try {
            PlusPCustomerUtil.setQbe("", this, "solution.solutionid");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }
        super.resetQbe();
    }
}
