/*
 * Base class for workflow actions on landscape workorders that need a user and request parameters.
 * initialize fills the shared fields in a fixed order: server, session, user, reference ID,
 * composite image ID, cloud group name, and the parameter records for that reference. Subclasses
 * then use these fields and the lookup and topology helpers. initialize reads the input container
 * from the cLwo field rather than from its argument, so cLwo must be set before it is called.
 * getMboSetByID uses mxserver and userinfo, so queries work only after initialize has set them.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public abstract class AbstractActionCustomClass implements
ActionCustomClass,
MboConstants {

	static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n" +
					"5724-W78\n" +
					"(C) Copyright IBM Corp. 2010\n" +
					"All Rights Reserved\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Logged by initialize when no user or user name is available.
	 */
	static final String CTJZH8470 = "Username not available" ;
	static final String  CTJZH8471 = "";


	protected static final Class CLASS =AbstractActionCustomClass.class ;
	protected static final String LOGGER = "maximo.application.pmzhb";

	protected final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");
	/**
	 * Holds the parsed PMRDPCLCPR_VPARMREFID value and stays 0 until initialize gets that far.
	 */
	protected int cRefId =0 ;
	protected int cImageID ;
	protected String cloudgroupname ;
	protected UserInfo userinfo ;
	protected int instanceImageID ;
	/**
	 * initialize and getMboMapBySrcName depend on this field, which must be assigned before
	 * initialize runs.
	 */
	protected LandscapeWorkorderMboRemote cLwo = null;
	protected MXServer mxserver ;
	protected MXSession mxsession ;
	/**
	 * Filled by initialize with the parameter records whose SRID equals cRefId, and grouped later
	 * by getMboMapBySrcName.
	 */
	MboSetRemote cParamMbos=null;

	protected int nodecount = 0;

	/**
	 * The where clause is built by plain concatenation, so id is inserted as is. For example,
	 * columnName SRID and id 42 give SRID=42, and a text id has to carry its own quotes. reset
	 * makes the set re-query with the new clause.
	 */
	protected MboSetRemote getMboSetByID(final String typeName, final String columnName, final String id) throws RemoteException, MXException {
		MboSetRemote mboSet = this.mxserver.getMboSet(typeName, this.userinfo);
		mboSet.setWhere(columnName + "=" + id);
		mboSet.reset();
		return mboSet;
	}

	protected MboRemote getMboByID(final String typeName, final String columnName, final String id) throws RemoteException, MXException {
		MboSetRemote mboSet = getMboSetByID(typeName, columnName, id);
		// When several rows match, only the first is returned, and when none match the result is
		// null.
		if(mboSet.count()>=1){
			return mboSet.getMbo(0);
		}
		return null;
	}

	protected boolean initialize(final MboRemote pMbo) throws RemoteException, MXException  {
		final String METHOD_NAME  ="initialize" ;
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		this.mxserver = MXServer.getMXServer();
		this.mxsession= MXSession.getSession() ;
		// getUserInfo reads mxsession and mxserver, so the two assignments above must come first.
		this.userinfo = getUserInfo(pMbo);

		// The checks run in order: user, reference ID, image ID, cloud group name, then parameter
		// records. The first missing item is logged and makes the method return false, and fields
		// for later steps keep their previous values.
		if(this.userinfo==null||userinfo.getUserName()==null) {
			reportError(METHOD_NAME, CTJZH8470);
			return false;
		} else {

			final String refId = this.cLwo.getInputContainer().getValue("PMRDPCLCPR_VPARMREFID");
			if(refId!=null) {
				// A non-numeric value throws NumberFormatException out of initialize instead of
				// returning false.
				this.cRefId = Integer.parseInt(refId) ;

				String msg ="Username= "+this.userinfo.getUserName() +" \n"
				+"cRefId= "+this.cRefId+" \n" ;
				LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, msg);

				final String strImageID = this.cLwo.getInputContainer().getValue("PMRDPCLCPR_COMPOSITEIMAGEID");
				if(strImageID!=null) {
					this.cImageID = Integer.parseInt(strImageID) ;

					msg ="Username= "+this.userinfo.getUserName() +" \n"
					+"cImageID= "+this.cImageID+" \n" ;
					LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, msg);

					this.cloudgroupname = this.cLwo.getInputContainer().getValue("PMRDPCLCPR_CLOUDGROUPNAME");
					if(this.cloudgroupname==null) {
						reportError(METHOD_NAME, "No values for Parameter PMRDPCLCPR_CLOUDGROUPNAME");
						return false;
					}

					 msg ="Username= "+this.userinfo.getUserName() +" \n"
						+"cloudgroupname= "+this.cloudgroupname+" \n" ;
					LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, msg);
					// Getting rdp parameter mbosets
					this.cParamMbos = getMboSetByID("VarServReqParamMboSet", "SRID", String.valueOf(this.cRefId));
					// The set is fetched with a where clause on SRID, so this count covers only
					// the parameter records for cRefId.
					if(cParamMbos==null||cParamMbos.count()<=0) {
						reportError(METHOD_NAME, "No MBOs for PMRDPVSRPARM");
						return false ;
					} else {
						return true ;
					}
				}else {
					reportError(METHOD_NAME, "No values for Parameter PMRDPCLCPR_COMPOSITEIMAGEID");
					return false ;
				}
			} else {
				reportError(METHOD_NAME, "No values for Parameter PMRDPCLCPR_VPARMREFID");
				return false ;
			}
		}
	}

	/**
	 * Groups the loaded parameter records by SrcName, skipping any record whose SRID is not
	 * cRefId. For example, records with SrcName A, A, B give A mapped to the first two and B
	 * mapped to the third.
	 */
	private HashMap<String, ArrayList<MboRemote>> getMboMapBySrcName()
			throws RemoteException, MXException {

		final String METHOD_NAME  ="getMboMapBySrcName" ;
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		String srcName = "";
		int refId ;

		final int mboCount = this.cParamMbos.count() ;

		final HashMap<String, ArrayList<MboRemote>> mbosMap = new HashMap<>() ;
		ArrayList<MboRemote> mboList = new ArrayList<>() ;

		for(int i=0; i<mboCount; i++) {
			final MboRemote mbo = this.cParamMbos.getMbo(i) ;
			refId = mbo.getInt("SRID");
			if(refId==this.cRefId) {
				srcName = mbo.getString("SrcName");
				mboList = mbosMap.get(srcName) ;
				if(mboList==null) {
					mboList = new ArrayList<>() ;
					mbosMap.put(srcName, mboList) ;
				}
				mboList.add(mbo) ;
			}
		}
		return mbosMap ;
	}

	/**
	 * Tries three sources in turn: the session user, then the server's system user, then the
	 * session again after setting fixed credentials on it. Each later source is used only when the
	 * earlier one returned null.
	 */
	private UserInfo getUserInfo(final MboRemote pMbo) throws MXException, RemoteException {
		UserInfo userInfo = null ;
		final String METHOD_NAME  ="getUserInfo" ;
		if(userInfo==null) {
			userInfo = this.mxsession.getUserInfo() ;
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "1-userInfo="+userInfo);
		}
		if(userInfo==null) {
			userInfo = this.mxserver.getSystemUserInfo() ;
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "2-userInfo="+userInfo);
		}
		if(userInfo==null) {
			this.mxsession.setUserName("PMSCADMUSR") ;
			this.mxsession.setPassword("<PASSWORD>") ;
			userInfo = this.mxsession.getUserInfo() ;
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "3-userInfo="+userInfo);
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "username="+userInfo.getUserName());
		return userInfo ;
	}

	private void reportError(final String method, final String message) {
		LogHelper.errorNote(LOGGER, CLASS, method, message);
	}


	/**
	 * Follows the top-level workorder's PMZHBWTOPINSTREL relation, takes the first topology
	 * record, and returns that record's NODES set.
	 */
	protected MboSetRemote getTopologyNodeSet(final LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {

		MboSetRemote topology = lswo.getTopLandscapeWorkorder().getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString());
		MboSetRemote topologyNodes = topology.getMbo(0).getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		return topologyNodes;

	}


	/**
	 * Copies every node of the set into a new list in index order.
	 */
	protected ArrayList<MboRemote> getTopologyNodes(final MboSetRemote nodes, final String classificationType) throws RemoteException, MXException{

		final String METHOD_NAME  ="getTopologyNodes" ;
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		final ArrayList<MboRemote> nodesList = new ArrayList<MboRemote>();

		int node;
		int numOfNodes = nodes.count();
		for (node = 0; node < numOfNodes; node++) {

			MboRemote node_j =  nodes.getMbo(node);
			node_j.getString("NAME");
			nodesList.add(node_j);


		}

		return nodesList;
	}
}
