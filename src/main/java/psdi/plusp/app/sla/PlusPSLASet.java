/*
 * Selects the SLA records that apply to an owner record, such as a ticket, and exposes agreement
 * helpers for this set. getWhereClause builds an SQL filter from these owner values: object name,
 * active SLA status, classification, customer, vendor and commodity. getMatchSet instead narrows
 * the set to the SLA numbers that PlusPSLAFinder keeps for the owner. apply passes the set and
 * ticket to a finder bound to that ticket. Both filtering paths read owner fields directly, so the
 * owner must define the attributes they use.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.app.sla.SLASet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSetRemote;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementUtil;
import psdi.util.MXException;

public class PlusPSLASet extends SLASet implements PlusPSLASetRemote, PlusPServiceAgreementSetRemote {
/**
 * get Translated Active Status
 *
 * @param pAgreement
 * @throws MXException
 * @throws RemoteException
 */
public String getTranslatedActiveStatus(MboRemote pAgreement)
throws MXException, RemoteException {
	return PlusPServiceAgreementUtil.getTranslatedActiveStatus(pAgreement, this);
}

public PlusPSLASet(MboServerInterface ms)
		throws MXException, RemoteException {
	super(ms);
}

/**
 * Rebuilds this set's where clause from the SLAs the finder keeps for the owner: for numbers A1
 * and B2 the clause becomes sanum in ('A1','B2'). Returns null and leaves the where clause
 * untouched when the finder returns nothing; otherwise it returns this same set, reset so it
 * requeries.
 */
public MboSetRemote getMatchSet(MboRemote owner) throws MXException,
		RemoteException {
	PlusPSLAFinder finder = new PlusPSLAFinder();
	Iterator i = finder.getFilteredSA(this, owner).iterator();
	StringBuilder inString = new StringBuilder("");

	MboRemote mbo;
	int counter = 0;
	while (i.hasNext()) {
		mbo = (MboRemote) i.next();
		// The first number goes in without a leading comma so the list stays valid SQL.
		if (counter++ == 0)
			inString.append("'").append(mbo.getString("sanum")).append("'");
		else
			inString.append(",'").append(mbo.getString("sanum")).append("'");
	}

	if (inString.length() == 0) 
		return null;

	inString.insert(0, "sanum in (");
	inString.append(")");
	setWhere(inString.toString());
	reset();
	return this;
}

/**
 * Builds a finder bound to the ticket, which must be an Mbo for the cast, and returns whatever
 * string array the finder produces.
 */
public String[] apply(MboRemote ticket) throws MXException, RemoteException{
	PlusPSLAFinder finder = new PlusPSLAFinder((Mbo) ticket);
	return finder.applySLAs(this, ticket);
}
public String getActiveStatus() {
	return "ACTIVE";
}

public String getWhereClause(MboRemote owner) throws MXException,
RemoteException {
	return getWhereClause(owner, false);
}
/**
 * Each added fragment starts with and, so any subset of them can follow the base clause. Passing
 * suppressCSCheck as true drops the classification filter, which the one-argument overload never
 * does.
 */
public String getWhereClause(MboRemote owner, boolean suppressCSCheck) throws MXException, RemoteException {
	String where = "objectname = '"
		+ SqlFormat.getSQLString(owner.getName())
		+ "'"
		+ " and status in (select value from synonymdomain where domainid='SLASTATUS' and maxvalue='ACTIVE') ";
	if (suppressCSCheck != true) { // filter based on class structure ID
		// An SLA matches when it has no classification, has the owner's exact one, or has an
		// ancestor of it listed in classancestor; :1 is bound once and used twice.
		SqlFormat classStructureFmt = new SqlFormat(
				" and (classstructureid is null or "
				+ "classstructureid = :1 or exists (select 1 "
				+ "from classancestor where ancestor=sla.classstructureid "
				+ "and classancestor.classstructureid=:1))");
		classStructureFmt.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID",
				owner.getString("CLASSSTRUCTUREID"));
		where += classStructureFmt.format();
	}
	// GEO Customer/Agreement stuff

	SqlFormat sqfCustomer = null;
	MboSetInfo msi = PlusPSLAUtil.getLocalMboSetInfo(owner);
	String prefix = PlusPAgreementFinder.getFieldPrefix(owner);

	// Customer filtering runs only when the owner's object defines the prefixed CUSTOMER
	// attribute. An SLA with no pluspcustsla rows then applies to every customer, and one with
	// rows applies only if a row names the owner's customer.
	if (msi.getAttribute(prefix + "CUSTOMER") != null) {
		sqfCustomer = new SqlFormat(
				" and (not exists (select 1 from pluspcustsla where slanum=sla.sanum) or exists (select 1 from pluspcustsla where slanum=sla.sanum and customer=:1))");
		sqfCustomer.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", owner
				.getString(prefix + "CUSTOMER"));

		where += sqfCustomer.format();
	}

	// check vendor if sla applies at vendor level and ticket is assigned to
	// vendor organization
	SqlFormat sqfVendor = null;
	// When the vendor attribute exists and holds a value, SLAs with no vendor or the same vendor
	// match. When the owner's vendor is empty, only SLAs without a vendor match. When the
	// attribute is missing but a value is present, no vendor clause is added.
	if (msi.getAttribute("vendor") != null && !owner.isNull("vendor")) {
		sqfVendor = new SqlFormat(" and (vendor is null or vendor=:1) ");
		sqfVendor.setObject(1, owner.getName(), "VENDOR", owner
				.getString("vendor"));
		where += sqfVendor.format();
	} else if (owner.isNull("vendor")) {
		sqfVendor = new SqlFormat(" and vendor is null  ");
		where += sqfVendor.format();
	}
	// Check commodity appl serv of service providers to determine whether sla applies

	SqlFormat commodityFmt = new SqlFormat(
			" and ( sanum not in (select ownerid from pluspapplserv "
			+ "where ownertable='SLA' and ((commoditygroup != :1 or commoditygroup is not null) or (commodity != :2 or "
			+ "commodity is not null ) ))  or sanum in (select ownerid from pluspapplserv "
			+ "where ownertable='SLA' and ((commoditygroup = :1 "
			+ "or commoditygroup is null) and (commodity is null or commodity = :2)))) ");
	// Both bindings read from the owner record and take their type from the owner's own object
	// name.
	commodityFmt.setObject(1, owner.getName(), "COMMODITYGROUP", owner
			.getString("COMMODITYGROUP")); // handle commodity group for owner
	// object (ticket object vs asset
	// object)
	commodityFmt.setObject(2, owner.getName(), "COMMODITY", owner.getString("COMMODITY"));
	where += commodityFmt.format();
	return where;
}
protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
	return new PlusPSLA(ms);
}
/**
 * Reads APPLYSINGLESLA through the owner's owner, which must be an Mbo. A setting of 1 means only
 * one SLA may be added, and so does an unreadable setting, because readMaxVar defaults to enabled.
 */
public boolean canAddMoreThanOneSLA() throws MXException, RemoteException {
	if (PlusPSLAUtil.singleSLA((Mbo) getOwner().getOwner())) {
		return false;
	} else {
		return true;
	}
}
}
