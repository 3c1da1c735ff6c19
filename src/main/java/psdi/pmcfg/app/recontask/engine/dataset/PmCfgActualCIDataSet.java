/*
 * Narrows the reconciliation actual-CI dataset by the task's customer.
 * getFixedTaskFilterWhereClause takes the parent's fixed task filter and hands it to the static
 * getWhere. getWhere reads the customer column on the task; its name comes from the agreement
 * finder's field prefix plus "customer". It then appends either a customer-association subquery or
 * a null-customer test to that filter.
 */
package psdi.pmcfg.app.recontask.engine.dataset;

import java.rmi.RemoteException;
import java.sql.SQLException;

import psdi.app.recontask.engine.dataset.ActualCIDataSet;
import psdi.app.recontask.engine.dataset.CommonDataSet;
import psdi.app.recontask.engine.dataset.DataSetContext;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PmCfgActualCIDataSet
		extends ActualCIDataSet {

	/**
	 * get task level fixed filter where clause, extended by the customer filter
	 */
	@Override
	public String getFixedTaskFilterWhereClause()
			throws MXException, RemoteException, SQLException {
		String superWhere = super.getFixedTaskFilterWhereClause();
		// context is the inherited dataset context, and it supplies the task that getWhere reads.
		String where = getWhere(context, superWhere, this);
		return where;
	}

	static public String getWhere(DataSetContext context, String superWhere,
			CommonDataSet dataset) {
		MboRemote task = context.getTask();
		String customerWhere = null;
		// add customer filter from pluspcustomer field value
		try {
			String custColName = PlusPAgreementFinder.getFieldPrefix(task)
					+ "customer";
			// With a customer set, the clause restricts the second dataset's main-object UIDs to
			// owners linked to that customer, e.g. UID assetuid, object ASSET, customer C1 gives
			// "assetuid in (select ownerid from pluspcustassoc where ownertable='ASSET' and
			// customer='C1')". With a null dataset, customerWhere stays null and the parent filter
			// is returned unchanged.
			if (!task.isNull(custColName)) {
				if (dataset != null)
					customerWhere = context.getReconInfo().getDataSet2()
							.getMainObjectUID()
							+ " in (select ownerid from pluspcustassoc where"
							+ " ownertable='"
							+ context.getReconInfo().getDataSet2()
									.getMainObjectName() + "'"
							+ " and customer='"
							+ SqlFormat.getSQLString(task
									.getString(custColName)) + "'" + ")";
			} else {
				customerWhere = "pluspcustomer is null";
			}
		} catch (RemoteException e) {
			// Both exceptions are printed and not rethrown, so customerWhere stays null and only
			// the parent filter is returned.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		String where = superWhere;
		if (customerWhere != null) {
			// " and " is used only when the parent filter has non-blank text, e.g. "status='A'"
			// becomes "status='A' and pluspcustomer is null". A null or blank parent filter is
			// replaced by the customer clause alone.
			if (where != null && where.trim().length() > 0) {
				where += " and " + customerWhere;
			} else {
				where = customerWhere;
			}
		}


		return where;
	}
}
