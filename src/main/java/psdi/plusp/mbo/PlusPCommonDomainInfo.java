/*
 * Provides customer-aware logic shared by PlusP domain info classes, which pass themselves in as
 * the callback. getSignature extends the site/org signature with the customer used for domain
 * filtering; getDetail uses such a signature to find the most specific stored detail;
 * getSiteOrgWhere appends a customer condition to the standard site/org clause. For status-list
 * domains whose record has no customer field of its own, the owner record supplies the customer,
 * and getSignature does the same for change-status records.
 */
package psdi.plusp.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatus;
import psdi.mbo.ALNDomain;
import psdi.mbo.DomainInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPCommonDomainInfo implements Serializable {
    
	/**
	 * Must also be a DomainInfo, because getSiteOrgWhere casts it to read needToConsiderSiteOrg.
	 */
	PlusPCommonDomainInfoInterface commonDomainInfo;
	
	
    public PlusPCommonDomainInfo( PlusPCommonDomainInfoInterface dominfo ) {
    	if (dominfo==null) {
    		throw new IllegalArgumentException();
    	}
    	this.commonDomainInfo=dominfo;
    }


    /**
     * Example: customer null or "" gives the plain site/org key, so both share one entry; customer
     * "C" gives that key plus "|C".
     */
    public static String getKey(String siteid, String orgid, String customer) {
    	if (customer==null || customer.equals("")) {
    		return DomainInfo.getKey(siteid, orgid);
    	} else {
    		return DomainInfo.getKey(siteid, orgid) + '|' + customer;
    	}
    }


    public String getSiteOrgWhere(ALNDomain alndomain, String siteorgwhere) throws MXException, RemoteException {
    	// A domain that ignores site and org gets an empty clause, so no customer condition is
    	// added either.
    	if (((DomainInfo) commonDomainInfo).needToConsiderSiteOrg()==false) {
    		return "";
    	}
        MboValue mbovalue=alndomain.mboValue;
    	StringBuilder whereBuff = new StringBuilder(siteorgwhere); // Get standard site/org filter for the domain, since we will need to append additional filters for the PlusPCustomer
        String customer=null;
        String pluspcustomerAttr=null;
    	customer=commonDomainInfo.getDetailCustomer(alndomain);
        

        MboRemote mboRemote = mbovalue.getMbo();

            pluspcustomerAttr=(new PlusPCustomerUtil(mboRemote)).getCustomerFieldForDomainFilter();
            // Status-list domains fall back to the owner's customer field; its value is written
            // into lastSignature and the detail customer is read again with it.
            if (pluspcustomerAttr==null && PlusPALNDomainInfoFactory.isStatusList(alndomain.getDomainId()))
            {
                mboRemote = mboRemote.getOwner();
                pluspcustomerAttr=(new PlusPCustomerUtil(mboRemote)).getCustomerFieldForDomainFilter();
                if (pluspcustomerAttr!=null) 
                {
                    alndomain.lastSignature[2]=mboRemote.getString(pluspcustomerAttr);
                    customer=commonDomainInfo.getDetailCustomer(alndomain);
                }
            }

        // The bind resolves :attr against mboRemote, which is the owner in the fallback case; any
        // other outcome matches only rows with no customer.
        if (pluspcustomerAttr!=null && customer!=null && !customer.equals(""))            
        { 
			whereBuff.append(new SqlFormat(mboRemote,
					" and (pluspcustomer=:" + pluspcustomerAttr).format());
			whereBuff.append(")");
        }
		else 
        {
        	whereBuff.append(" and (pluspcustomer is null)");
        }
        return whereBuff.toString();
    }


    public Object[] getSignature(MboValue mbovalue, Object[] superSignature )  throws MXException, RemoteException {
        String customerForDomainFilter=null;
        MboRemote mbo=mbovalue.getMbo();
        String domainid=mbovalue.getMboValueInfo().getDomainId();
        
        PlusPCustomerUtil pluspcustomerUtil=new PlusPCustomerUtil(mbo);
        // The owner replaces the record only when the record has no customer field for filtering.
        if (pluspcustomerUtil.getCustomerFieldForDomainFilter()==null && 
            (mbo instanceof ChangeStatus || PlusPALNDomainInfoFactory.isStatusList(domainid))) {            
            mbo=mbo.getOwner();                
        }
        
        customerForDomainFilter=(new PlusPCustomerUtil(mbo)).getCustomerForDomainFilter();
                    
        // Site and org come from the standard signature when there is one; otherwise both are null
        // and only the customer is set.
        if (null != superSignature) {
            return new Object[] {superSignature[0], superSignature[1], customerForDomainFilter};
        } 
        
        return new Object[] {null, null, customerForDomainFilter};
    }
    
    
    /**
     * Obtains a domain detail based on the supplied signature.
     *
     * @param signature Object array that specifies location.
     * @return Detail class that holds domain data.
     */
    public Object getDetail(Object[] signature) throws MXException, RemoteException {
        String siteid = null;
        String orgid = null;
        String customer = null;

        if (signature != null) {
            siteid = (String) signature[0];
            orgid = (String) signature[1];
            if (signature.length>2) {
                customer = (String) signature[2];
            }
            
        }
        Object detail=null;

        // Example: signature {S, O, C} tries S/O/C, then S/O, then O/C, then O, then C alone, then
        // the plain default, returning the first hit.
        if ((siteid != null) && (!siteid.equals(""))) { // SiteId is specified. Try more specific first, then less specific later
            detail = commonDomainInfo.getAllInfoHashmapBykey(getKey(siteid, orgid, customer));
            if (detail != null) {
                return detail;
            }

            detail = commonDomainInfo.getAllInfoHashmapBykey(getKey(siteid, orgid, null));
            if (detail != null) {
                return detail;
            }
        }

        if ((orgid != null) && (!orgid.equals(""))) {     // OrgId is specified. Try more specific first, then less specific later
            detail = commonDomainInfo.getAllInfoHashmapBykey(getKey(null, orgid, customer));    // The 'getKey' method must return the same format as the key generated in the 'setDetail' method.
            if (detail != null) {
                return detail;
            }

            detail = commonDomainInfo.getAllInfoHashmapBykey(getKey(null, orgid, null));
            if (detail != null) {
                return detail;
            }
        }

        detail = commonDomainInfo.getAllInfoHashmapBykey(getKey(null, null, customer));

        if (detail != null) {
            return detail;
        }

        // Last resort is the key built with site, org and customer all null.
        return commonDomainInfo.getAllInfoHashmapBykey(getKey(null, null, null));
    }
}
