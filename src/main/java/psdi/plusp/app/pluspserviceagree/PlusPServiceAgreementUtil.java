package psdi.plusp.app.pluspserviceagree;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *  
 * PlusPServiceAgreementUtil.java is the class having business logic for {@link PlusPServiceAgreement}
 */
public class PlusPServiceAgreementUtil implements MboConstants, Serializable
{
    /**
     * Transient, so after deserialisation both references are null until a new util is built.
     */
    private transient PlusPServiceAgreementRemote mbo = null;
    private transient Mbo mboLocal = null;
	
    /**
     * PlusPServiceAgreementUtil - constructor
     */
    public PlusPServiceAgreementUtil(Mbo localCopy)
    {
        mbo = (PlusPServiceAgreementRemote) localCopy;
        mboLocal = localCopy;
    }

	/**
	 * add - tasks to do on adding the newly created record
	 *  
	 * @throws MXException,RemoteException
	 */
	public void add() throws MXException, RemoteException 
	{	
		 // Flag 11 is used for all five audit fields here, and for status and slanum elsewhere in
		 // this class.
		 mbo.setValue("statusdate", MXServer.getMXServer().getDate(), 11L);
		 mbo.setValue("createdate", MXServer.getMXServer().getDate(), 11L);
		 mbo.setValue("createby", mbo.getUserInfo().getPersonId(), 11L);
		 mbo.setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		 mbo.setValue("changeby", mbo.getUserInfo().getPersonId(), 11L);	 
		 
	}
	
	/**
	 * init - Tasks to do on init() method
	 * @throws MXException
	 */
	public void init() throws MXException
	{
		setReadOnlyToRelationshipFields();
	}
	
	private void setReadOnlyToRelationshipFields()
	{
		try
		{
			// Checked and exceptions swallowed because init cannot throw RemoteException; a
			// failure only leaves the path editable.
			if(mbo.isActive())
			{
				//Set read only for hierarchypath
				mbo.setFieldFlag("CLASSSTRUCTURE.HIERARCHYPATH", MboConstants.READONLY, true);
			}
		}
		catch (RemoteException e) 
		{
			e.printStackTrace();
		} 
		catch (MXException e) 
		{
			e.printStackTrace();
		}
	}
	   
    /**
	 * delete() - Tasks to do when the object is deleted.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void delete(long l) throws MXException, RemoteException 
	{
		// Cascaded deleted
		MboSetRemote appProp;

		appProp = mbo.getMboSet("PLUSPAPPLCOND");
		// NOACCESSCHECK is passed to every deleteAll in this cascade.
		appProp.deleteAll(MboConstants.NOACCESSCHECK);
		appProp = mbo.getMboSet("PLUSPAPPLSERV");
		appProp.deleteAll(MboConstants.NOACCESSCHECK);
		appProp = mbo.getMboSet("PLUSPAPPLASSET");
		appProp.deleteAll(MboConstants.NOACCESSCHECK);
		appProp = mbo.getMboSet("PLUSPAPPLLOC");
		appProp.deleteAll(MboConstants.NOACCESSCHECK);
		appProp = mbo.getMboSet("PLUSPAPPLCI");
		appProp.deleteAll(MboConstants.NOACCESSCHECK);
	}
	
	public MboRemote duplicate() throws MXException, RemoteException 
	{

		return duplicate(null);
	}
	
	public MboRemote duplicate(boolean flag) throws MXException, RemoteException
	{
		return duplicate(null, flag);
	}	
    
	public MboRemote duplicate(MboRemote viewPSA) throws MXException, RemoteException
	{	    
		// The one-argument form keeps auto keys on; only duplicate(false) turns them off.
		return duplicate(viewPSA, true);
	}
	
	/**
	 * With a target given, only the applied rows are copied into it; status and record values are
	 * left as they are. Without one, the record is copied and set to DRAFT.
	 */
	public MboRemote duplicate(MboRemote viewPSA, boolean flag) throws MXException, RemoteException
	{	    
		PlusPServiceAgreementRemote targetPSA;
 
		if (viewPSA != null)
			targetPSA = (PlusPServiceAgreementRemote)viewPSA;
		
		else {
			if (!flag) {
				// Auto keying is turned off only for this copy and the earlier setting put back
				// afterwards. An exception in copy would leave it off.
				boolean previousAutoKey = mbo.getThisMboSet().setAutoKeyFlag(false);
				targetPSA	 = (PlusPServiceAgreementRemote)mbo.copy();
				mbo.getThisMboSet().setAutoKeyFlag(previousAutoKey);
			} 
			else {
				targetPSA = (PlusPServiceAgreementRemote)mbo.copy();
			}
			targetPSA.setValue("status", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(mbo.getStatusListName(), "DRAFT", mbo), 11L);
			if (mbo.isBasedOn("PLUSPRESPPLAN"))
			{
				// Response plans take the new number from the first row of PLUSPRESPDUP, which
				// must exist or this fails.
				targetPSA.copyValue(mbo.getMboSet("PLUSPRESPDUP").getMbo(0), "newdupsanum", "sanum", NOACCESSCHECK);
			}
		}
		
		MboSetRemote sourceSet;
		MboSetRemote targetSet;     

		targetSet = targetPSA.getMboSet("PLUSPAPPLCOND");
		sourceSet = mbo.getMboSet("PLUSPAPPLCOND");
		sourceSet.copy(targetSet);
		
		targetSet = targetPSA.getMboSet("PLUSPAPPLSERV");
		sourceSet = mbo.getMboSet("PLUSPAPPLSERV");
		sourceSet.copy(targetSet);
		
		targetSet = targetPSA.getMboSet("PLUSPAPPLASSET");
		sourceSet = mbo.getMboSet("PLUSPAPPLASSET");
		sourceSet.copy(targetSet);
		
		targetSet = targetPSA.getMboSet("PLUSPAPPLLOC");
		sourceSet = mbo.getMboSet("PLUSPAPPLLOC");
		sourceSet.copy(targetSet);
		
		targetSet = targetPSA.getMboSet("PLUSPAPPLCI");
		sourceSet = mbo.getMboSet("PLUSPAPPLCI");
		sourceSet.copy(targetSet);

		targetPSA.enableFields(null);
		return targetPSA;
	}   
	
	/** Identifies fields that should not be copied to a duplicate.
	 */
	public boolean skipCopyField(MboValueInfo mvi)
	  throws java.rmi.RemoteException, MXException 
	{
		// Compared in upper case against the upper-cased attribute name, so letter case of the
		// name does not matter.
		String fieldsArray[] = 
        { 
			mbo.getIdField().toUpperCase(),
			"ESCALATION",
			"ADMINISTRATOR",
			"STARTDATE",
    		"ENDDATE",
    		"REVIEWDATE",
    		"STATUS",
    		"STATUSDATE",
            "CREATEDATE",
            "CREATEBY",
            "CHANGEDATE",
            "CHANGEBY",
            "REFPOINTID",
        };
		
		List fields = Arrays.asList(fieldsArray);
		
		if(!fields.contains(mvi.getName().toUpperCase())){
			return false;
		}

		return true;
	}
	
	public void addAssets(MboSetRemote assetMboSet) throws MXException, RemoteException
	{
		// Only the selected rows of the given set are added; an empty selection adds nothing.
		Vector<MboRemote> assetVec = assetMboSet.getSelection();
		MboSetRemote plusPApplRespReplCiSet = mbo.getMboSet("PLUSPAPPLASSET");
		
		for(int cnt1 = 0; cnt1<assetVec.size(); cnt1++)
		{
			MboRemote assetMbo = assetVec.elementAt(cnt1);
			MboRemote plusPApplException = plusPApplRespReplCiSet.add();
			try{
				plusPApplException.setValue("siteid", assetMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
				plusPApplException.setValue("assetnum", assetMbo.getString("assetnum"), MboConstants.NOACCESSCHECK);
			}
			catch(MXApplicationException e)
			{
				// A failed row is removed before rethrowing, so no half-filled row stays; rows
				// added earlier are kept.
				plusPApplRespReplCiSet.remove(plusPApplException);
				throw e;
			}
			
			
		}
	}
	
	public void addLocations(MboSetRemote locMboSet) throws MXException, RemoteException
	{
		Vector<MboRemote> locVec = locMboSet.getSelection();
		MboSetRemote plusPApplLocSet = mbo.getMboSet("PLUSPAPPLLOC");
		
		for(int cnt1 = 0; cnt1<locVec.size(); cnt1++)
		{
			MboRemote locMbo = locVec.elementAt(cnt1);
			MboRemote plusPApplLocMbo = plusPApplLocSet.add();
			try{
				plusPApplLocMbo.setValue("orgid", locMbo.getString("orgid"), MboConstants.NOACCESSCHECK);
				plusPApplLocMbo.setValue("siteid", locMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
				plusPApplLocMbo.setValue("location", locMbo.getString("location"), MboConstants.NOACCESSCHECK);
			}
			catch(MXApplicationException e)
			{
				// Removed as for assets, keeping earlier locations.
				plusPApplLocSet.remove(plusPApplLocMbo);
				throw e;
			}
		
		}
	}
	
	/**
	 * getTranslatedActiveStatus - returns the internal status "APPR" translated to the external status.
	 * 
	 * @param dummyMbo - mbo used for the translation
	 * @param plusPServAgreeSet - mbo set
	 * @return "APPR" translated to the external status. 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getTranslatedActiveStatus(MboRemote dummyMbo, 
			PlusPServiceAgreementSetRemote plusPServAgreeSet) 
	throws MXException, RemoteException {
		// The zombie is used only to read the status list name without a real record.
		String sanumStatuslist = ((StatefulMboRemote)plusPServAgreeSet.getZombie()).getStatusListName();
		String statusVal = MXServer.getMXServer().getMaximoDD()
		.getTranslator().toExternalDefaultValue(sanumStatuslist, "APPR", dummyMbo);
		return statusVal;
	}
	
	/**
	 * getMatchSet - returns the source set unchanged
	 * 
	 * @param dummyMbo - Not used
	 * @param sourceSet - set on which the search has to be performed
	 * @return sourceSet - no related search is done.
	 */
	public static MboSetRemote getMatchSet(MboRemote dummyMbo, MboSet sourceSet)
    throws MXException, RemoteException
    {
		MboSetRemote agreesSet = sourceSet;
		return agreesSet;
    }
	
	/**
	 * apply - returns an empty array
	 * 
	 * @return String[] - empty array
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String[] apply(MboRemote dummyMbo) throws MXException, RemoteException 
	{
		return new String[0];
	}
	
	/**
	 * save() - Implicitly called while saving the record
	 * @throws MXException
	 * @throws RemoteException
	 */
    public void save() throws MXException, RemoteException
    {
    	// For SLA agreements, copy a modified sanum to slanum
    	if(mbo != null && mbo.isBasedOn("PLUSPSERVAGREE") 
        		&& "SLA".equalsIgnoreCase(mbo.getString("servicetype"))){
        	//if sanum is modified
        	if(mbo.isModified("sanum"))
        	{
        		// Set during save, so slanum follows a changed sanum in the same save; unchanged
        		// numbers are left alone.
        		mbo.setValue("slanum", mbo.getString("sanum"), 11L);
        	}
        }
    }
    
    
    /**
     * getObjectBaseName - returns the name of the base object of the given object,
     * or the given name if it has no base object.
     * 
     * @param baseObjName
     * @return
     */
    public String getObjectBaseName(String baseObjName)
    {
    	// Names with no dictionary entry or no base object come back unchanged.
    	MboSetInfo mboSetInfo = mboLocal.getMboSetInfo(baseObjName);
    	if(mboSetInfo != null)
    	{
    		MboSetInfo baseMboSetInfo = mboSetInfo.getBaseMboInfo();
    		if(baseMboSetInfo != null)
    		{
    	    	baseObjName = baseMboSetInfo.getName();
            }
    	}
    	return baseObjName;
    }
    
    /**
     * isTicketOrWO -  Checks if the object is based on a ticket or a work order
     * 
     * @param baseObjName
     * @return boolean
     */
    public boolean isTicketOrWO(String baseObjName) 
    {
    	baseObjName = getObjectBaseName(baseObjName);
    	
    	// Exact, case-sensitive match against the upper-case base names.
    	return "TICKET".equals(baseObjName) || "WORKORDER".equals(baseObjName);
    }
    
    public boolean isTicketOrWO() throws RemoteException, MXException
    {
    	boolean isTktOrWo = isTicketOrWO(mbo.getString("objectname"));
		return isTktOrWo;
    }
    
    public String getObjectBaseName() throws RemoteException, MXException
    {
    	String objectName = getObjectBaseName(mbo.getString("objectname"));
		return objectName;
    }
    
    /**
     * clearClassification() - Implementation logic of not allowing to clearClassification in required case.
     * Cannot clear classification when {@link PlusPServiceAgreementRemote#isActive()} is true.
     * Can clear only the classification under non active condition.
	 * 
     * @throws RemoteException
     * @throws MXException
     */
    public void clearClassification() throws RemoteException, MXException
	{
		if (!mbo.isActive())
			mbo.setValueNull("CLASSSTRUCTURE.HIERARCHYPATH", NOACCESSCHECK);
		else
        {
			String msgcode = "cannotClearClassificationResponsePlan";
			// SLA-based records get their own message; other active records get the response plan
			// message.
			if (mbo.isBasedOn("SLA"))
				msgcode = "cannotClearClassificationSLA";
            throw new MXApplicationException("pluspservprov", msgcode);
		}
	}
	
}
