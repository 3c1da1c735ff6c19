package com.ibm.ism.pmcom.webclient.topology.controls;

import com.ibm.ism.pmchg.app.ia.PmChgImpactCis;
import com.ibm.ism.pmchg.app.ia.PmChgRuleResultRecord;
import com.ibm.ism.pmcom.traversal.BFS.CIBreadthFirstSearch;
import com.ibm.ism.pmcom.traversal.BFS.CIBusinessFilter;
import com.ibm.ism.pmcom.traversal.BFS.CIFilter;
import com.ibm.ism.pmcom.webclient.ilog.controls.ILogControl;
import com.ibm.ism.pmcom.webclient.topology.beans.ImplTaskTargetHelper;
import com.ibm.ism.pmcom.webclient.topology.beans.TargetHelper;
import com.ibm.ism.pmcom.webclient.topology.constants.TopologyConstants;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import ilog.views.sdm.model.IlvDefaultSDMModel;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

/**
 * This is a topology control that serves CI graphs to the applet. It holds per-control state:
 * depth settings, the current view mode, the impacted CIs, and swimlane data loaded once at
 * initialization.
 */
public class TopologyControl extends ILogControl implements TopologyConstants {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class < TopologyControl >CLASS = TopologyControl.class;
	
	private String topologyDepth = "1";
	
	private String topologyInitDepth = "1";
	
	/**
	 * This is the default cap on nodes per search. Initialization can raise or lower it from
	 * configuration.
	 */
	private int topologyMaxNodes = 200;
	
	private boolean detailView = false;
	
	//showing ci impacts?
	private boolean showImpacts = false;
	
	//implementation task targets and targets impacted
	//keep a hashtable of the ci's
	private Hashtable <String, Boolean> impactedCI = new Hashtable <String, Boolean>();

    // classstructureid to lane id map and lane data
    private HashMap<String, String> classToLane = new HashMap<String, String>();
    /**
     * Lane records are keyed by lane id, excluding the OTHER lane, which is held separately.
     */
    private HashMap<String, MboRemote> lanes = new HashMap<String, MboRemote>();
    private MboRemote otherLane;
    
    private CIBusinessFilter busFilter;
    private CIFilter ciFilter;
    
    // id of the lane used for classes without a configured lane
    private static final String OTHER_ID = "OTHER";
    
    
    /** loads the swimlane configuration into memory:
     *  a map from classstructureid to laneID and the lane records themselves.
     *  classes without a lane associated with them fall into the
     *  "OTHER" lane.
     *  this is done so the actual node visiting can look up the 
     *  lane to which it is contained from memory
     */
    private void loadSwimLaneConfiguration()
    {
    	//first fetch the class to lane linkage direct from the DB,
    	//then fetch the lane business objects
    	try{
    		//load the master data
    	    ConnectionKey conKey = MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
    	    Connection con = MXServer.getMXServer().getDBManager().getConnection(conKey);
    	    String sql = "select cs.classstructureid, cg.topologyswimlaneid from classstructure cs, cciclassificationgroup cg where cs.classificationgroupid = cg.classificationgroupid " +
    	    		"and cs.classificationgroupid is not null";
    	        Statement s = null;
    	        ResultSet rs = null;
    	        try {
    	            s = con.createStatement();
    	            rs = s.executeQuery(sql);
    	            while (rs.next()) {
    	                
    	                //cache class 2 swimlane
    	                String laneId = rs.getString(2);
                        
                        // Only classes whose classification group is set appear here, because the
                        // query filters out null group ids. Those classes then land in the OTHER
                        // lane. A lane id read as null is stored as is, and the lookup in
                        // setSwimlaneInformation then finds no lane for it.
                        classToLane.put(rs.getString(1), laneId );
    	            } 
    	         
    	        } catch (SQLException e) {
    	            // The SQL error code is passed as a string parameter of the system/sql
    	            // message.
    	            Object[] params = {
    	            		Integer.valueOf(e.getErrorCode()).toString()
    	            	};
    	            throw new MXSystemException("system", "sql", params, e);
    	        } finally {
    	            if (s != null) {
    	                try {
    	                    s.close();
    	                } catch (SQLException e) {
    	                }
    	            }
    	            if (rs != null) {
    	                try {
    	                    rs.close();
    	                } catch (SQLException e) {
    	                }
    	            }
    	            // The connection is freed through its key, not closed directly, so it returns
    	            // to the server's pool.
    	            if (con != null) {
    	                MXServer.getMXServer().getDBManager().freeConnection(conKey);
    	            }
    	        }
    	        // class to swimlane loaded
    	        
    	        // lane data next.
    	        
    	    	MboSetRemote cs = MXServer.getMXServer().getMboSet("PMGUITOPOLOGYSWIMLANE", MXServer.getMXServer().getSystemUserInfo());
    	    	cs.setFlag(39, true);
    	    	cs.reset();
    	    	
    	    	MboRemote mbo;
    	    	// The loop runs until getMbo returns null, which stops at the end of the set
    	    	// without needing a separate count.
    	    	for(int i=0; (mbo = cs.getMbo(i)) != null; ++i)
    	    	{
    	    		String id = mbo.getString("TOPOLOGYSWIMLANEID");
    	    		// The OTHER lane is held apart from the map, so setSwimlaneInformation can use
    	    		// it as the fallback for unmapped classes.
    	    		if(id.equals(OTHER_ID))
    	    			this.otherLane = mbo;
    	    		else
    	    			this.lanes.put(id, mbo);
    	    	}
    	    	
    	    	cs.close();
    	    	
    	}catch(RemoteException e)
    	{
    		PmUiwidgetsLogHelper.logException(CLASS, "initialize", e);
    	}
    	catch (MXException e) {
        	PmUiwidgetsLogHelper.logException(CLASS, "initialize", e);
		}
    }
    
    
    
    /**
     * Sets topology depth, initial depth and max nodes from the
     * pmgui.citopology configuration properties and loads the swimlanes.
     * 
     * @see psdi.webclient.system.controller.SimpleControl#initialize()
     */
    @Override
    public void initialize() {
        // The parent's initialization runs first. The configuration values are then applied, and
        // the swimlanes and filters are loaded last, so they exist before any servlet request.
        super.initialize();
        try {
            String topoD = MXServer.getMXServer().getConfig().getProperty("pmgui.citopology.depth");
            if (topoD != null) {
            	// A value that is not numeric throws NumberFormatException, which the
            	// RemoteException handler below does not catch. Zero or negative values are
            	// ignored, keeping the defaults of 1, 1 and 200.
            	int i = Integer.parseInt(topoD);
            	if(i > 0)
            		setTopologyDepth(topoD);
            }
            String topoInitD = MXServer.getMXServer().getConfig().getProperty("pmgui.citopology.init");
            if (topoInitD != null) {
            	int i = Integer.parseInt(topoInitD);
            	if(i > 0)
            		setTopologyInitDepth(topoInitD);
            }
            
            String topoMaxNodes = MXServer.getMXServer().getConfig().getProperty("pmgui.citopology.maxnodes");
            if (topoMaxNodes != null) {
            	int maxNodes = Integer.parseInt(topoMaxNodes);
            	if(maxNodes > 0 )
                	setTopologyMaxNodes(maxNodes);
                
            }
        } catch (RemoteException e) {
        	PmUiwidgetsLogHelper.logException(CLASS, "initialize", e);
        } 
        // This step runs even when reading the configuration failed, so swimlanes and filters are
        // always set up.
        loadSwimLaneConfiguration();
        ciFilter = new CIFilter();
        busFilter = new CIBusinessFilter();
    }

    /**
     * @see psdi.webclient.system.controller.SimpleControl#handleServletRequest(javax.servlet.ServletContext,
     * javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public boolean handleServletRequest(ServletContext context, HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
    	PmUiwidgetsLogHelper.debugEntry(CLASS, "handleServletRequest", "");
        // Setting the content type and the character encoding
        request.setCharacterEncoding("UTF-8"); 
        response.setContentType("text/xml; charset=UTF-8");
        ObjectOutputStream out;
        String cinum = "";
        
        //there are several ways the applet will hit this servlet
        // 1) for change targets in the implementation tab.
        // 2) for traversing to the applet from CI main tab
        // 3) for traversing to the applet from CI main tab but to render impacts.
        //
        //if the request contains the magic parameter on the request
        // return our flat rep of the data that was configured in the tab.
        if (this.getProperty("appname")
				.equalsIgnoreCase("CHANGE"))
        {
        	String taskTargets = request.getParameter("taskTargets" );
        	// The presence of taskTargets alone selects the flat task data. Its value is only
        	// logged, and the response ends there without building a topology model.
        	if(taskTargets != null)
        	{
        		PmUiwidgetsLogHelper.debugNote(CLASS, "handleServletRequest", "Servlet param " + taskTargets);
                ArrayList<ImplTaskTargetHelper> taskHelper = loadTaskTargetsAndImpacts();
                out = new ObjectOutputStream(response.getOutputStream());
                out.writeObject(taskHelper);
                out.flush();
                out.close();
                return true;
        	}
        	cinum = request.getParameter("cinum");
        }
        else //for CI app
        {
        	String showImpactsParam = request.getParameter("showimpacts");
        	// showImpacts is reset on every CI request, so a missing or non-true parameter turns
        	// impacts off again.
        	if(showImpactsParam != null && showImpactsParam.equalsIgnoreCase("true"))
        		showImpacts = true;
        	else
        		showImpacts = false;
        }

        
        String depthStr = request.getParameter("graphdepth");
        // A missing or malformed graphdepth falls back to depth 1.
        int depth = getIntDepthFromString(depthStr);
        String parmDetailView = request.getParameter("detailview");
        // Boolean.parseBoolean treats null or anything other than "true", in any case, as false,
        // so the default is the business view.
        setDetailView(parmDetailView);
        // The payload is a Java-serialized object rather than XML text, despite the content type
        // set above, so the applet must read it with ObjectInputStream.
        out = new ObjectOutputStream(response.getOutputStream());
        out.writeObject(loadData(depth, cinum));
        out.flush();
        out.close();
        PmUiwidgetsLogHelper.debugExit(CLASS, "handleServletRequest", "");
        return true;
    }

    /**
     * loads the server side data either for the CIs given
     * in change, or for the current CI of the main ci tab so as to traverse
     * from in HTML to the Java Applet.
     * In change, if no cinums are given, returns null and an empty model;
     * every matching CI is added to the model.
     * @param depth depth to seed the topology with
     * @param cinum in change, the comma separated numbers
     * @return list of objects containing at first position the string of CINUMs that were 
     * specified to generate the model and at the last position the model.  the former is used by the image map to dynamically render the clickable nodes
     * for display.  the object is returned as the object graph is difficult if not impossible
     * to render in Java Script.
     */
    private ArrayList<Object> loadData(int depth, String cinum) {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "loadData", "depth=" + depth);
        ArrayList<Object> result = new ArrayList<Object>();
        CIBreadthFirstSearch cisearch = new CIBreadthFirstSearch(getTopologyMaxNodes() );
        IlvDefaultSDMModel model = new IlvDefaultSDMModel();
		//targets, but none in CHANGE
        if (this.getProperty("appname")
				.equalsIgnoreCase("CHANGE") && (cinum == null || cinum.equals("")))
        {
        	//have to null otherwise NPE
        	result.add(null);
        	result.add(model);
        	return result;
        }
        try{
	        // take property visit
	        // get current app
	        AppInstance appInst = getWebClientSession().getCurrentApp();
	        if (appInst != null) {
	            DataBean appBean = appInst.getAppBean();
	            if (appBean != null){
	                MboRemote mbo = appBean.getMbo();
	                PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "mbo null?");
	                if(mbo != null)
	                {
	                	if (this.getProperty("appname")
								.equalsIgnoreCase("CHANGE"))
	                	{
	                		PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "MBO NAME--------" + mbo.getName());
	                		
	                		//in case of change then save the cis and pass to the result
	                		//so the image map can render clickable
	                		//CI images
	                		MboSetRemote ciMboSet = getCIS(mbo, cinum);
	                		
	                		//add result
	                		result.add(cinum);
	                		
	                		// count() is checked first so that an empty match only logs. A
	                		// non-empty set is then walked with getMbo until it returns null.
	                		if(ciMboSet.count() == 0)
	                		{
	                			PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "CIMBO Count is zero nothing matched");
	                		}
	                		else
	                		{
	                			MboRemote cimbo = null;
	                			for(int i=0; (cimbo = ciMboSet.getMbo(i)) != null; ++i)
	                			{
	                			PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "CIMBO Count is non zero");
	                			PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "MBO NAME--------" + cimbo.getName());
	    	                    // Each matching CI gets its own visitor and root node, all sharing
	    	                    // one model and one search. The max-node limit passed to the
	    	                    // search therefore applies across every root, not to each one.
	    	                    CiNodeVisitor visitor = new CiNodeVisitor(model, depth, 10, getTopologyMaxNodes());
		                        visitor.setImpactedCI(impactedCI);
	                            visitor.setBundle(bundle);
	                            Object node = visitor.createNode(cimbo, "root");
	                            String csId = cimbo.getString("CLASSSTRUCTUREID");
	                            setSwimlaneInformation(visitor, node, csId);
	                            // The root must be pushed before the search starts so traversal
	                            // has a parent to attach children to. The pop after the search
	                            // keeps the push and pop calls balanced.
	                            visitor.push(cimbo.getString("CINUM"), node);
	                            // The business view walks only with the business filter. The
	                            // detail view walks with the plain CI filter and its own action.
	                            if(!isDetailView())
	                        	{
	                            	CIBusinessTopologyAction ciAction = new CIBusinessTopologyAction(cisearch, visitor, this, busFilter);
	                            	cisearch.start(cimbo, busFilter, ciAction, depth);
	                        	}
	                            else
			                    {
			                    	CITopologyAction ciAction = new CITopologyAction(cisearch, visitor, this);
				                    cisearch.start(cimbo, ciFilter, ciAction, depth);
			                    }
		                        visitor.pop();
	                			}
	                		}
	                	}
	                	else{
	                		PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "MBO NAME--------" + mbo.getName());
	                		//setup a visitor
		                    CiNodeVisitor visitor = new CiNodeVisitor(model, depth, 10, getTopologyMaxNodes());
		                 //see if the show impacts checkbox is checked
		                    PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "is showImpact checked? " + showImpacts);
		                    if(this.showImpacts)
		                    {
		                    	Hashtable <String, Boolean>tempImpactedCIs = loadCIImpacts();
		                    	impactedCI.clear();
		                    	PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "Number of tempImpactedCIs: " + tempImpactedCIs.size());
		                    	//if something was retrieved, setup
		                    	if(tempImpactedCIs.size() > 0)
		                		{
		                    		// The instance-wide table is cleared above, so it holds only
		                    		// the impacts of the current CI.
		                    		impactedCI.putAll(tempImpactedCIs);
		                                PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "Setting impacted CIs");
		                                visitor.setImpactedCI(impactedCI);
		                		}	
		                    }
	                        visitor.setBundle(bundle);
	                        Object node = visitor.createNode(mbo, "root");
	                        String csId = mbo.getString("CLASSSTRUCTUREID");
	                        
	                        setSwimlaneInformation(visitor, node, csId);
	                        // An ACTCI record carries its number in ACTCINUM rather than CINUM.
	                        // That number is used both for the root push and as the first result
	                        // entry.
	                        if(mbo.getName().equals("ACTCI")){
	                        	visitor.push(mbo.getString("ACTCINUM"), node);
	                        	result.add(mbo.getString("ACTCINUM"));
	                        }	
	                        else{
	                        	visitor.push(mbo.getString("CINUM"), node);
	                        	result.add(mbo.getString("CINUM"));
	                        }
	                        
	                        if(!isDetailView())
	                    	{
		                    	CIBusinessTopologyAction ciAction = new CIBusinessTopologyAction(cisearch, visitor, this, busFilter);
		                    	cisearch.start(mbo, busFilter, ciAction, depth);
	                    	}
	                        else
		                    {
		                    	CITopologyAction ciAction = new CITopologyAction(cisearch, visitor, this);
			                    cisearch.start(mbo, ciFilter, ciAction, depth);
		                    }
	
	                        visitor.pop();   
	                	}
	                    
	                }else{
	                	PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "mbo is null!");
	                }
	            } else{
	            	PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appBean is null!");
	            }
	        }else{
	        	PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appInst is null!");
	        }
        }
        catch(MXException me)
        {
        	PmUiwidgetsLogHelper.errorNote(CLASS, "loadData", "Exception received: " + me.getMessage());
        	// A business exception is shown to the user as a warning. A remote exception is only
        	// logged.
        	getWebClientSession().addWarning(me);
        }
        catch(RemoteException re)
        {
        	PmUiwidgetsLogHelper.errorNote(CLASS, "loadData", "Exception received: " + re.getMessage());
        }

        PmUiwidgetsLogHelper.debugExit(CLASS, "loadData", "");
        // The model is appended last on every path, including after a caught exception. The caller
        // therefore always finds it at the end of the list, even when it is empty.
        result.add(model);
        return result;
    }

    /**
     *  using the classstructureid and class to lane map, translate to lane
     *  and set the swimlane information. again we do not
     *  join to this manually but rather in memory to prevent full db 
     *  joins and application
     * @param visitor current web session's visitor
     * @param node node to set swimlane properties to
     * @param csId classstructureid
     * @throws MXException
     * @throws RemoteException
     */
    void setSwimlaneInformation(CiNodeVisitor visitor, Object node, String csId) throws MXException, RemoteException
    {
    		//set the swimlane data
			if(classToLane.containsKey(csId) && lanes.containsKey(classToLane.get(csId)))
			{
				MboRemote lane = lanes.get(classToLane.get(csId));
	                visitor.getModel().setObjectProperty(node, "lane", lane.getString("topologyswimlaneid"));
	                // The lane's swimlaneorder is stored as the node weight, which gives lanes
	                // their ordering.
	                visitor.getModel().setObjectProperty(node, "weight", lane.getInt("swimlaneorder"));
	                visitor.getModel().setObjectProperty(node, "laneDesc", lane.getString("description"));
	                visitor.getModel().setObjectProperty(node, "laneName", lane.getString("name"));
	                visitor.getModel().setObjectProperty(node, "laneColor", lane.getString("color"));
			}
			else
			{
				// This branch reads every property from otherLane, so it relies on
				// loadSwimLaneConfiguration having found a lane whose id is OTHER.
				visitor.getModel().setObjectProperty(node, "lane", "OTHER");
				visitor.getModel().setObjectProperty(node, "weight", otherLane.getInt("swimlaneorder"));
                visitor.getModel().setObjectProperty(node, "laneDesc", otherLane.getString("description"));
                visitor.getModel().setObjectProperty(node, "laneName", otherLane.getString("name"));
                visitor.getModel().setObjectProperty(node, "laneColor", otherLane.getString("color"));
			}
    }
   
    
    //get impacts of base ci
    private Hashtable <String, Boolean> loadCIImpacts()     
    {
    	String METHOD = "loadCIImpacts";
    	Hashtable <String, Boolean> impactedCIs = new Hashtable <String, Boolean>();
    	
    	try{
    	//get current app
    	 AppInstance appInst = this.getWebClientSession().getCurrentApp();
    	 if(appInst != null)
    	 {
    		 DataBean appBean = appInst.getAppBean();
    		 if(appBean != null)
    		 {
    			 MboRemote mbo = appBean.getMbo();
    			 if(mbo != null)
    			 {
    				 PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "MBO NAME--------" + mbo.getName());
           			 //get our set of rules and display those
           				  PmChgImpactCis impacter = new PmChgImpactCis(mbo);
        	              ArrayList<PmChgRuleResultRecord> impactResults =  null;
        	              PmUiwidgetsLogHelper.debugNote(CLASS, METHOD,"getting impacts for base ci " + mbo.getString("cinum"));
        	              //get the ci impacts
        	              impactResults = impacter.getImpacts(mbo.getString("cinum"));
        	              for(int i = 0; i < impactResults.size(); i++)
          					{
          						PmChgRuleResultRecord current = impactResults.get(i);
          						//get the cis impacted
          							String impactedCinum = current.getSourceCI();
          								// A record normally names its source CI as the impacted
          								// one. When the impact direction is TARGET_KEY, the target
          								// CI is taken instead.
          								if("TARGET_KEY".equals(current.getImpactDirection()))
          								{
          									impactedCinum = current.getTargetCI();
          								}
          							// The result is keyed by cinum, so a CI reached by several
          							// rules is stored once.
          							impactedCIs.put(impactedCinum, true);
          					}    			
          			
    			 }
    			 else
    				 PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "mbo is null!");
    		 }
    		 else
    			 PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appBean is null!");
        }
    	 else
    		 PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appInst is null!");
       }
    	catch(Exception e){
        	PmUiwidgetsLogHelper.logException(CLASS, "loadData", e);
        }
    	return impactedCIs;
    }
    
    /**
     * Creates a flat rep of the data that was configured in the implementation tab,
     * this is parsed by the Applet and drawn on top of the structure in the global
     * model
     * @return array object of ImplTaskTargetHelper containing wonum,description,taskid
     * and array of TargetHelper containing cinum,targetdesc,targetci, each ImplTaskTargetHelper
     * object corresponds to an implementation task mbo, TargetHelper to Targets and Target Impacted
     */
  private ArrayList<ImplTaskTargetHelper> loadTaskTargetsAndImpacts()     
    {
        ArrayList<ImplTaskTargetHelper>taskTargets = new ArrayList<ImplTaskTargetHelper>();
        //take  property visit
        //get current app
         try {
             AppInstance appInst = this.getWebClientSession().getCurrentApp();
             if(appInst != null)
             {
            	 DataBean appBean = appInst.getAppBean();
            	 if(appBean != null)
            	 {
            		 MboRemote mbo = appBean.getMbo();
            		 if(mbo != null)
            		 {
            			 PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "MBO NAME--------" + mbo.getName());
            			 MboSetRemote impltasks = mbo.getMboSet("PMCHGSHOWALLTASKS");
            			 int tasksTotal = impltasks.count();
            			 // With no implementation tasks the method returns before clearing
            			 // impactedCI, so impacts from an earlier call stay in the table.
            			 if(tasksTotal == 0)
                 			{
            				 	PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "No Implementation tasks: return");
                 				//nothing to do, just return empty array
                 				return taskTargets;
                 			}
            			 ImplTaskTargetHelper helper = null;
            			 //we must clear prior to looping through all impl tasks
            			 //as if we put a clear() in this loop
            			 //it clears all implmentation task data and only stores
            			 //the data that was stored with the very last impl task
            			 impactedCI.clear();
            			 for(int i =0; i< tasksTotal; i++)
                 			{
            				 helper = new ImplTaskTargetHelper();
                 			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "Implementation Count is non zero");
                 			MboRemote taskmbo = impltasks.getMbo(i); 
                 			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "MBO NAME--------" + taskmbo.getName());
                 			//set task attributes
                 			if(!BidiUtils.isBidiEnabled()){
                 			helper.setTaskWonum(taskmbo.getString("wonum"));
                 			helper.setDescription(taskmbo.getString("description"));
                 			helper.setTaskID(taskmbo.getString("taskid"));
                 			}
                 			else{
                 			   helper.setTaskWonum(BidiUtils.applyBidiAttributes(taskmbo.getName(), "wonum", taskmbo.getString("wonum"), taskmbo.getUserInfo()
                          .getLangCode()));
                 			   helper.setDescription(BidiUtils.applyBidiAttributes(taskmbo.getName(), "description", taskmbo.getString("description"), taskmbo.getUserInfo()
                               .getLangCode()));
                 			   helper.setTaskID(BidiUtils.applyBidiAttributes(taskmbo.getName(), "taskid", taskmbo.getString("taskid"), taskmbo.getUserInfo()
	                               .getLangCode()));
                 			}
                 			//set target attributes
                 			//ci only allowed
                 			MboSetRemote impltaskTargets = taskmbo.getMboSet("PMCHGALLTARGETS");
                 			int targetsTotal = impltaskTargets.count();
                 			if(targetsTotal != 0)
                 			{
                 				//duplicate entries for one CI are removed here
                 				HashSet <TargetHelper> t = new HashSet<TargetHelper>();
                 				
                 				PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "Implementation Task Has Targets:" + taskmbo.getString("wonum"));
                         		//for each target, add a target helper to the object list
                     			for(int j =0; j< targetsTotal; j++)
                         		{
                         			MboRemote targetMbo = impltaskTargets.getMbo(j);
                         			//get Bidi info 
                         			String mboName  = targetMbo.getName();
                         			String langCode = targetMbo.getUserInfo()
                                                    .getLangCode();
                         			// Targets with an empty cinum are asset targets. They are
                         			// skipped with a warning because only CIs can be drawn.
                         			if(!targetMbo.getString("cinum").equals(""))                        			
                         			{
                         				if(!BidiUtils.isBidiEnabled()){
                         					t.add(new TargetHelper(targetMbo.getString("cinum"), targetMbo.getString("targetdesc")));
                         				}
                         				else{
                         					t.add(new TargetHelper(
                         							BidiUtils.applyBidiAttributes(mboName, "cinum", targetMbo.getString("cinum"), langCode),
                         							BidiUtils.applyBidiAttributes(mboName, "targetdesc", targetMbo.getString("targetdesc"), langCode)));
                         				}
                         			}
                         			else
                         				//CI Topology applet does not support asset
                         				PmUiwidgetsLogHelper.warnNote(CLASS, "loadTaskTargetsAndImpacts", "CI Topology Applet does not support Asset.");
                         			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "CINUM"+targetMbo.getString("cinum")+"DESC"+targetMbo.getString("targetdesc"));
                         		}
                     			List <TargetHelper>list =  new ArrayList<TargetHelper>(t);
                     			helper.setTaskTargetsList(list);
                 			}
                 			else {
                     			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "Implementation Task Has No Targets" + taskmbo.getString("wonum"));
                 			}
                 			//do impacts
                 			//set impacted targets info
                 			MboSetRemote implTaskImpactedTargets = taskmbo.getMboSet("PMCHGSINGIMPACTED");
                 			int impactedTotal = implTaskImpactedTargets.count();
                 			if(impactedTotal != 0)
                 			{
                 				//as per above, duplicates are removed
                 				HashSet <TargetHelper> tt = new HashSet<TargetHelper>();
                 				PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "Implementation Task Has Impacted Targets:" + taskmbo.getString("wonum"));
                             	
                         		for(int j = 0; j< impactedTotal; j++)
                         		{
                         			MboRemote impactedTargetMbo = implTaskImpactedTargets.getMbo(j);
                         			//get Bidi info 
                         			String mboName  = impactedTargetMbo.getName();
                         			String langCode = impactedTargetMbo.getUserInfo()
                                                    .getLangCode();
                         			
                         			//insert the impacts into the hash table
                         			//to model what the servlet does when the base object is displayed
                         			impactedCI.put(impactedTargetMbo.getString("cinum"), true);
                         			//for each target impacted, add a target helper to the object list
                         			if(!BidiUtils.isBidiEnabled()){
                         				tt.add(new TargetHelper(impactedTargetMbo.getString("cinum"),"TargetCI:"+impactedTargetMbo.getString("TARGETCI")));
                         			}
                         			else{
                         				// Delimiter prefixes are placed before the cinum and
                         				// around the "TargetCI:" label so each part is laid out
                         				// separately in bidi text.
                         				tt.add(new TargetHelper(
                         						BidiUtils.getDelimeterPrefix(langCode) +
                         								BidiUtils.applyBidiAttributes(mboName, "cinum", impactedTargetMbo.getString("cinum"), langCode), 
                         								BidiUtils.getDelimeterPrefix(langCode) +"TargetCI:" +
                         								BidiUtils.getDelimeterPrefix(langCode) +
                         								BidiUtils.applyBidiAttributes(mboName, "TARGETCI", impactedTargetMbo.getString("TARGETCI"), langCode)));      		
                         			}
                         			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "CINUM"+impactedTargetMbo.getString("cinum")+"DESC"+impactedTargetMbo.getString("TARGETCI"));
                         		}
                         		List <TargetHelper> list =  new ArrayList<TargetHelper>(tt);
                         		helper.setTaskTargetsImpactedList(list);	
                 			}
                 			else {
                     			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "Implementation Task Has No Impacted Targets" + taskmbo.getString("wonum"));
                 			}
                 			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "Adding to the arraylist");
                 			taskTargets.add(helper);
                 			PmUiwidgetsLogHelper.debugNote(CLASS, "loadTaskTargetsAndImpacts", "taskTargets:size" + taskTargets.size());
                 			}
            		 }
            		 else 
                 		PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "mbo is null!");
            	 }
            	 else
            			 PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appBean is null!");
             }
             else
            	 PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appInst is null!");
			
         }
         	catch(Exception e){
         	PmUiwidgetsLogHelper.logException(CLASS, "loadData", e);
         }
            return taskTargets;
        }
    
    /**
     * Fetches the MboSet of Configuration Items for the given cinums.
     * 
     * @param mbo Type MboRemote, the owning mbo.
     * @param cinum Type String, comma separated CI numbers
     * @return Type MboSetRemote, ciNumMboSet for specified cinum
     * @throws MXException
     * @throws RemoteException
     */
    private MboSetRemote getCIS
    (MboRemote mbo, String cinum) throws MXException,RemoteException {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "fetchCI", "getCIS=" + cinum);
        PmUiwidgetsLogHelper.debugNote(CLASS, "getCIS", "getCIS");
        // The cinum list is quoted here, with each embedded single quote doubled, so a value such
        // as O'X becomes 'O''X' inside the IN list. An input of "A,B" yields "'A','B'".
        String properStrings = addParenethesis(cinum);        
	 	SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "cinum in "+" ("+properStrings+")");
	 	sqf.setObject(1,"CI","CINUM", cinum);
	 	String whereClause = sqf.format();
	 	PmUiwidgetsLogHelper.debugNote(CLASS, "getCIS", "whereClause=" + whereClause);
		//get the ci listed
        MboSetRemote ciMboSet = mbo.getMboSet("$CI", "CI", whereClause); 
       
		 PmUiwidgetsLogHelper.debugNote(CLASS, "getCIS", "whereClause" + whereClause);
        PmUiwidgetsLogHelper.debugExit(CLASS, "getCIS", "");
        return ciMboSet;
    }

    /**
     * Converts a comma separated list of cinums into a list of quoted SQL literals.
     * @param cinum comma separated CI numbers
     * @return the quoted list, empty if cinum is null or empty
     */
    private String  addParenethesis(String cinum) {
    	PmUiwidgetsLogHelper.debugNote(CLASS, "addParenethesis", "addParenethesis");
		String converted = "";
    	if(cinum != null && !cinum.equals(""))
    	{
    		 StringTokenizer tk = new StringTokenizer(cinum, ",");
    		 while (tk.hasMoreElements())
    		 {
    			 // The first token gets no leading comma. Empty tokens are never produced because
    			 // StringTokenizer skips adjacent commas, so "A,,B" still gives two literals.
    			 if(converted.equals(""))
    			  converted = "'"+tk.nextToken().replace("'", "''")+"'";
    			 else
    			  converted = converted+ ',' +"'"+tk.nextToken().replace("'", "''")+"'";	 
    		 }
    		 PmUiwidgetsLogHelper.debugNote(CLASS, "addParenethesis", "addParenethesis converted String"+converted);
    	}
		return converted;
	}

	/**
     * Returns int for graph depth
     * @param depthStr Type String depthStr
     * @return int depth, 1 if depthStr cannot be parsed
     */
    private int getIntDepthFromString(String depthStr) {
        int depth = 1;
        try {
            // parseInt throws for null as well as for non-numeric text, and both cases keep the
            // default of 1.
            depth = Integer.parseInt(depthStr);
        } catch (Exception ex) {
        	PmUiwidgetsLogHelper.logException(CLASS, "handleServletRequest", ex);
        }
        return depth;
    }

	/**
	 * @return the topologyMaxNodes
	 */
	public int getTopologyMaxNodes() {
		return topologyMaxNodes;
	}

	/**
	 * @param topologyMaxNodes the topologyMaxNodes to set
	 */
	public void setTopologyMaxNodes(int topologyMaxNodes) {
		this.topologyMaxNodes = topologyMaxNodes;
	}

	/**
	 * @return the topologyDepth
	 */
	public String getTopologyDepth() {
		return topologyDepth;
	}

	/**
	 * @param topologyDepth the topologyDepth to set
	 */
	public void setTopologyDepth(String topologyDepth) {
		this.topologyDepth = topologyDepth;
	}

	/**
	 * @return the topologyInitDepth
	 */
	public String getTopologyInitDepth() {
		return topologyInitDepth;
	}

	/**
	 * @param topologyInitDepth the topologyInitDepth to set
	 */
	public void setTopologyInitDepth(String topologyInitDepth) {
		this.topologyInitDepth = topologyInitDepth;
	}

	/**
	 * @return the detailView
	 */
	public boolean isDetailView() {
		return detailView;
	}

	/**
	 * @param detailView the detailView to set
	 */
	public void setDetailView(String detailView) {
		this.detailView = Boolean.parseBoolean(detailView);
	}

	/**
	 * @return the impactedCI
	 */
	public Hashtable <String, Boolean> getImpactedCI() {
		return impactedCI;
	}

	/**
	 * @param impactedCI the impactedCI to set
	 */
	public void setImpactedCI(Hashtable <String, Boolean> impactedCI) {
		this.impactedCI = impactedCI;
	}

}
