/*
 * Serves as the lookup domain for the value field of an applies-to condition. It finds the domain,
 * if any, that governs the condition's target column: it reads the owner's object name, takes the
 * first matching PLUSPAPPLFLD record and then checks either its direct column or a relationship
 * path. It then points the inherited table-domain relationship and list criteria at the matching
 * domain table. The lookup runs in the constructor and again before getList, smartFill and
 * validate, so each works from the current owner and field record. When no domain is found, the
 * list is empty, smartFill returns null and validate does nothing.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldValue extends MAXTableDomain
{
    /**
     * Set true only after a domain id has been found; smartFill and validate read it right after
     * recomputing it.
     */
    boolean hasValuelist = false;

	/**
	 * Holds the name of the domain table currently in use; smartFill compares it with
	 * NUMERICDOMAIN.
	 */
	String objectName = "SYNONYMDOMAIN";
    
	public PlusPFldValue(MboValue mbv) throws RemoteException, MXException
    {
        super(mbv);

        this.determineIfHasValueList();
        final String keyColumns[] =
        {
            "value"
        };
        final String listColumns[] =
        {
            "value"
        };
        // All three domain tables get a key map on the value column, so whichever table the lookup
        // picks can be keyed.
        setKeyMap("SYNONYMDOMAIN", keyColumns, listColumns);
        setKeyMap("ALNDOMAIN", keyColumns, listColumns);
        setKeyMap("NUMERICDOMAIN", keyColumns, listColumns);
    }

    @Override
    public void chooseActualDomainValues() throws MXException, RemoteException
    {
        // Left empty, so the inherited choice of domain values is skipped.
        return;
    }

    private String determineIfHasValueList() throws RemoteException, MXException
    {
        String domainId = null;
        hasValuelist = false;
        final PlusPAppliesToCondRemote condMbo = (PlusPAppliesToCondRemote) this.getMboValue().getMbo();
        MboRemote ownerMbo = condMbo.getOwner();
        // Without an owner there is no object name; the method returns null with hasValuelist
        // already false and the earlier relationship left as it was.
        if (ownerMbo == null)
            return null;
        String objectNameInMbo = ownerMbo.getString("objectname");

        MboSetRemote appLFieldSet = condMbo.getMboSet("PLUSPAPPLFLD");
        // Only the first record matching the owner's object is used.
        appLFieldSet.setWhere("object='" + SqlFormat.getSQLString(objectNameInMbo) + "'");
        appLFieldSet.reset();

        MboRemote firstAppMbo = appLFieldSet.getMbo(0);
        if (firstAppMbo != null)
        {
            // An empty targetcolumn_1 means the column is reached through relationships, which
            // deepRetrieveDomainID walks from level 1.
            if (firstAppMbo.isNull("targetcolumn_1"))
            {
                domainId = deepRetrieveDomainID(firstAppMbo, 1, objectNameInMbo);
            } else
            {
                domainId = getDomainID(objectNameInMbo, firstAppMbo.getString("targetcolumn_1"));
            }
        }

        if (domainId == null || domainId.trim().equals(""))
        {
            this.objectName = "SYNONYMDOMAIN";
            // The condition 1=2 never matches, so the relationship and the list come back empty.
            setRelationship("SYNONYMDOMAIN", "1=2");
            setListCriteria("1=2");
        } else
        {
            this.hasValuelist = true;
            final MboSetRemote maxDomainSet = this.getMboValue().getMbo().getMboSet("$domaintype", "MAXDOMAIN",
                    "domainid='" + domainId + "'");
            // The set of this name is kept from an earlier call, so it is pointed at this domain.
            final SqlFormat domainWhere = new SqlFormat(this.getMboValue().getMbo(), "domainid=:1");
            domainWhere.setObject(1, "MAXDOMAIN", "DOMAINID", domainId);
            maxDomainSet.setWhere(domainWhere.format());
            maxDomainSet.reset();
            final MboRemote maxDomain = maxDomainSet.getMbo(0);
            // The domain type is translated to its internal value and suffixed with DOMAIN to name
            // the table; for example, an internal ALN gives ALNDOMAIN, which matches one of the
            // key maps set in the constructor.
            final String domainType = this.getMboValue().getMbo().getTranslator().
            	toInternalString("DOMTYPE", maxDomain.getString("domaintype"), this.getMboValue().getMbo());
            setRelationship(domainType + "DOMAIN", "domainid='" + domainId + "'");
            this.objectName = domainType + "DOMAIN";
            setListCriteria("domainid='" + domainId + "'");
            setDomainId(domainId);
       }
        
        return domainId;
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        determineIfHasValueList();
        return super.getList();
    }

    private String deepRetrieveDomainID(MboRemote firstAppMbo, int level, String mboName) throws RemoteException,
            MXException
    {
        // Only levels 1 to 3 exist, so the search ends here with null.
        if (level > 3)
            return null;
        String domainId = null;
        final String valKey = "targetcolumn_" + level;
        final String chKey = "child_" + level;
        final String pKey = "parent_" + level;
        final String relKey = "relationship_" + level;
        final String pVal = firstAppMbo.getString(pKey);
        final String relVal = firstAppMbo.getString(relKey);
        final String cVal = firstAppMbo.getString(chKey).toUpperCase();
        final MboSetRemote maxRelationshipSet = firstAppMbo.getMboSet("$MaxRelationship" + level, //RelationshipSet
                "MAXRELATIONSHIP", "name = '" + relVal + "' and parent = '" + pVal + "' ");
        final MboRemote maxRel = maxRelationshipSet.getMbo(0);
        // A level is accepted only when all of these hold: a MAXRELATIONSHIP row exists with that
        // name and parent, parent_N equals the object reached so far, the relationship's child
        // equals child_N, and targetcolumn_N is set. Otherwise the search moves one level deeper,
        // with child_N as the next object.
        if (maxRel != null && pVal.equals(mboName) && maxRel.getString("child").equals(cVal)
                && !firstAppMbo.isNull(valKey))
            domainId = getDomainID(mboName, firstAppMbo.getString(valKey));
        else
            domainId = deepRetrieveDomainID(firstAppMbo, level + 1, cVal);
        return domainId;
    }

    private String getDomainID(String mboName, String attrName) throws RemoteException, MXException
    {
        // Reads the attribute's domain id from the data dictionary; returns null when the object
        // or the attribute is unknown.
        MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboName);
        if (msi != null)
        {
            MboValueInfo mvi = msi.getAttribute(attrName);
            if (mvi != null)
                return mvi.getDomainId();
        }
        return null;
    }

    @Override
    /* Numeric domain values are always looked up with the flag set. */
    public MboSetRemote smartFill(String str, boolean flag) throws MXException, RemoteException
    {
    	determineIfHasValueList();
        // Without a value list there is nothing to fill from, so null is returned.
        if (!hasValuelist)
            return null;
        else
        {    	  
            return super.smartFill(str, "NUMERICDOMAIN".equalsIgnoreCase(objectName)? true: flag);
        }
    }
    
    /**
     * validate - validates against the list only when the field has a value list,
     * based on the hasValuelist flag.
     *   
     * @throws MXException
     * @throws RemoteException
     */
    @Override
	public void validate() throws MXException, RemoteException 
	{
		determineIfHasValueList(); // to make sure that this method is called prior to
									// checking the flag hasValuelist
		if (this.hasValuelist)
			super.validate();
	}


}
