/*
 * Describes one synonym domain whose details are keyed by site, organization and customer. The
 * factory creates an instance per domain id and fills it through initPlusPDetailObject and
 * setDetail. getSignature, getDetail and getSiteOrgWhere pass the inherited result to a
 * PlusPCommonDomainInfo helper built over this object. getDetailCustomer reads the customer from
 * the detail matched by a domain's last signature.
 */
package psdi.plusp.mbo;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.ALNDomainInfo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;
import psdi.mbo.SYNONYMDomainInfo;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PlusPSYNONYMDomainInfo extends SYNONYMDomainInfo implements PlusPCommonDomainInfoInterface {

	protected PlusPCommonDomainInfo pluspCommonDomainInfo = new PlusPCommonDomainInfo(this);

	public PlusPSYNONYMDomainInfo(String name) {
		super(name);
	}

	public MboValueListener getDomainObject(MboValue mbv) {
		SynonymDomain domain = new SynonymDomain(mbv);

		// The flag given to setDomainId is true when value conditions exist for the owning
		// object's name.
		boolean usePhoneBook = this.hasValueCondition(mbv.getMbo().getName());
		domain.setDomainId(this.getName(), usePhoneBook);

		return domain;
	}

	public String toString() {
		return "Synonym Domain : " + this.getName() + "\n";
	}

	public class Detail extends ALNDomainInfo.Detail {
		
		private static final long serialVersionUID = -3261256077995703240L;
		
		public String customer = null;

		public Detail() {
			super();
		}
	}

	public Detail initPlusPDetailObject() {
		return new Detail();
	}

	public void setDetail(String site, String org, String customer, Object obj) {
		// Stores into the inherited allInfo map; a second detail with the same key replaces the
		// first.
		allInfo.put(getKey(site, org, customer), obj);
	}

	public static String getKey(String site, String org, String customer) {
		return PlusPCommonDomainInfo.getKey(site, org, customer);
	}

	public String getSiteOrgWhere(ALNDomain domain)
			throws MXException, RemoteException {
		// The inherited where clause is computed first and handed to the helper, which returns the
		// final clause.
		return pluspCommonDomainInfo.getSiteOrgWhere(domain,
				super.getSiteOrgWhere(domain));
	}
	
	public String getDetailCustomer(ALNDomain domain) throws MXException, RemoteException {
		String customer = null;
		// Null from getDetail leaves the customer null.
		psdi.plusp.mbo.PlusPSYNONYMDomainInfo.Detail dtl = (psdi.plusp.mbo.PlusPSYNONYMDomainInfo.Detail)this.getDetail(domain.lastSignature);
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
			// Remote and MX exceptions are printed and null is returned, which getDetailCustomer
			// treats as no customer.
			obj = pluspCommonDomainInfo.getDetail(signature);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		
		return obj;
	}

	public Object getAllInfoHashmapBykey(String plussiteidorg) throws MXException, RemoteException {
		// Reads allInfo directly, so the caller must pass a key in the form getKey produces.
		return allInfo.get(plussiteidorg);
	}
}
