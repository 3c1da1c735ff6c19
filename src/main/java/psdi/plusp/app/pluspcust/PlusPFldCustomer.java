/*
 * Domain for any attribute that holds a customer code. It validates against PLUSPCUSTOMER through
 * the bound attribute, limits the lookup list to customers whose status maps to ACTIVE, and
 * rejects inactive customers picked from a lookup. After a change it re-applies domain ids on the
 * object's other domain-bound attributes, then calls the customer-change warning for this
 * attribute.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;
import psdi.mbo.NumericDomain;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldCustomer extends MAXTableDomain {

	/**
	 * Constructor
	 */
	public PlusPFldCustomer(MboValue mbv) {
		super(mbv);
		// The relationship and lookup map use the attribute this domain is
		// bound to
		String lAttributeName = getMboValue().getAttributeName();
		// Reading the attribute name lets one class serve fields of any name. Bound to
		// pluspcustomer, for example, the relationship becomes customer=:pluspcustomer and the
		// lookup maps customer back into pluspcustomer.
		setRelationship("PLUSPCUSTOMER", "customer=:" + lAttributeName);
		setLookupKeyMapInOrder(new String[] { lAttributeName },
				new String[] { "customer" });
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		Mbo thismbo = getMboValue().getMbo();
		// For a zombie object the reset and the warning are skipped.
		if (thismbo.isZombie()) {
			return;
		}

		// Reset the domain settings of the other domain-bound attributes
		// of this object.

		MboSetEnumeration domainAttributes = new MboSetEnumeration(getMboValue()
				.getMbo().getMboSet("$domainAttributes", "MAXATTRIBUTE",
						"objectname=:&MBONAME& and domainid is not null"));
			// Walks the MAXATTRIBUTE rows of this object that have a domain; attributes not yet
			// instantiated on this record are skipped.
			while (domainAttributes.hasMoreElements()) {
				MboRemote domainAttr = domainAttributes.nextMbo();
				MboValue domainMbov = thismbo.
						getInstanciatedMboValue(domainAttr.getString("attributename"));
				if (domainMbov == null)
					continue;
				MboValueListener[] mvlListeners = domainMbov.getListeners();
				for (MboValueListener mvl : mvlListeners) {
					if (!(mvl instanceof ALNDomain)) {
						continue;
					}
					ALNDomain domain = (ALNDomain) mvl;
						// Numeric domains also lose their relationship and list criteria.
						if(mvl instanceof NumericDomain){
							domain.setRelationship(null, null);
						domain.setListCriteria(null);
					}
					// The domain id falls back to the attribute metadata when the listener has
					// none, and it is set again only if one was found.
					String domainId = domain.getDomainId();
					if (domainId == null) {
						domainId = domain.mboValue.getMboValueInfo()
								.getDomainId();
					}

					if (domainId != null) {
						domain.setDomainId(domainId);
					}

				}

			}
		
		// The warning runs after the reset, for this attribute's name.
		new PlusPCustomerUtil(thismbo)
				.showCustomerChangeWarning(getMboValue().getAttributeName());
	}


	@Override
	public void setValueFromLookup(MboRemote mbo,long fieldFlag) throws MXException, RemoteException
	{
		String custstatusInternal = null;
		// A null lookup row sets nothing.
		if(mbo != null){
			custstatusInternal = getTranslator().toInternalString("PLUSPCUSTSTATUS", mbo.getString("STATUS"), mbo);
			// The lookup status is mapped to its internal value first, so any synonym of INACTIVE
			// is refused; rows from other objects go on to the normal lookup.
			if (mbo.isBasedOn("PLUSPCUSTOMER") && "INACTIVE".equalsIgnoreCase(custstatusInternal)){  				
    				throw new MXApplicationException("pluspcust", "cantAddInactiveCust");
			}
			else
			{
				super.setValueFromLookup(mbo, fieldFlag);
			}
		}

	}
	public MboSetRemote getList() throws MXException,RemoteException
	{
		// With a live record, the list shows only customers whose status value maps to ACTIVE in
		// the status domain; otherwise the criteria are cleared.
		if(getMboValue().getMbo()!= null && !getMboValue().getMbo().isZombie())
		setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PLUSPCUSTSTATUS')"); 
		else
			setListCriteria("");
		return super.getList();
	}

}
