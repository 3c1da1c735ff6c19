package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * Lists asset attributes for the attribute picker. Only attributes not already on the record are
 * offered, scoped by customer.
 */
public class PlusPBSSelectAttributesBean extends MultiselectDataBean {
	
	/**
	 * Modifies the construction of the MboSetRemote object by modifying the where clause so that
	 * it will only allow asset attributes to be selected that do not already exist under the service agreement.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboset = super.getMboSetRemote();
		Mbo mbo = (Mbo)getParent().getMbo();
		if(mbo != null){
		   // The status comes from two owners up and is translated to its internal value.
		   // Selection is allowed only in DRAFT, WAPPR or PNDREV.
		   String status = mbo.getTranslator().toInternalString("PLUSPAGREESTATUS", mbo.getOwner().getOwner().getString("STATUS"));
		   if (!"DRAFT".equals(status) && !"WAPPR".equals(status) && !"PNDREV".equals(status)) {
		       Object params[] = {"ADD", mbo.getName()};
		       final String errCode = "method";
		       if (BidiUtils.isBidiEnabled()) {  // Only will be done if 'Enable bidi' property was set to true
		              params[0] = BidiUtils.buildAndPush("", "", (String)params[0], mbo.getUserInfo().getLangCode());
		              params[1] = BidiUtils.buildAndPush("", "", (String)params[1], mbo.getUserInfo().getLangCode());
			   }
			   throw new MXApplicationException("access", errCode, params);
		   }

		   // get the owner object's name
		   AssetCatalogServiceRemote assetCatalogService = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
		   if (assetCatalogService == null) {
		       // If the asset catalog service is not found, the list comes back with no extra
		       // filter.
		       return mboset;
		   }
		   String objectName = assetCatalogService.getCorrectObjectName(mbo).toUpperCase();
		   // select the spec class mboset off the owner mbo
		   MboSetRemote bsspecclassset = mbo.getMboSet(objectName + "SPECCLASS");
		   // iterate over the spec class records to generate the not in clause
		   StringBuilder notinsql = new StringBuilder();
		   SqlFormat sqlf = null;
		   MboSetEnumeration mboset2 = new MboSetEnumeration(bsspecclassset);
		   MboRemote _tempMbo;
		   // iterate through each of the non-deleted spec class records.
		   while (mboset2.hasMoreElements()) {
		      _tempMbo = (MboRemote) mboset2.nextMbo();
		      // Each attribute in use adds a comma and a bound value. For A and B the text is
		      // ",'A','B'", and after the first comma is dropped it becomes "'A','B'".
		      sqlf = new SqlFormat(",:1");
		      sqlf.setObject(1, "ASSETSPEC", "ASSETATTRID", _tempMbo.getString("ASSETATTRID"));
		      notinsql.append(sqlf.format());
		   }
		   // remove the extra comma at the beginning
		   notinsql.delete(0, 1);
		   // format the where clause to go at the end
		   if(notinsql.length() > 0){
		      // The NOT IN filter is added only when some attribute is already in use, because an
		      // empty list would make bad SQL.
		      notinsql.insert(0, " and (assetattrid not in (");
		      notinsql.append("))");
	  	   }
		
	  	   // build another sql
		   boolean isNotPrimaryAssoc = new PlusPCustomerUtil(mbo).isNotPrimaryAssociation();
		   StringBuilder sql = new StringBuilder();
		   // Non-primary associations see only global specs whose class is also global.
		   if(isNotPrimaryAssoc) {
			   // We don't need to limit by customer! This is global search!
			   sql.append("(pluspisglobal = :yes and (exists (select 1 from classstructure where "); 
			   sql.append("classstructureid = classspec.classstructureid and pluspisglobal=:yes)))");
			   sqlf = new SqlFormat(sql.toString());
			   mboset.setWhere(sqlf.format() + notinsql.toString());
		   } else {
			   // we need to limit by customer! assoc or org parent
			   // limit by customer
			   MboRemote restrictCust = mbo.getMboSet("$customer", "PLUSPCUSTOMER", "customer=:customer").getMbo(0);
			   // Primary associations also see specs tied to the customer or its parent through
			   // the class or the spec itself.
			   sql.append("((pluspisglobal = :yes and (exists (select 1 from classstructure where "); 
			   sql.append("classstructureid = classspec.classstructureid and pluspisglobal=:yes) or ");
			   sql.append("(exists (select 1 from pluspcustassoc where ownertable = 'CLASSSTRUCTURE' ");
			   sql.append("and pluspcustassoc.ownerid in (select classstructureuid ");
			   sql.append("from classstructure where classstructureid = classspec.classstructureid)");
			   sql.append("and (pluspcustassoc.customer = :customer or pluspcustassoc.customer = :parent))))) ");
            sql.append("or exists (select 1 from pluspcustassoc where ownertable = 'CLASSSPEC' and classspec.classspecid = pluspcustassoc.ownerid ");
			   sql.append("and (pluspcustassoc.customer = :customer or pluspcustassoc.customer = :parent)))");
			   sqlf = new SqlFormat(restrictCust, sql.toString());
			   mboset.setWhere(sqlf.format() + notinsql.toString());
		   }
		}
		return mboset;
	}
	
	/** the dialog's OK: the attributes selected are copied onto the asset line */
	public int execute(MboSetRemote attributes) throws MXException, RemoteException {
		copyAssetAttributes(attributes);
		return 1;
	}

	/**
	 * After the user has made his selection of what he wants to copy over, we handle it here.
	 * Every time it copies down to the service agreement, the parent table is reloaded.
	 * @param mboset the set holding the selected attributes
	 */
	public void copyAssetAttributes(MboSetRemote mboset) throws MXException, RemoteException {
		MboRemote parentmbo = mboset.getOwner();
		MboSetRemote comsupplierSet = parentmbo.getMboSet("PLUSPBSASSETSPECCLASS");
		Vector sv = mboset.getSelection();
		MboRemote selectmbo;
		MXException failed = null;
		// iterate through all the selected records
		for(int i = 0; i < sv.size(); i++){
			selectmbo = (MboRemote) sv.elementAt(i);
			// The returned value is not used. The same read is repeated on the setValue line
			// below.
			selectmbo.getString("ASSETATTRID");
			// handle the copy to the populated table from here
			MboRemote popmbo = comsupplierSet.addAtEnd();
			try {
			   // copy over the assetattrid into the poprecord
			   popmbo.setValue("ASSETATTRID", selectmbo.getString("ASSETATTRID"), MboConstants.NOACCESSCHECK);
			} catch(MXException mxe) {
			   // A copy that fails is removed, so no empty row is left behind. The loop then goes
			   // on to the next selection, and the error is passed on after it so the user is told.
			   popmbo.delete();
			   failed = mxe;
			} finally {
				// The parent table reloads after each selected item, whether the copy worked or
				// not.
				getParent().reloadTable();
			}
		}
		if (failed != null)
			throw failed;
	}
}
