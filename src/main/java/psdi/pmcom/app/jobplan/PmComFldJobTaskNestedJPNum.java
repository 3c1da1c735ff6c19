package psdi.pmcom.app.jobplan;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.jobplan.JobPlanSetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *  Field class for the nested job plan of a job task; prevents a job plan
 *  from being nested within itself.
 *
 */
public class PmComFldJobTaskNestedJPNum extends MAXTableDomain {
	public PmComFldJobTaskNestedJPNum(MboValue mbv) throws MXException {
		super(mbv);
		// The JOBPLAN relationship carries no filter; getList builds the real choice list.
		setRelationship("JOBPLAN", "1=1");
	}

	public void init() throws MXException, RemoteException {
		// READONLY is set on NESTEDJPNUM only for records already saved; new records keep the
		// field unflagged.
		if (!getMboValue().getMbo().toBeAdded()) {
			getMboValue().getMbo().setFieldFlag("NESTEDJPNUM",
					MboConstants.READONLY, true);
		}
	}

	public void action() throws MXException, RemoteException {
		// can not add the same Job Plan as a detail sub line.
		MboRemote mbo = getMboValue().getMbo();
		String nestedJPNum = mbo.getString("NESTEDJPNUM");
		// Direct self-nesting is rejected before the tree walk, comparing case-insensitively.
		if (nestedJPNum.equalsIgnoreCase(mbo.getString("JPNUM"))) {
			throw new MXApplicationException("jobplan", "nestedJobPlans");
		}
		jpTree(mbo, nestedJPNum);
	}

	/**
	 * Walks upward: it finds job tasks whose nested plan is this plan, then recurses into each
	 * containing plan. Finding nestedJPNum among those containers would form a cycle, so that is
	 * rejected. Recursion depth equals the nesting depth.
	 */
	public void jpTree(MboRemote jobPlanMbo, String nestedJPNum)
			throws MXException, RemoteException {
		// quotes are doubled so the values stay literals in the where clause
		String jpnum = jobPlanMbo.getString("jpnum").replace("'", "''");
		String site = jobPlanMbo.getString("siteid").replace("'", "''");
		String org = jobPlanMbo.getString("orgid").replace("'", "''");
		// Containing tasks may belong to the same org and site, to the org with no site, or to no
		// org and no site.
		MboSetRemote jpTaskSet = jobPlanMbo
				.getMboSet(
						"$jpset2",
						"JOBTASK",
						"nestedjpnum='"
								+ jpnum
								+ "' and ((orgid='"
								+ org
								+ "' and siteid='"
								+ site
								+ "') or (orgid='"
								+ org
								+ "' and siteid is null) or (orgid is null and siteid is null))");
		if (jpTaskSet.isEmpty()) {
			return;
		}
		// Iterates until getMbo returns null instead of reading a count.
		for (int x = 0; jpTaskSet.getMbo(x) != null; x++) {
			MboRemote jobTaskMbo = jpTaskSet.getMbo(x);
			String jobplan = jobTaskMbo.getString("jpnum");
			// check if this jpnum is the same as the nested jpnum if so throw
			// error
			if (nestedJPNum.equalsIgnoreCase(jobplan)) {
				throw new MXApplicationException("jobplan", "nestedJobPlans");
			}
			jpTree(jobTaskMbo, nestedJPNum);
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		MboRemote jpMbo = mbo.getOwner();
		String jpStatus = jpMbo.getString("status");
		long jpnumid = jpMbo.getLong("jobplanid");
		String site = mbo.getString("siteid");
		String org = mbo.getString("orgid");
		String status = getTranslator().toInternalString("JOBPLANSTATUS",
				jpStatus);
		// A zombie record lists every plan that is nested anywhere.
		if (mbo.isZombie()) {
			String where = "jpnum in (select nestedjpnum from jobtask where nestedjpnum is not null)";
			return mbo.getMboSet("$NestedJobPlans", "JOBPLAN", where);
		} else {
			// Otherwise the list is activity templates valid for this org, site and internal
			// status, with the owner's id passed in. The (int) cast drops the high bits of ids
			// beyond int range.
			JobPlanSetRemote jpSet = (JobPlanSetRemote) getMboSet("templatetype='ACTIVITY'");

			jpSet.getValidJobPlansForTaskGivenOrgAndSite(org, site, status,
					Integer.valueOf((int) jpnumid));
			jpSet.reset();
			return jpSet;
		}
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		Mbo mbo = getMboValue().getMbo();
		String targetAttrName = getMboValue().getAttributeName();
		String[][] cachedKeyMap = getCachedKeyMapFromHash(sourceMbo.getName());
		if (cachedKeyMap == null)
			cachedKeyMap = getMatchingAttrs(sourceMbo.getName());
		for (int i = 0; i < cachedKeyMap.length; ++i) {
			// The target attribute is always copied. Other mapped attributes are copied only when
			// their current value differs from the source.
			if (cachedKeyMap[i][0].equalsIgnoreCase(targetAttrName)
					|| (!mbo.getString(cachedKeyMap[i][0]).equals(sourceMbo
					.getString(cachedKeyMap[i][1]))))
				setValue(cachedKeyMap[i][0], sourceMbo
						.getString(cachedKeyMap[i][1]), 16L);
		}
	}

	/**
	 * cachedKeyMapHash caches key mappings, indexed by the upper-case
	 * source object name
	 */
	HashMap cachedKeyMapHash = new HashMap(2);

	/**
	 * Gets the key map information from the cachedKeyMapHash
	 */
	private String[][] getCachedKeyMapFromHash(String sourceMboName) {
		String[][] map = (String[][]) cachedKeyMapHash
				.get(sourceMboName == null ? "" : sourceMboName.toUpperCase());
		// When exactly one mapping is cached and none matches the name, the entry stored under ""
		// is used.
		if (map == null && cachedKeyMapHash.size() == 1)
			map = (String[][]) cachedKeyMapHash.get("");
		return map;
	}

	/**
	 * Sets a value from the lookup. NESTEDJPNUM is always set on the owning
	 * object; any other attribute is only set when it is not read-only and
	 * still null.
	 */
	public void setValue(String attributeName, String val, long accessModifier)
			throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (mbo == this) {
			MboValue mv = getMboValue(attributeName);
			mv.setValue(val, accessModifier);
		} else if (!attributeName.equalsIgnoreCase("NESTEDJPNUM")) {
			if ((!getMboValue(attributeName).isReadOnly())
					&& (getMboValue(attributeName).isNull())) {
				mbo.setValue(getMboValue(attributeName).getAttributeName(), val,
						accessModifier);
			}
		} else {
			mbo.setValue(getMboValue(attributeName).getAttributeName(), val,
					accessModifier);
		}
	}

}
