/*
 * Describes one numeric domain whose details are keyed by site, organization and customer. The
 * factory creates an instance per domain id and fills it through initPlusPDetailObject and
 * setDetail. At run time getSignature, getDetail and getSiteOrgWhere take the inherited result and
 * pass it to a PlusPCommonDomainInfo helper built over this object. getDetailCustomer reads the
 * customer back from the detail matched by a domain's last signature.
 */
package psdi.plusp.mbo;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.ALNDomainInfo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;
import psdi.mbo.NUMERICDomainInfo;
import psdi.mbo.NumericDomain;
import psdi.util.MXException;

public class PlusPNUMERICDomainInfo extends NUMERICDomainInfo implements PlusPCommonDomainInfoInterface {

	private static final long serialVersionUID = 4708481240848570647L;

	/**
	 * Helper built over this instance; the signature, detail and where-clause methods below
	 * delegate to it.
	 */
	protected PlusPCommonDomainInfo pluspCommonDomainInfo = new PlusPCommonDomainInfo(this);

	public PlusPNUMERICDomainInfo(String name) {
		super(name);
	}

	public MboValueListener getDomainObject(MboValue mbv) {
		NumericDomain domain = new NumericDomain(mbv);

		// The value-condition check uses the owning object's name, and its result becomes the
		// second setDomainId argument.
		boolean usePhoneBook = this.hasValueCondition(mbv.getMbo().getName());
		domain.setDomainId(this.getName(), usePhoneBook);

		return domain;
	}

	public String toString() {
		return "Numeric Domain : " + this.getName() + "\n";
	}

	public class Detail extends ALNDomainInfo.Detail {
		private static final long serialVersionUID = -5851407871401307652L;

		/**
		 * Holds the row's customer column, which is null when that column is null.
		 */
		public String customer = null;

		public Detail() {
			super();
		}
	}

	public Detail initPlusPDetailObject() {
		return new Detail();
	}

	public void setDetail(String site, String org, String customer, Object obj) {
		// Writes into the inherited allInfo map, so a later detail with the same key replaces the
		// earlier one.
		allInfo.put(getKey(site, org, customer), obj);
	}

	public static String getKey(String site, String org, String customer) {
		return PlusPCommonDomainInfo.getKey(site, org, customer);
	}

	public String getSiteOrgWhere(ALNDomain domain)
			throws MXException, RemoteException {
		return pluspCommonDomainInfo.getSiteOrgWhere(domain,
				super.getSiteOrgWhere(domain));
	}
	
	public String getDetailCustomer(ALNDomain domain) throws MXException, RemoteException {
		String customer = null;
		// A miss gives null, and the cast holds because the factory stores only Detail instances
		// here.
		psdi.plusp.mbo.PlusPNUMERICDomainInfo.Detail dtl = (psdi.plusp.mbo.PlusPNUMERICDomainInfo.Detail)this.getDetail(domain.lastSignature);
		if (dtl != null) {
			customer = dtl.customer;
		}
		return customer;
	}

	public Object[] getSignature(MboValue mbv) throws MXException,
			RemoteException {
		Object retVal[] = super.getSignature(mbv);
		return pluspCommonDomainInfo.getSignature(mbv, retVal);
	}

	public Object getDetail(Object[] signature) {
		Object obj = null;
		
		//STEP 1 :: Get Object from PlusPCommonDomainInfo
		try {
			// Remote and MX failures are printed and yield null, so callers see a miss rather than
			// an exception.
			obj = pluspCommonDomainInfo.getDetail(signature);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		
		return obj;
	}

	public Object getAllInfoHashmapBykey(String plussiteidorg) throws MXException, RemoteException {
		return allInfo.get(plussiteidorg);
	}
}
