package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.assetcatalog.AssetCatalogService;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSAsset;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSAssetSpecSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Asset catalog service that trims specification sets to the customers associated with the owning
 * record, and chooses billing-schedule specs by site and organization.
 */
public class PlusPAssetCatalogService extends AssetCatalogService implements PlusPAssetCatalogServiceRemote
{

	public PlusPAssetCatalogService() throws RemoteException
	{
		super();
	}

	public PlusPAssetCatalogService(MXServer server) throws RemoteException
	{
		super(server);
	}

	/**
	 * Shared field set by generateSpecSet(MboRemote) and read by getClassSpecUseWith. It is null
	 * unless the last record was a PlusPBSAsset, so a call in between from another record or user
	 * changes what is read.
	 */
	MboRemote plusPBsAssetmbo = null;

	@Override
	/**
	 * This method will override the AssetCatalogService#generateSpecSet method. 
	 * It generates the spec set and then removes the specs that do not match
	 * the customer associations of the mbo.
	 */
	public MboSetRemote generateSpecSet(MboRemote mbo) throws MXException, RemoteException
	{
		// set the pluPBsAssetmbo
		setPluPBsAssetMbo(mbo);

		MboSetRemote specset = super.generateSpecSet(mbo);

		// filter by customer
		filterByCustomer(specset, mbo);

		return specset;
	}

	@Override
	public MboSetRemote generateSpecSet(MboRemote mbo, String relname, MboRemote parent)
			throws MXException, RemoteException
	{
		MboSetRemote specset = super.generateSpecSet(mbo, relname, parent);
		// filter by customer

		filterByCustomer(specset, mbo);

		return specset;
	}

	/**
	 * This method filter attributes based on their MAXTABLE datatype
	 * if dataType is MAXTABLE then delete that attribute.
	 * Only applies to PLUSPBSASSETSPEC sets.
	 * @param specSet
	 * @param mbo
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 */
	@SuppressWarnings("unused")
	private void filterAttributesByDataType(MboSetRemote specSet, MboRemote mbo)
			throws RemoteException, MXException
	{
		// Not called in this class; it would drop MAXTABLE specs from billing schedule spec sets.
		if (specSet == null || mbo == null)
		{
			return;
		}

		SpecificationMbo specmbo;

		if (specSet instanceof PlusPBSAssetSpecSetRemote)
		{
			int i = 0;
			while ((specmbo = (SpecificationMbo) specSet.getMbo(i)) != null)
			{
				if (specmbo.toBeDeleted())
				{
					i++;
					continue;
				}

				/* if DataType of Spec is MAXTABLE this row will be deleted */

				if (specmbo.getDataType().equals("MAXTABLE"))
				{
					// After deleteAndRemove the next row moves into index i, so the index does not
					// advance.
					specSet.deleteAndRemove(i);
					continue;
				}

				i++;
			} // end for
		} // end if
	}

	private void filterByCustomer(MboSetRemote specSet, MboRemote mbo) throws RemoteException, MXException
	{
		if (specSet == null || mbo == null)
		{
			return;
		}

		MboRemote spec;
		MboRemote customer = null;
		MboRemote classstructure;
		MboRemote classSpec;
		String customerVal = "";
		String lookupId = "";

		// Customer filtering applies only when the record holds a primary customer association.
		boolean filterCustomer = !new PlusPCustomerUtil(mbo).isNotPrimaryAssociation();
		if (filterCustomer)
		{
			String customerAttr = PlusPAgreementFinder.getFieldPrefix(mbo) + "customer";
			MboValueInfo mvi = mbo.getThisMboSet().getMboSetInfo().getAttribute(customerAttr);
			if (mvi != null)
			{
				try
				{
					customer = mbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0);
				}
				catch (MXSystemException e)
				{
					// Only a missing PLUSPPRIMARYCUST relationship is handled here; every other
					// system error is rethrown.
					if (!"system".equalsIgnoreCase(e.getErrorGroup())
							|| !"norelationship".equalsIgnoreCase(e.getErrorKey()))
					{
						throw e;
					}

					/*
					 * Mbo without the primary customer relationship. utilize non-indexed search.
					 */

					customer = mbo.getMboSet("$customer", "PLUSPCUSTOMER", "customer=:" + customerAttr).getMbo(0);
				}
			}
		}

		if (customer != null)
		{
			customerVal = customer.getString("CUSTOMER");
			lookupId = customer.getString("PARENT");
		}

		// The loop walks by index and only advances when a row is kept. Removing a row shifts the
		// rest down by one: with rows A,B,C, removing A at index 0 puts B at index 0.
		int i = 0;

		while ((spec = specSet.getMbo(i)) != null)
		{
			if (spec.toBeDeleted())
			{
				i++;
				continue;
			}

			{

				/* Find the class spec owning this spec */

				classSpec = null;
				try
				{
					classSpec = spec.getMboSet("CLASSSPEC").getMbo(0);
				}
				catch (MXException e)
				{
					// A missing CLASSSPEC relationship falls back to a lookup by classspecid; any
					// other error is rethrown.
					if (!"system".equalsIgnoreCase(e.getErrorGroup())
							|| !"norelationship".equalsIgnoreCase(e.getErrorKey()))
					{
						throw e;
					}

					// Mbo without the CLASSSPEC relationship. Utilize non-indexed search.
					classSpec = spec.getMboSet("$originalSpec", "CLASSSPEC",
							"classspecid=:classspecid").getMbo(0);
				}

				if (classSpec == null)
				{
					// When a new SR is being created, as posted on the bulletin board, the class
					// spec is found again by attribute and classification.
					if (MXServer.getBulletinBoard().isPosted("pluspSolution.newSR", mbo.getUserInfo()))
					{
						/* This is filtering with respect to SR.
						 * Look up the class spec by attribute and classification.
						 */
						SqlFormat sqf = new SqlFormat("assetattrid=:1 and classstructureid=:2");
						sqf.setObject(1, "CLASSSPEC", "ASSETATTRID", spec.getString("assetattrid"));
						sqf.setObject(2, "CLASSSPEC", "CLASSSTRUCTUREID", spec.getString("classstructureid"));
						classSpec = spec.getMboSet("$orgSpecSR", "CLASSSPEC", sqf.format()).getMbo(0);
					}

					// A spec whose class spec cannot be found is kept, not filtered.
					if (classSpec == null)
					{
						i++;
						continue;
					}
				}

				// Solution and item records skip customer filtering entirely, so all their specs
				// are kept.
				if (!(mbo.isBasedOn("SOLUTION") || mbo.isBasedOn("ITEM")))
				{
					if (classSpec.getBoolean("PLUSPISGLOBAL"))
					{
						/* spec is defined as global. Keep the spec only if
						 * a) its class structure is global or
						 * b) its class structure is associated to one of the mbo's customers.
						 */

						classstructure = classSpec.getMboSet("$originalClass", "CLASSSTRUCTURE",
								"classstructureid = :classstructureid").getMbo(0);
						if (classstructure != null)
						{
							SqlFormat sqf = null;

							// With no customer, the always-false "1=2" makes the association set
							// empty, so only specs with a global class structure are kept.
							if (customer == null)
							{
								/* Since there is no customer, show only those spec's
								 * whose class structure is global
								 */

								sqf = new SqlFormat("1=2");
							}
							else
							{
								/* Check whether the class structure has been assigned to the customer
								 * or its parent customer
								 */

								sqf = new SqlFormat(
										"ownertable='CLASSSTRUCTURE' and ownerid=:1 and (customer=:2 or customer=:3)");
								sqf.setLong(1, classstructure.getUniqueIDValue());
								sqf.setObject(2, "PLUSPCUSTOMER", "CUSTOMER", customerVal);
								sqf.setObject(3, "PLUSPCUSTOMER", "CUSTOMER", lookupId);
							}
							// A global spec is kept when its class structure is global or is tied
							// to the customer or to the customer's parent.
							if (classstructure.getBoolean("PLUSPISGLOBAL")
									|| !mbo.getMboSet("$ownerCustAssoc" + classstructure.getUniqueIDValue() + "_"
											+ customerVal + "_" + lookupId, "PLUSPCUSTASSOC", sqf.format()).isEmpty())
							{
								i++;
								continue;
							}
						}
					}
					else if (filterCustomer)
					{
						/* spec is not global. Only show the spec if defined on one of the associated customers
						 */

						MboSetRemote custSet = classSpec.getMboSet("PLUSPCUSTASSOC");
						MboSetEnumeration mbSetEnumeration = new MboSetEnumeration(custSet);
						boolean keepSpec = false;
						while (mbSetEnumeration.hasMoreElements())
						{
							MboRemote pluspcustassoc = mbSetEnumeration.nextMbo();
							String custName = pluspcustassoc.getString("CUSTOMER");

							if (custName.equals(customerVal) || custName.equals(lookupId))
							{
								keepSpec = true;
								break;
							}
						}

						if (keepSpec)
						{
							i++;
							continue;
						}
					}

					// Any spec that reaches here did not match, and is removed without advancing
					// i.
					specSet.deleteAndRemove(i);
					continue;
				}
			}
			i++;
		}
	}

	public String evaluateCustomerMatch(MboRemote mbo, MboRemote pcust) throws RemoteException, MXException
	{
		return evaluateCustomerMatch(mbo, pcust, null);
	}

	/**
	 * Returns the external value of the PLUSPCUSTATTR domain for "GLOBAL", "YES" or "NO": how the
	 * spec relates to pcust, where a match on pcust's parent also counts.
	 */
	public String evaluateCustomerMatch(MboRemote mbo, MboRemote pcust, MboRemote aSpec)
			throws RemoteException, MXException
	{
		String custMatch = "NO";

		MboRemote classSpec;
		MboRemote classStructure = null;
		String custVal = "";
		String lookupVal = "";

		// Without aSpec, the class spec is found from the record's own attribute and
		// classification, and the class structure is resolved further down.
		if (aSpec == null)
		{
			classSpec = mbo.getMboSet("$originalSpec", "CLASSSPEC",
					"assetattrid=:assetattrid and classstructureid=:classstructureid").getMbo(0);
		}
		else
		{
			// the class structure is the owner of the given class spec
			classSpec = aSpec;
			classStructure = classSpec.getOwner();
		}

		// A null pcust leaves both match values as "", so a match happens only for associations
		// whose customer is "".
		if (pcust != null)
		{
			custVal = pcust.getString("CUSTOMER");
			lookupVal = pcust.getString("PARENT");
		}

		if (classSpec != null)
		{
			if (classSpec.getBoolean("PLUSPISGLOBAL"))
			{
				if (classStructure == null)
				{
					try
					{
						classStructure = mbo.getMboSet("CLASSSTRUCTURE").getMbo(0);
					}
					catch (MXException e)
					{
						// Only the "no relationship" error falls back to a query; everything else
						// is rethrown.
						if (!("system".equalsIgnoreCase(e.getErrorGroup())
								&& "norelationship".equalsIgnoreCase(e.getErrorKey())))
						{
							throw e;
						}

						classStructure = mbo.getMboSet("$originalClass", "CLASSSTRUCTURE",
										"classstructureid = :classstructureid")
								.getMbo(0);
					}
				}

				if (classStructure != null)
				{
					// Class Spec is global
					if (!classStructure.getBoolean("PLUSPISGLOBAL"))
					{
						boolean male = false;
						MboSetEnumeration mbSetEnumeration = new MboSetEnumeration(
								classStructure.getMboSet("PLUSPCUSTASSOC"));
						while (mbSetEnumeration.hasMoreElements())
						{
							MboRemote pluspcustassoc = mbSetEnumeration.nextMbo();
							String custName = pluspcustassoc.getString("CUSTOMER");
							if (custName.equals(custVal) || custName.equals(lookupVal))
							{
								male = true;
								break; // match found no need to continue
							}
						}
						if (male)
						{
							custMatch = "GLOBAL";
						}
					}
					else
					{
						custMatch = "GLOBAL";
					}
				}
			}
			else
			{
				boolean male = false;
				MboSetEnumeration mbSetEnumeration = new MboSetEnumeration(classSpec.getMboSet("PLUSPCUSTASSOC"));
				while (mbSetEnumeration.hasMoreElements())
				{
					MboRemote pluspcustassoc = mbSetEnumeration.nextMbo();
					String custName = pluspcustassoc.getString("CUSTOMER");
					if (custName.equals(custVal) || custName.equals(lookupVal))
					{
						male = true;
						break; // match found no need to continue
					}
				}
				if (male)
				{
					custMatch = "YES";
				}
			}
		}
		else
		{
			// no class spec found for the mbo's classification; search by attribute code.
			// match a class spec that is not global and associated to the customer,
			// or a global class spec whose class structure is global or associated to the customer

			StringBuilder builder = new StringBuilder().append("assetattrid=:1").append(" and (");
			builder.append(" (pluspisglobal=:no").append(" and (exists ").append(
					"(select 1 from pluspcustassoc where ownertable='CLASSSPEC' and ownerid=classspec.classspecid").append(
					" and (customer=:2 or customer=:3) ))) ");
			builder.append(" or ");
			builder.append("(pluspisglobal=:yes and ").append("(exists ").append(
					"(select 1 from classstructure where pluspisglobal=:yes and classstructureid=classspec.classstructureid)")
					.append(" or exists ").append("(select 1 from pluspcustassoc where ownertable = 'CLASSSTRUCTURE'")
					.append("and ownerid in (select classstructureuid from classstructure")
					.append(" where classstructureid=classspec.classstructureid)")
					.append("and (customer=:2 or customer=:3)))))");
			SqlFormat sqf = new SqlFormat(builder.toString());
			sqf.setObject(1, "CLASSSPEC", "ASSETATTRID", mbo.getString("ASSETATTRID"));

			sqf.setObject(2, "PLUSPCUSTOMER", "CUSTOMER", custVal);
			sqf.setObject(3, "PLUSPCUSTOMER", "CUSTOMER", lookupVal);

			MboSetRemote spset = mbo.getMboSet("$ownerNotOwnCustAssoc", "CLASSSPEC", sqf.format());
			MboRemote rMbo = spset.getMbo(0);
			// Only the first matching row decides the result; the query has no ordering.
			if (rMbo != null)
			{
				if (rMbo.getBoolean("PLUSPISGLOBAL"))
				{
					custMatch = "GLOBAL";
				}
				else
				{
					custMatch = "YES";
				}
			}
		}

		/*
		 * translate the value to its external value
		 */
		return MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSPCUSTATTR", custMatch,
				mbo);
	}

	/**
	 * This Method will get all the spec which are specific to the site.
	 **/
	@Override
	public Vector sortedClassSpecSet(MboSetRemote classsSet, MboRemote mbo) throws MXException, RemoteException
	{
		// Only billing schedule assets get the site and organization selection; every other record
		// uses the parent behaviour.
		if (!(mbo instanceof PlusPBSAsset))
		{
			return super.sortedClassSpecSet(classsSet, mbo);
		}

		Vector sortedSet = new Vector();

		// get assetci(lookup value) from mbo
		String billingAssetCiLookupValue = mbo.getString("BILLASSETCI");

		// use the internal value of the lookup as object name to fetch the classspecusewith records

		SqlFormat sqfClassSpecUseWith = new SqlFormat(mbo.getUserInfo(),
				"classstructureid=:1 and objectname=:2 and useinspec=1");
		// The BILLASSETCI value is translated to its internal value, which is used as the use-with
		// object name.
		String billingAssetCiInternalVal = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toInternalString("PLUSPBILLASSETCI", billingAssetCiLookupValue, mbo);

		sqfClassSpecUseWith.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", mbo.getString("classstructureid"));
		sqfClassSpecUseWith.setObject(2, "MAXOBJECT", "OBJECTNAME", billingAssetCiInternalVal);

		// The relationship name includes the object name, so different object names get separate
		// cached sets.
		MboSetRemote useWiths = mbo.getMboSet("$classSpecUseWith_" + billingAssetCiInternalVal, "CLASSSPECUSEWITH",
				sqfClassSpecUseWith.format());
		useWiths.setOrderBy("sequence asc");
		useWiths.reset();

		int uwcount = useWiths.count();

		Hashtable siteOrgsSpecs = new Hashtable();
		MboValueInfo siteid = mbo.getThisMboSet().getMboSetInfo().getAttribute("SITEID");
		MboValueInfo orgid = mbo.getThisMboSet().getMboSetInfo().getAttribute("ORGID");
		String ownerSite = "";
		String ownerOrg = "";
		// Without an ORGID attribute the owner counts as having neither organization nor site;
		// without SITEID, site is blank.
		if (orgid == null)
		{
			ownerOrg = "";
			ownerSite = "";
		}
		else if (siteid == null)
		{
			ownerOrg = mbo.getString("ORGID");
			ownerSite = "";
		}
		else
		{
			ownerOrg = mbo.getString("ORGID");
			ownerSite = mbo.getString("SITEID");
		}

		if (uwcount > 0)
		{
			MboRemote specWith = null;
			for (int uScount = 0; uScount < uwcount; uScount++)
			{
				specWith = useWiths.getMbo(uScount);
				String sOrg = specWith.getString("ORGID");
				String sSite = specWith.getString("SITEID");

				// A blank value on either side matches anything. Owner org A / site S accepts
				// specs for (A,S), (A,""), ("",""), but not (B,"").
				if ((ownerOrg.equals("") || sOrg.equals("") || ownerOrg.equals(sOrg))
						&& (ownerSite.equals("") || sSite.equals("") || ownerSite.equals(sSite)))
				{
					// All matching use-with rows are stored; storeToHashTable keeps one per
					// attribute and section.
					storeToHashTable(specWith, siteOrgsSpecs, ownerOrg, ownerSite);
				}
			}
			putHashToVector(sortedSet, siteOrgsSpecs, classsSet, useWiths);
		}
		return sortedSet;
	}

	/**
	 * Keyed on assetattrid plus section. A stored row is replaced only by a more specific fit to
	 * the owner's organization and site; otherwise the first row found is kept.
	 */
	private void storeToHashTable(MboRemote specWith, Hashtable stable, String owOrg, String owSite)
			throws MXException, RemoteException
	{
		// The two strings are joined with no separator, so different attribute and section pairs
		// that concatenate to the same text share one key.
		String aaidSection = specWith.getString("assetattrid") + specWith.getString("section");
		if (stable.containsKey(aaidSection))
		{
			MboRemote oldSpw = (MboRemote) stable.get(aaidSection);
			String oldOrg = oldSpw.getString("ORGID");
			String olsSt = oldSpw.getString("SITEID");
			String sOrg = specWith.getString("ORGID");
			String sSite = specWith.getString("SITEID");

			if (owOrg.equals(""))
			{ // owner mbo does not have a organization
				if (sOrg.equals(""))
				{ // and the spec is without orgs
					stable.remove(aaidSection);
					stable.put(aaidSection, specWith);
				}
				else if (sSite.equals(""))
				{ // if the spec without site but with org and owner mbo's previous spec that we are trying to compare is with org and site
					if ((!oldOrg.equals("") && !olsSt.equals("")))
					{
						stable.remove(aaidSection);
						stable.put(aaidSection, specWith);
					}
				}
			}
			else if ((!owOrg.equals("") && owSite.equals("")))
			{
				// owner mbo does not have a site
				if (sOrg.equals(""))
				{
					if (!oldOrg.equals(owOrg))
					{
						stable.remove(aaidSection);
						stable.put(aaidSection, specWith);
					}
				}
				else if (sSite.equals(""))
				{
					if (sOrg.equals(owOrg))
					{
						stable.remove(aaidSection);
						stable.put(aaidSection, specWith);
					}
				}
				else if (sOrg.equals(owOrg) && (oldOrg.equals("") || !oldOrg.equals(owOrg)))
				{
					stable.remove(aaidSection);
					stable.put(aaidSection, specWith);
				}
			}
			else if (!owOrg.equals("") && !owSite.equals(""))
			{
				// owner mbo has both organization and site
				if (sOrg.equals(""))
				{
					if (!oldOrg.equals(owOrg))
					{
						stable.remove(aaidSection);
						stable.put(aaidSection, specWith);
					}
				}
				else if (sSite.equals(""))
				{
					if (sOrg.equals(owOrg) && (!oldOrg.equals(owOrg) || !olsSt.equals(owSite)))
					{
						stable.remove(aaidSection);
						stable.put(aaidSection, specWith);
					}
				}
				else if (sOrg.equals(owOrg) && sSite.equals(owSite))
				{
					stable.remove(aaidSection);
					stable.put(aaidSection, specWith);
				}
			}
		}
		else
		{
			stable.put(aaidSection, specWith);
		}
	}

	private void putHashToVector(Vector vSet, Hashtable stable, MboSetRemote classSpecSet, MboSetRemote classSpecsUseWInh)
			throws MXException, RemoteException
	{
		int stableCount = stable.size();
		int intCCSPView = classSpecsUseWInh.count();
		// When every use-with row is already distinct by key, there is nothing to drop and the
		// table lookup is skipped.
		boolean usePageHash = (intCCSPView > stableCount);

		MboRemote highSpecWUse = null;
		MboRemote mboCc;
		// The use-with rows are walked in sequence order, so the vector keeps that order.
		for (int y = 0; y < intCCSPView; y++)
		{
			highSpecWUse = classSpecsUseWInh.getMbo(y);
			if (usePageHash)
			{
				mboCc = (Mbo) stable.get(highSpecWUse.getString("ASSETATTRID")
						+ highSpecWUse.getString("SECTION"));
				// Rows that lost to a more specific organization or site row for the same key are
				// skipped.
				if (mboCc == null || (mboCc != null
						&& mboCc.getLong("CLASSSPECUSEWITHID") != highSpecWUse
								.getLong("CLASSSPECUSEWITHID")))
				{
					continue;
				}
			}
			for (int i = 0, intMSCount = classSpecSet.count(); i < intMSCount; i++)
			{
				MboRemote spec = classSpecSet.getMbo(i);
				if (spec.getLong("CLASSSPECID") == highSpecWUse.getLong("CLASSSPECID"))
				{
					vSet.addElement(spec);
					break;
				}
			}
		}
	}

	/**
	 * THIS METHOD WILL RETURN a CLASS SPEC USE WITH
	 * BASED ON BillingAsset Lookup Value and CLASS STRUCTURE
	 * 
	 * @param classSpec
	 * @param objectName
	 * @return MboRemote
	 * @throws java.rmi.RemoteException
	 * @throws psdi.util.MXException
	 */
	@Override
	public MboRemote getClassSpecUseWith(MboRemote classSpec, String objectName)
			throws MXException, RemoteException
	{
		// Only PLUSPBSASSET takes the billing-asset path; it needs plusPBsAssetmbo from an earlier
		// generateSpecSet call, or a NullPointerException follows.
		if (!(objectName.equals("PLUSPBSASSET")))
		{
			return super.getClassSpecUseWith(classSpec, objectName);
		}

		// get assetci(lookup value) from mbo

		String billingAssetCiLookupValue = plusPBsAssetmbo.getString("BILLASSETCI");
		String useWithObjectName = objectName;

		// An empty BILLASSETCI leaves the object name as PLUSPBSASSET.
		if (!billingAssetCiLookupValue.isEmpty())
		{
			String billingAssetCiInternalVal = "";

			/*
			 * translate the value to internal
			 */
			billingAssetCiInternalVal = MXServer.getMXServer().getMaximoDD().getTranslator()
					.toInternalString("PLUSPBILLASSETCI", billingAssetCiLookupValue,
							plusPBsAssetmbo);

			useWithObjectName = billingAssetCiInternalVal;
		}
		SqlFormat sqf = new SqlFormat(classSpec.getUserInfo(),
				"classspecid = :1 " + "and objectname=:2");
		sqf.setObject(1, "CLASSSPEC", "CLASSSPECID", classSpec.getString("classspecid"));
		sqf.setObject(2, "CLASSSPECUSEWITH", "OBJECTNAME", useWithObjectName);
		// The relationship name is built from the translated name, so the set is cached per
		// use-with object name.
		MboSetRemote classSpecUseWiths = classSpec.getMboSet("$_getClassSpecUseWtih" + useWithObjectName,
				"CLASSSPECUSEWITH", sqf.format());

		return classSpecUseWiths.getMbo(0);
	}

	/**
	 * set the PluPBsAssetmbo field so that its accessible inside other methods 
	 * @param plusPBsAssetmbo
	 */
	private void setPluPBsAssetMbo(MboRemote plusPBsAssetmbo)
	{
		// Records other than billing schedule assets clear the field, so a value left from an
		// earlier call is not used.
		if (plusPBsAssetmbo instanceof PlusPBSAsset)
		{
			this.plusPBsAssetmbo = plusPBsAssetmbo;
		}
		else
		{
			this.plusPBsAssetmbo = null;
		}
	}

	/**
	 * Public entry point so that other code can apply the same customer filter.
	 */
	public void plusPFilterByCustomer(MboSetRemote specSet, MboRemote mbo) throws MXException, RemoteException
	{
		filterByCustomer(specSet, mbo);
	}

}
