/*
 * Holds ALN domain information that can vary by customer as well as by site and organization.
 * Details are stored in the inherited allInfo map under keys from PlusPCommonDomainInfo.getKey.
 * Where-clause, signature and detail lookups go to a PlusPCommonDomainInfo built around this
 * object, which calls back through getDetailCustomer and getAllInfoHashmapBykey.
 */
package psdi.plusp.mbo;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.ALNDomainInfo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPALNDomainInfo extends ALNDomainInfo implements PlusPCommonDomainInfoInterface {
	private static final long serialVersionUID = 3842897019406202867L;
	/**
	 * Created in the constructor with this object as its callback, so it is never null after
	 * construction.
	 */
	protected PlusPCommonDomainInfo pluspCommonDomainInfo;
	
    public PlusPALNDomainInfo(String domainid) {
        super(domainid);
        pluspCommonDomainInfo = new PlusPCommonDomainInfo(this);
    }
    
    
    public class Detail extends ALNDomainInfo.Detail {
        static final long serialVersionUID = 6464683087707435491L;
        /**
         * Customer the detail applies to; null means the detail is shared across customers.
         */
        public String customer = null;
        public Detail() {
            super();
        }
    }        
    
    public static String getKey(String siteid, String orgid, String customer) {
    	return PlusPCommonDomainInfo.getKey(siteid, orgid, customer);
    }
    
    public Detail initPlusPDetailObject() {
        return new Detail();
    }

    /**
     * The key must match what getDetail builds: customer C at site S and org O is stored under the
     * S/O key plus "|C", and a null or empty customer uses the plain S/O key.
     */
    public void setDetail(String siteid, String orgid, String customer, Object detaildata) {
        allInfo.put(getKey(siteid, orgid, customer), detaildata);
    }
        
    
    @Override
	public String getSiteOrgWhere(ALNDomain alndomain) throws MXException, RemoteException {
        String siteorgwhere = super.getSiteOrgWhere(alndomain); // Get standard site/org filter for the domain, since we will need to append additional filters for the PlusPCustomer
        return pluspCommonDomainInfo.getSiteOrgWhere(alndomain, siteorgwhere);
    }

    
    @Override
	public Object[] getSignature(MboValue mbovalue) throws MXException, RemoteException {
        Object[] superSignature = super.getSignature(mbovalue);
        return pluspCommonDomainInfo.getSignature(mbovalue, superSignature);
    }

        
    
    @Override
	public Object getDetail(Object[] obj) {
    	// Remote and application errors are printed and swallowed, so callers get null instead of
    	// an exception.
    	Object detail=null;
    	try {
			detail=pluspCommonDomainInfo.getDetail(obj);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
    	return detail;
    }
    
    
    public String  getDetailCustomer(ALNDomain alndomain) throws MXException, RemoteException{
    	String customer=null;
    	// Uses the signature last computed for the domain; when no detail matches, the customer is
    	// null.
    	PlusPALNDomainInfo.Detail domaindetail=(PlusPALNDomainInfo.Detail)getDetail(alndomain.lastSignature);
    	if (domaindetail!=null) { 
    		customer=domaindetail.customer;
    	}
    	return customer;
    }
    

    @Override
	public Object getAllInfoHashmapBykey(String key) throws MXException,RemoteException{
    	return allInfo.get(key);
    }
    
}
