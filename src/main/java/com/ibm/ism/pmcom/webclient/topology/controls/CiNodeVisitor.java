/*
 * Builds an ILOG SDM topology model of configuration items while a caller walks CI relationships
 * depth-first. The caller pushes each CI it enters, checks atMaxNodeDepth, atMaxCiDepth,
 * maxNodesReached and notVisited to decide whether to go deeper, and pops on the way back. A CI
 * that is shown gets a model node from createNode, carrying properties and HTML tooltips read
 * through MBO queries. A CI pushed without a node is hidden: its relation names are merged into
 * the link that createLinks draws between the nearest shown ancestor and the next shown node. The
 * two stacks must stay paired through push and pop, classification lookups are cached per
 * CLASSSTRUCTUREID, and setBundle must be called before any tooltip is built.
 */
package com.ibm.ism.pmcom.webclient.topology.controls;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import ilog.views.sdm.model.IlvDefaultSDMModel;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * One instance serves one traversal. Nothing in this class removes entries from visitedCis or
 * classMap, so both keep growing for as long as the instance is used.
 */
public class CiNodeVisitor {
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor 2007, 2012.\n"+
        "All Rights Reserved.\n"+
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
        
    //Logger
    private static final Class<CiNodeVisitor> CLASS = CiNodeVisitor.class;

    /**
     * Target graph. Nodes are stored under the raw CI number as their ID, and links under the ID
     * built by generateLinkId, so both kinds can be found again with getObject before a duplicate
     * is created.
     */
    private IlvDefaultSDMModel model;
    /**
     * Number of shown levels allowed below the root. For example, 2 allows root, child and
     * grandchild; see atMaxNodeDepth.
     */
    private int maxNodeDepth;
    /**
     * Maximum run of consecutive hidden CIs (pushed without a node) allowed above the nearest
     * shown CI.
     */
    private int maxCiDepth;
    /**
     * Limit on distinct CI numbers ever pushed. Hidden CIs count toward it as well as shown ones.
     */
    private int maxNodes;
    /**
     * Source of every tooltip label and message pattern. It stays null until setBundle is called,
     * so building a tooltip before then fails with a NullPointerException on getString.
     */
    private ResourceBundle bundle;

    /**
     * Every pushed CI, shown or hidden, in traversal order. The top entry is the CI currently
     * being expanded.
     */
    private Stack<CiNode> ciStack = new Stack<CiNode>();
    /**
     * Holds only the model nodes of shown CIs. It is pushed and popped together with the matching
     * ciStack entry, so its top is always the nearest shown ancestor.
     */
    private Stack<Object> nodeStack = new Stack<Object>();
    /**
     * CI numbers are added on push and never removed on pop, so a CI reached again by another path
     * still counts as visited.
     */
    private HashSet<String> visitedCis = new HashSet<String>();
    private HashMap<String, CiClassification> classMap = new HashMap<String, CiClassification>();
    /**
     * Only the keys are consulted, by isCiImpacted; the Boolean values are never read in this
     * class.
     */
    private Hashtable <String,Boolean> impactedCI=new Hashtable<String,Boolean>();
    /**
     * @return Returns the impactedCI.
     */
    public Hashtable<String, Boolean> getImpactedCI() {
        // Returns the live table, so changes made by the caller affect later createNode calls.
        return impactedCI;
    }

    public void setImpactedCI(Hashtable<String, Boolean> impactedCI) {
    	
        // Replacing the table affects only nodes created afterwards, because the "Impacted"
        // property is set once, when a node is created.
        this.impactedCI = impactedCI;        
    }
    
    /**
     * The limits are stored as given, without range checks. For example, a maxCiDepth of 0 makes
     * atMaxCiDepth true even on an empty stack.
     */
    public CiNodeVisitor(IlvDefaultSDMModel model, int maxNodeDepth,
            int maxCiDepth, int maxNodes) {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "xtor", "");
        this.model = model;
        this.maxNodeDepth = maxNodeDepth;
        this.maxCiDepth = maxCiDepth;
        this.maxNodes = maxNodes;
        
        PmUiwidgetsLogHelper.debugNote(CLASS, "xtor", "maxNodeDepth="+this.maxNodeDepth);
        PmUiwidgetsLogHelper.debugNote(CLASS, "xtor", "maxCiDepth="+this.maxCiDepth);
        PmUiwidgetsLogHelper.debugNote(CLASS, "xtor", "maxNodes="+this.maxNodes);
        PmUiwidgetsLogHelper.debugExit(CLASS, "xtor", "");
    }

    /**
     * The +1 accounts for the root. With maxNodeDepth 2, a nodeStack of root, child and grandchild
     * has size 3 >= 3, so the answer is true and no deeper shown level should be added.
     */
    public boolean atMaxNodeDepth() {
        return nodeStack.size() >= maxNodeDepth+1;
    }
    
    /**
     * Compares the count of distinct CI numbers pushed so far with the limit. A CI pushed twice
     * counts once because visitedCis is a set.
     */
    public boolean maxNodesReached()
    {
    	return visitedCis.size() >= maxNodes;
    }

    /**
     * Counts hidden entries downward from the top of ciStack and stops at the first entry that has
     * a node. Trace: a stack of root(node), A(null), B(null) gives 2, which is at the limit when
     * maxCiDepth is 2. An empty stack gives 0.
     */
    public boolean atMaxCiDepth() {
        int depthCount = 0;
        for (int i = ciStack.size()-1; i >= 0; i--) {
            CiNode ciNode = ciStack.get(i);
            if (ciNode.node != null) {
                break;
            } else {
                depthCount++;
            }
        }
        return depthCount >= maxCiDepth;
    }

    /**
     * Membership in visitedCis, which keeps CIs already popped, so it answers whether the CI was
     * ever pushed during this traversal.
     */
    public boolean notVisited(String cinum) {
        return !visitedCis.contains(cinum);
    }

    /**
     * Overload for a shown CI without relation sets. Its relation sets stay null and are skipped
     * when relations are merged.
     */
    public void push(String ciNum, Object node) {
        push(ciNum, node, null, null);
    }

    /**
     * Overload for a hidden CI. The fromRelations and toRelations arguments are stored as
     * inRelations and outRelations, and are later merged into the link that spans this CI.
     */
    public void push(String ciNum, HashSet<String> fromRelations, HashSet<String> toRelations) {
        push(ciNum, null, fromRelations, toRelations);
    }

    /**
     * Adds a ciStack entry for every CI, but adds to nodeStack only when a node is given, which
     * keeps the two stacks aligned for pop. It also marks the CI as visited. Each push must be
     * matched by exactly one pop.
     */
    public void push(String ciNum, Object node, HashSet<String> inRelations, HashSet<String> outRelations) {
        CiNode ciNode = new CiNode();
        ciNode.ciNum = ciNum;
        ciNode.node = node;
        ciNode.inRelations = inRelations;
        ciNode.outRelations = outRelations;
        ciStack.push(ciNode);
        if (node != null) {
            nodeStack.push(node);
        }
        reportVisitedCi(ciNum);
    }

    /**
     * Undoes one push. nodeStack is popped only when the removed entry carried a node. visitedCis
     * is left unchanged. Calling pop on an empty stack throws EmptyStackException.
     */
    public void pop() {
        CiNode ciNode = ciStack.pop();
        if (ciNode.node != null) {
            nodeStack.pop();
        }
    }

    /**
     * Returns the model node for the CI, creating it only if no object with the CI number as ID
     * already exists. A second call for the same CI returns the existing node as it is, without
     * refreshing its properties.
     */
    public Object createNode(MboRemote ciMbo, String tag) throws MXException, RemoteException {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "createNode", "");
        Object node = null;
        String ciNum = null;
        String ciName = null;
        String status = null;
        String incidentToolTip = "";
        String statusToolTip = "";
        String tasksToolTip = "";
        String nodeToolTip = null;
        String langCode = ciMbo.getUserInfo().getLangCode();
        String mboName = ciMbo.getName();
        String bidiDir = "";
        
        int scheduledTasks = 0;
        int incidentCount = 0;

        // ACTCI rows use the ACTCINUM and ACTCINAME columns and have no status, incident or task
        // data. Their tooltip counts and strings stay at 0 and "", and their hover text has no
        // status row.
        if (ciMbo.getName().equals("ACTCI")) {
            ciNum = ciMbo.getString("ACTCINUM");
            ciName = ciMbo.getString("ACTCINAME");
            status = "";
            nodeToolTip = getNodeToolTip(ciMbo, false, ciNum, ciName); 
            bidiDir = BidiUtils.getMboTextDirection(mboName, "ACTCINUM", true);
            
        }
        else
        {
        	ciNum = ciMbo.getString("CINUM");
	        ciName = ciMbo.getString("CINAME");
	        status = ciMbo.getString("STATUS");
	        statusToolTip = getStatusToolTip(ciMbo, status);
	        // The two counts are queried first, so that a tooltip listing rows is built only when
	        // there is at least one row; otherwise it stays the empty string.
	        scheduledTasks = getScheduledTasks(ciMbo);
	        incidentCount = getIncidentCount(ciMbo);
	        if ( incidentCount > 0 )
	            incidentToolTip = getIncidentToolTip( ciMbo, ciNum, ciName, incidentCount );
	        if ( scheduledTasks > 0 )
	            tasksToolTip = getInPrgTasksToolTip( ciMbo, ciNum, ciName, scheduledTasks );
	        nodeToolTip = getNodeToolTip(ciMbo, true, ciNum, ciName);
	        bidiDir = BidiUtils.getMboTextDirection(mboName, "CINUM", true);
        }
        
        // Lookup by the raw CI number, the same value used as the ID below, makes repeated calls
        // idempotent.
        node = getModel().getObject(ciNum);
        if (node == null) {
        	
            // The classification is looked up only for new nodes. The lookup fills classMap, so
            // later calls to isTopLevelCi and getNodeImage for the same CI hit the cache.
            String className = getClassificationId(ciMbo);
            String bidiClassName = className;
            if( BidiUtils.isBidiEnabled() )
            	bidiClassName = BidiUtils.applyBidiAttributes(mboName, "CLASSSTRUCTUREID", className, langCode);
        	
            // The tag becomes the node's type in the model, and a tag of "root" also sets the root
            // property below.
            node = getModel().createNode(tag);
            // The ID is always the unmarked CI number, even when the displayed "cinum" property
            // carries bidi control characters, so getObject(ciNum) keeps working.
            getModel().setID(node, ciNum);
            if(!BidiUtils.isBidiEnabled()) {
            	getModel().setObjectProperty(node, "cinum", ciNum);
            }
            else {
	            // Utility method of BidiUtils ensures that orientation control characters 
	            // are added based on the Bidi attributes of the MAXATTRIBUTE named ACTCINUM or CINUM
                String nodeId = ciMbo.getName().equals("ACTCI") ?
                        BidiUtils.applyBidiAttributes(mboName, "ACTCINUM", ciNum, langCode) :
                            BidiUtils.applyBidiAttributes(mboName, "CINUM", ciNum, langCode);
                
                getModel().setObjectProperty(node, "cinum", nodeId);
            }
            getModel().setObjectProperty(node, "ciname", ciName);
            getModel().setObjectProperty(node, "Incidents", incidentCount );
            // Reads impactedCI as it is at creation time.
            getModel().setObjectProperty(node, "Impacted", isCiImpacted(ciNum) );
            getModel().setObjectProperty(node, "searchmatch", false);
            getModel().setObjectProperty(node, "toplevel", isTopLevelCi(ciMbo));
            if( tag.equalsIgnoreCase("root") )
                getModel().setObjectProperty(node, "root", true);
            else
                getModel().setObjectProperty(node, "root", false);
            getModel().setObjectProperty(node, "description", ciMbo.getString("DESCRIPTION"));
            getModel().setObjectProperty(node, "status", status);
            getModel().setObjectProperty(node, "scheduledTasks", scheduledTasks );
            // Starts at 0; nothing in this class changes it later.
            getModel().setObjectProperty(node, "availableHops", 0);
            getModel().setObjectProperty(node, "classification", className);
            // The bidi-adjusted classification and the text direction are stored only when bidi is
            // enabled, in addition to the plain classification.
            if( BidiUtils.isBidiEnabled() ) {
            	getModel().setObjectProperty(node, "bidiclassification", bidiClassName);
            	getModel().setObjectProperty(node, "bididirection", bidiDir);
            }
            getModel().setObjectProperty(node, "hidden", false);
            getModel().setObjectProperty(node, "image", getNodeImage(ciMbo));
            getModel().setObjectProperty(node, "nodeToolTip", nodeToolTip);
            getModel().setObjectProperty(node, "incidentToolTip", incidentToolTip);
            getModel().setObjectProperty(node, "statusToolTip", statusToolTip);
            getModel().setObjectProperty(node, "tasksToolTip", tasksToolTip);
            getModel().setObjectProperty(node, "virtual", isVirtual(ciMbo));
            // The node is added to the model only after all of its properties have been set.
            getModel().addObject(node, null, null);

            PmUiwidgetsLogHelper.debugNote(CLASS, "createNode", "ciNum="+ciNum);
            PmUiwidgetsLogHelper.debugNote(CLASS, "createNode", "className="+className);
        } else {
            PmUiwidgetsLogHelper.debugNote(CLASS, "createNode", "CI "+ciNum+" already created");
        }
        PmUiwidgetsLogHelper.debugExit(CLASS, "createNode", "");
        return node;
    }

    /**
     * Hashtable.containsKey throws a NullPointerException for a null key, so cinum must not be
     * null.
     */
    public boolean isCiImpacted(String cinum)
    {
        if(impactedCI.containsKey(cinum))
                return true;    
        return false;
    }
    
    /**
     * Returns true only when the first spec row for attribute COMPUTERSYSTEM_VIRTUAL has an
     * alnvalue equal to "true", ignoring case. A missing row, any other value, or any exception
     * (including a null alnvalue) gives false. ACTCI rows are checked in ACTCISPEC and other rows
     * in CISPEC.
     */
    private boolean isVirtual(MboRemote ciMbo) throws RemoteException {
        final String METHOD = "isVirtual";
        PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
        if ( ciMbo.getName().equals("ACTCI") ) {
            try {
                PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "actcinum="+ciMbo.getString("actcinum"));
                SqlFormat sqlf = new SqlFormat(ciMbo.getUserInfo(), "actcinum=:1 and assetattrid=:2");
                sqlf.setObject(1, "ACTCI", "actcinum", ciMbo.getString("actcinum"));
                sqlf.setObject(2, "ASSETATTRIBUTE", "assetattrid", "COMPUTERSYSTEM_VIRTUAL");

                // Fetches a named related set restricted by the formatted where clause. Only row 0
                // is examined afterwards.
                MboSetRemote actcispecs = (MboSetRemote) ciMbo.getMboSet("$ACTCISPEC1", "ACTCISPEC", sqlf.format());              
                if ( actcispecs == null || actcispecs.isEmpty() ) {
                    return false;
                } else {
                    String alnvalue = actcispecs.getMbo(0).getString("alnvalue");                 
                    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "alnvalue="+alnvalue);
                    if( !alnvalue.equalsIgnoreCase("true") )
                        return false;
                }
                return true;
            } catch (Exception ex) {
                PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "Exception: "+ex.getLocalizedMessage());
                return false;
            }
        } else {
            try {
                PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "cinum="+ciMbo.getString("cinum"));
                // Same check as the ACTCI branch, with the CI table and the cinum column.
                SqlFormat sqlf = new SqlFormat(ciMbo.getUserInfo(), "cinum=:1 and assetattrid=:2");
                sqlf.setObject(1, "CI", "cinum", ciMbo.getString("cinum"));
                sqlf.setObject(2, "ASSETATTRIBUTE", "assetattrid", "COMPUTERSYSTEM_VIRTUAL");

                MboSetRemote ciSpecSet = (MboSetRemote) ciMbo.getMboSet("$CISPEC1", "CISPEC", sqlf.format());              
                if ( ciSpecSet == null || ciSpecSet.isEmpty() ) {
                    return false;
                } else {
                    String alnvalue = ciSpecSet.getMbo(0).getString("alnvalue");                 
                    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "alnvalue="+alnvalue);
                    if( !alnvalue.equalsIgnoreCase("true") )
                        return false;
                }
                return true;
            } catch (Exception ex) {
                PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "Exception: "+ex.getLocalizedMessage());
                return false;
            }
        }
    }
    
    /**
     * Draws one link for a single relation between two given nodes and skips it if the same from,
     * to and relation already exist. The link is marked inferred, with an empty tooltip, when the
     * CI on top of ciStack is hidden. Because ciStack is peeked, calling this on an empty stack
     * throws EmptyStackException.
     */
    public void createLink(Object from, Object to, String relation) {
        String linkId = generateLinkId(from, to, relation);
        Object link = getModel().getObject(linkId);
        if (link == null) {
            link = getModel().createLink("link");
            getModel().setID(link, linkId);
            getModel().setFrom(link, from);
            getModel().setTo(link, to);
            getModel().setObjectProperty(link, "relation", relation);
            if( getLastNodeFromCistack() != null ) {
                getModel().setObjectProperty(link, "linkToolTip", getLinkToolTip(relation));
                getModel().setObjectProperty(link, "inferred", false);
            } else {
                getModel().setObjectProperty(link, "linkToolTip", "");
                getModel().setObjectProperty(link, "inferred", true);
            }
            // Unlike createLinks, this path always marks the link as business.
            getModel().setObjectProperty(link, "isbusiness", true);     
            getModel().setObjectProperty(link, "hidden", false);
            getModel().addObject(link, null, null);                 
        }
    }
    
    /**
     * Connects node to the nearest shown ancestor (the top of nodeStack). The relation names of
     * the hidden CIs between them are merged in. In-relations produce a link from the ancestor to
     * node, and out-relations produce a link from node back to the ancestor. nodeStack must not be
     * empty.
     */
    public void createLinks(Object node, HashSet<String> inRelations, HashSet<String> outRelations, String tag, boolean detailView) {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "createLinks", "");
        // When node is itself the top of nodeStack, for example because it has already been
        // pushed, no link is drawn, so a node never links to itself.
        if (!node.equals(getLastNode())) {
            HashSet<String> in = combineAllInRelations(inRelations);
     // set flag of inferred
            boolean inferred = false;
            if (in.size() > 0) {
                // The joined names are used both for the ID and for the tooltip. For example,
                // relations {a, b} give "a,b" or "b,a", depending on HashSet iteration order.
                String relations = convertRelationListToString(in);
                // The ID includes the relation string, so the same pair of nodes with a different
                // set of relations gets a separate link.
                String linkId = generateLinkId(getLastNode(), node, relations);
                Object link = getModel().getObject(linkId);
                PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "<-----Get Last Node---->"+ getLastNode());
                PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "<-----Get Last Node From CI Stack---->"+ getLastNodeFromCistack() );
                if (link == null) {
                    link = getModel().createLink(tag);
                    getModel().setID(link, linkId);
                    getModel().setFrom(link, getLastNode());
                    getModel().setTo(link, node);
                    getModel().setObjectProperty(link, "relation", relations);
                    // A hidden CI on top of ciStack means the link passes over hidden CIs, so it
                    // is marked inferred and gets no tooltip.
                    if( getLastNodeFromCistack() != null ) {
                        getModel().setObjectProperty(link, "linkToolTip", getLinkToolTip(relations));
                        getModel().setObjectProperty(link, "inferred", false);
                    } else {
                        getModel().setObjectProperty(link, "linkToolTip", "");
                        getModel().setObjectProperty(link, "inferred", true);      
                        inferred = true;
                    }
                    // Links built for the detail view are marked as not business; all other links
                    // are marked as business.
                    if( detailView )
                        getModel().setObjectProperty(link, "isbusiness", false);                        
                    else
                        getModel().setObjectProperty(link, "isbusiness", true);                 
                    getModel().setObjectProperty(link, "hidden", false);
                    getModel().addObject(link, null, null);                    
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "Create link from "+getLastNode()+" to "+node);
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "linkId="+linkId);
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "relation="+relations);
                } else {
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "Link "+linkId+" already created");
                }
            }  
         
            HashSet<String> out = combineAllOutRelations(outRelations);
            // Skipped when the in-link was just created as inferred, so a path through hidden CIs
            // is drawn in one direction only.
            if (out.size() > 0 && ! inferred) {
                String relations = convertRelationListToString(out);
                // The endpoints are reversed compared with the in-link, so the IDs differ even
                // when the relation names are the same.
                String linkId = generateLinkId(node, getLastNode(), relations);
                Object link = getModel().getObject(linkId);
                PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "<-----Get Last Node---->"+ getLastNode());
                PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "<-----Get Last Node From CI Stack---->"+ getLastNodeFromCistack() );
                if (link == null) {
                    link = getModel().createLink(tag);
                    getModel().setID(link, linkId);
                    getModel().setFrom(link, node);
                    getModel().setTo(link, getLastNode());
                    getModel().setObjectProperty(link, "relation", relations);
                    if( getLastNodeFromCistack() != null ) {
                        getModel().setObjectProperty(link, "linkToolTip", getLinkToolTip(relations));
                        getModel().setObjectProperty(link, "inferred", false);
                    } else {
                        getModel().setObjectProperty(link, "linkToolTip", "");
                        getModel().setObjectProperty(link, "inferred", true);                    
                    }
                    if( detailView )
                        getModel().setObjectProperty(link, "isbusiness", false);                        
                    else
                        getModel().setObjectProperty(link, "isbusiness", true);                                 
                    getModel().setObjectProperty(link, "hidden", false);
                    getModel().addObject(link, null, null);                
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "Create link from "+node+" to "+getLastNode());
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "linkId="+linkId);
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "relation="+relations);
                } else {
                    PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "Link "+linkId+" already created");
                }
            }
        } else {
            PmUiwidgetsLogHelper.debugNote(CLASS, "createLinks", "Links are between the same node, do not create");
        }
        PmUiwidgetsLogHelper.debugExit(CLASS, "createLinks", "");
    }

    /**
     * A null or empty CLASSSTRUCTUREID returns "" without any query. Otherwise the first lookup of
     * an ID fetches it and caches it, and later lookups read from classMap.
     */
    public String getClassificationId(MboRemote ciMbo) throws MXException, RemoteException {
        String classStructId = ciMbo.getString("CLASSSTRUCTUREID");
        String classificationId = "";
        if (classStructId != null && !classStructId.equals("")) {
            CiClassification ciClass = getClassificationMap().get(classStructId);
            if (ciClass == null) {
                ciClass = fetchClassification(ciMbo, classStructId);
                getClassificationMap().put(classStructId, ciClass);
            }
            classificationId = ciClass.classificationId;
        }
        return classificationId;
    }

    /**
     * Uses the same cached lookup. An unclassified CI, or a classification that was not found, is
     * not top level.
     */
    public boolean isTopLevelCi(MboRemote ciMbo) throws MXException, RemoteException {
        String classStructId = ciMbo.getString("CLASSSTRUCTUREID");
        boolean isTopLevelCi = false;
        if (classStructId != null && !classStructId.equals("")) {
            CiClassification ciClass = getClassificationMap().get(classStructId);
            if (ciClass == null) {
                ciClass = fetchClassification(ciMbo, classStructId);
                getClassificationMap().put(classStructId, ciClass);
            }
            isTopLevelCi = ciClass.isTopLevel;
        }
        return isTopLevelCi;
    }

    /**
     * Uses the same cached lookup. It returns "" for an unclassified CI or a missing
     * classification.
     */
    public String getNodeImage(MboRemote ciMbo) throws MXException, RemoteException {
        String classStructId = ciMbo.getString("CLASSSTRUCTUREID");
        String nodeImage = "";
        if (classStructId != null && !classStructId.equals("")) {
            CiClassification ciClass = getClassificationMap().get(classStructId);
            if (ciClass == null) {
                ciClass = fetchClassification(ciMbo, classStructId);
                getClassificationMap().put(classStructId, ciClass);
            }
            nodeImage = ciClass.topoImage;
        }
        return nodeImage;
    }

    /**
     * Builds HTML hover text as a two-column table with rows for number, name, description and
     * classification, plus status when showStatus is true. Labels come from the bundle with the
     * bidi prefix. In right-to-left layouts the value cell is written before the label cell and
     * both cells are right-aligned.
     */
    public String getNodeToolTip(MboRemote ciMbo, boolean showStatus, String ciNum, String ciName) throws MXException, RemoteException {
        String className = getClassificationId(ciMbo);      
        String langCode = ciMbo.getUserInfo().getLangCode();
        String mboName = ciMbo.getName();
        String bidiPrefix = BidiUtils.isBidiEnabled() ? BidiUtils.getDelimeterPrefix(langCode) : "";
        // Right-to-left handling applies only when bidi is enabled and the user's language reports
        // an "RTL" orientation.
        boolean isRTL = BidiUtils.isBidiEnabled() && BidiUtils.getLayoutOrientation(langCode).equals("RTL");
        
        StringBuffer codeBuff = new StringBuffer();
        StringBuffer subBuff1 = new StringBuffer();	//subBuff1 will contain the label cell
		StringBuffer subBuff2 = new StringBuffer();	//subBuff2 will contain the Mbo attribute
        
        codeBuff.append("<html>");              
        codeBuff.append("<head><style type=\"text/css\" >.table-border{border:2px solid #333333}.tdbg{padding-top: 11px;padding-bottom: 11px;padding-left:15px;padding-right: 15px;background-color:#fefee2}</style></head>");
        codeBuff.append("<table class=\"table-border\" ><tr><td class=\"tdbg\" >");
        codeBuff.append("<table width=\"400\">");
        codeBuff.append("<tr>");
        // Each row opens two cells in separate buffers. The "</td>" appended between them closes
        // the first cell, and the "</td>" after them closes the second.
        subBuff1.append("<td class=\"txtgray\"").append(isRTL? " align=\"right\"" : "").append(">");
        subBuff1.append(bidiPrefix + getBundle().getString("Topology.Hover.Num"));
        subBuff2.append("<td class=\"txtblack\"").append(isRTL? " align=\"right\"" : "").append(">");
        //In RTL layouts the value cell is written before the label cell
        if( !BidiUtils.isBidiEnabled()) {
        	subBuff2.append(escapeHtml(ciNum));
        }else
        {
            // ACTCI rows take their bidi settings from ACTCINUM and other rows from CINUM. The
            // number is escaped after the bidi marks are applied.
            String nodeId = ciMbo.getName().equals("ACTCI") ?
                    BidiUtils.applyBidiAttributes(mboName, "ACTCINUM", ciNum, langCode) :
                        BidiUtils.applyBidiAttributes(mboName, "CINUM", ciNum, langCode);
        	subBuff2.append(escapeHtml(nodeId));
        }
		// The order of the two cells decides which side the label appears on.
		if( !isRTL )
		{
			codeBuff.append(subBuff1).append("</td>").append(subBuff2);
		}else
		{
			codeBuff.append(subBuff2).append("</td>").append(subBuff1);
		}
        codeBuff.append("</td>");
        codeBuff.append("</tr>");
        
        //clear the string buffers
        subBuff1 = new StringBuffer();
        subBuff2 = new StringBuffer();
        codeBuff.append("<tr>");
        subBuff1.append("<td class=\"txtgray\"").append(isRTL? " align=\"right\"" : "").append(">");
        subBuff1.append(bidiPrefix + getBundle().getString("Topology.Hover.Name"));
        subBuff2.append("<td class=\"txtblack\"").append(isRTL? " align=\"right\"" : "").append(">");
        if( !BidiUtils.isBidiEnabled()) {
        	subBuff2.append(escapeHtml(ciName));
        }else
        {
            String nodeName = ciMbo.getName().equals("ACTCI") ?
                    BidiUtils.applyBidiAttributes(mboName, "ACTCINUM", ciName, langCode) :
                        BidiUtils.applyBidiAttributes(mboName, "CINUM", ciName, langCode);
        	subBuff2.append(escapeHtml(nodeName));
        }
		if( !isRTL )
		{
			codeBuff.append(subBuff1).append("</td>").append(subBuff2);
		}else
		{
			codeBuff.append(subBuff2).append("</td>").append(subBuff1);
		}
        codeBuff.append("</td>");
        codeBuff.append("</tr>");
        
        subBuff1 = new StringBuffer();
        subBuff2 = new StringBuffer();
        codeBuff.append("<tr>");
        subBuff1.append("<td class=\"txtgray\"").append(isRTL? " align=\"right\"" : "").append(">");
        subBuff1.append(bidiPrefix + getBundle().getString("Topology.Hover.Description"));
        subBuff2.append("<td class=\"txtblack\"").append(isRTL? " align=\"right\"" : "").append(">");
        // The description is read from the MBO here rather than passed in, and it is escaped in
        // both branches.
        if( !BidiUtils.isBidiEnabled())
            subBuff2.append(escapeHtml(ciMbo.getString("DESCRIPTION")));
        else
            subBuff2.append(escapeHtml(BidiUtils.applyBidiAttributes(mboName, "DESCRIPTION", ciMbo.getString("DESCRIPTION"), langCode)));
		if( !isRTL )
		{
			codeBuff.append(subBuff1).append("</td>").append(subBuff2);
		}else
		{
			codeBuff.append(subBuff2).append("</td>").append(subBuff1);
		}
        codeBuff.append("</td>");
        codeBuff.append("</tr>");
        
        subBuff1 = new StringBuffer();
        subBuff2 = new StringBuffer();
        codeBuff.append("<tr>");
        subBuff1.append("<td class=\"txtgray\"").append(isRTL? " align=\"right\"" : "").append(">");
        subBuff1.append(bidiPrefix + getBundle().getString("Topology.Hover.Classification"));
        subBuff2.append("<td class=\"txtblack\"").append(isRTL? " align=\"right\"" : "").append(">");
        // className comes from the cached classification lookup, so this adds no extra query.
        if( !BidiUtils.isBidiEnabled())
            subBuff2.append(escapeHtml(className));
        else
            subBuff2.append(escapeHtml(BidiUtils.applyBidiAttributes(mboName, "CLASSSTRUCTUREID", className, langCode)));
		if( !isRTL )
		{
			codeBuff.append(subBuff1).append("</td>").append(subBuff2);
		}else
		{
			codeBuff.append(subBuff2).append("</td>").append(subBuff1);
		}
        codeBuff.append("</td>");
        codeBuff.append("</tr>");      

        // createNode passes false for ACTCI rows, which have no status column.
        if ( showStatus ) {          
            codeBuff.append("<tr>");
            subBuff1 = new StringBuffer();
            subBuff2 = new StringBuffer();
            subBuff1.append("<td class=\"txtgray\"").append(isRTL? " align=\"right\"" : "").append(">");
            subBuff1.append(bidiPrefix + getBundle().getString("Topology.Hover.Status"));
            subBuff2.append("<td class=\"txtblack\"").append(isRTL? " align=\"right\"" : "").append(">");
            if( !BidiUtils.isBidiEnabled())
                subBuff2.append(escapeHtml(ciMbo.getString("STATUS")));
            else
                subBuff2.append(escapeHtml(BidiUtils.applyBidiAttributes(mboName, "STATUS", ciMbo.getString("STATUS"), langCode)));
			if( !isRTL )
			{
				codeBuff.append(subBuff1).append("</td>").append(subBuff2);
			}else
			{
				codeBuff.append(subBuff2).append("</td>").append(subBuff1);
			}
            codeBuff.append("</td>");
            codeBuff.append("</tr>");  
        } 
        // Closes the inner table of rows and then the outer bordered table.
        codeBuff.append("</table>");
        codeBuff.append("</td></tr></table>");
        codeBuff.append("</html>");
        return codeBuff.toString();
    }


    /**
     * Splits the comma-joined relation string built by convertRelationListToString and writes one
     * escaped row per name. For example, "hosts,uses" gives two rows, and an empty string gives a
     * table with no rows.
     */
    public String getLinkToolTip(String relations) {
        StringTokenizer stk = new StringTokenizer(relations, ",");
        StringBuffer codeBuff = new StringBuffer();
        codeBuff.append("<html>");              
        codeBuff.append("<head><style type=\"text/css\" >.table-border{border:2px solid #333333}.tdbg{padding-top: 11px;padding-bottom: 11px;padding-left:15px;padding-right: 15px;background-color:#fefee2}</style></head>");
        codeBuff.append("<table class=\"table-border\" ><tr><td class=\"tdbg\" >");
        codeBuff.append("<table width=\"400\">");
        while (stk.hasMoreTokens()) {
            codeBuff.append("<tr><td class=\"txtblack\">");
            codeBuff.append( escapeHtml(stk.nextToken()));
            codeBuff.append("</td></tr>");  
        } 
        codeBuff.append("</table>");
        codeBuff.append("</td></tr></table>");
        codeBuff.append("</html>");
         return codeBuff.toString();
    }

    /**
     * Counts the rows of the PMCOMINPRGTASKS related set; createNode builds the task tooltip only
     * when this is positive.
     */
    public int getScheduledTasks(MboRemote ciMbo) throws MXException, RemoteException {
        MboSetRemote scheduledChanges = ciMbo.getMboSet("PMCOMINPRGTASKS");
           return scheduledChanges.count();
        }
 
    /**
     * Restricts the INCIDENT related set to rows whose status is not CLOSED or RESOLVED before
     * counting. getIncidentToolTip applies the same filter and flag, so its row listing matches
     * this count.
     */
    public int getIncidentCount(MboRemote ciMbo) throws MXException, RemoteException {
        MboSetRemote scheduledChanges = ciMbo.getMboSet("INCIDENT");
        SqlFormat sqlf = new SqlFormat(ciMbo.getUserInfo(), "status not in ('CLOSED', 'RESOLVED')");
        scheduledChanges.setWhere( sqlf.format() );
        scheduledChanges.setFlag( 39L, true );
        return scheduledChanges.count(); 
    }
    
    /**
     * Produces one bold line by formatting the bundle pattern with the escaped status as its
     * argument. A RemoteException is logged and gives null, which createNode then stores as the
     * statusToolTip property.
     */
    public String getStatusToolTip(MboRemote ciMbo, String status) {
        final String METHOD = "getStatusToolTip";
        try
        {
            String langCode = ciMbo.getUserInfo().getLangCode();
            String bidiPrefix = BidiUtils.isBidiEnabled() ? BidiUtils.getDelimeterPrefix(langCode) : "";
            StringBuffer codeBuff = new StringBuffer();
            codeBuff.append("<html>");              
            codeBuff.append("<head><style type=\"text/css\" >.table-border{border:2px solid #333333}.tdbg{padding-top: 11px;padding-bottom: 11px;padding-left:15px;padding-right: 15px;background-color:#fefee2}</style></head>");
            codeBuff.append("<table class=\"table-border\" ><tr><td class=\"tdbg\" ><b>");
            codeBuff.append(bidiPrefix+ MessageFormat.format(getBundle().getString("Topology.Hover.Deco.Status"), escapeHtml(status)));
            codeBuff.append("</td></tr></table>");
            codeBuff.append("</html>");
            return codeBuff.toString();
        } catch (RemoteException e) {
            PmUiwidgetsLogHelper.logException(CLASS, METHOD, e);
            return null;
        }
    }
    
    /**
     * Lists ticket ID and description for the first size rows of the filtered incident set; size
     * is the count from getIncidentCount. A RemoteException or MXException is logged and gives
     * null.
     */
    public String getIncidentToolTip(MboRemote ciMbo, String cinum, String ciName, int size) {
        final String METHOD = "getIncidentToolTip";
        try
        {
            MboSetRemote scheduledChanges = ciMbo.getMboSet("INCIDENT");
            SqlFormat sqlf = new SqlFormat(ciMbo.getUserInfo(), "status not in ('CLOSED', 'RESOLVED')");
            scheduledChanges.setWhere( sqlf.format() );
            scheduledChanges.setFlag( 39L, true );          
            String langCode = ciMbo.getUserInfo().getLangCode();
            String bidiPrefix = BidiUtils.isBidiEnabled() ? BidiUtils.getDelimeterPrefix(langCode) : "";
            boolean isRTL 	  = BidiUtils.isBidiEnabled() && BidiUtils.getLayoutOrientation(langCode).equals("RTL");
            String mboName = ciMbo.getName();
            StringBuffer codeBuff = new StringBuffer();
            codeBuff.append("<html>");              
            codeBuff.append("<head><style type=\"text/css\" >.table-border{border:2px solid #333333}.tdbg{padding-top: 11px;padding-bottom: 11px;padding-left:15px;padding-right: 15px;background-color:#fefee2}</style></head>");
            codeBuff.append("<table class=\"table-border\" ><tr><td class=\"tdbg\" ><b>");
            if( !BidiUtils.isBidiEnabled())
            	codeBuff.append(bidiPrefix+ MessageFormat.format(getBundle().getString("Topology.Hover.Deco.Incidents"), escapeHtml(ciName)));
            else
            {
                // When bidi is enabled, the CI name is given the bidi attributes of the number
                // column before it is inserted into the heading.
                String nodeName = ciMbo.getName().equals("ACTCI") ?
                        BidiUtils.applyBidiAttributes(mboName, "ACTCINUM", ciName, langCode) :
                            BidiUtils.applyBidiAttributes(mboName, "CINUM", ciName, langCode);
                codeBuff.append(bidiPrefix+ MessageFormat.format(getBundle().getString("Topology.Hover.Deco.Incidents"), escapeHtml(nodeName)));
            }
            codeBuff.append("</b><table width=\"400\">");                  
            // Walks exactly size rows by index instead of iterating the set, relying on the count
            // computed earlier with the same filter.
            for (int i = 0; i < size; i++) {       
                codeBuff.append("<tr><td class=\"txtblack\">");
                MboRemote inc = scheduledChanges.getMbo(i);
                codeBuff.append(escapeHtml(inc.getString("ticketid")));
                codeBuff.append("</td><td>");
                codeBuff.append(escapeHtml(inc.getString("description")));   
                codeBuff.append("</td></tr>");    
            } 
            codeBuff.append("</table>");  
            // The "more info" footer is placed after the table and inside the bordered cell.
            codeBuff.append(bidiPrefix+ getBundle().getString("Topology.Hover.Deco.MoreInfo"));
            codeBuff.append("</td></tr></table>");
            codeBuff.append("</html>");
            return codeBuff.toString();
        } catch (RemoteException e) {
            PmUiwidgetsLogHelper.logException(CLASS, METHOD, e);
        } catch (MXException e) {
            PmUiwidgetsLogHelper.logException(CLASS, METHOD, e);
        } 
        return null;
    }

    /**
     * Lists work order, task and description for the first size rows of PMCOMINPRGTASKS. The
     * column headers are left-aligned without bidi and right-aligned, with the bidi prefix, when
     * bidi is enabled. Failures are logged and give null.
     */
    public String getInPrgTasksToolTip(MboRemote ciMbo, String cinum, String ciName, int size) {
        final String METHOD = "getInPrgTasksToolTip";
		MboSetRemote scheduledChanges;
 
        try {
        	scheduledChanges = ciMbo.getMboSet("PMCOMINPRGTASKS"); 
         	scheduledChanges.setFlag( 39L, true );
            String langCode = ciMbo.getUserInfo().getLangCode();
            String bidiPrefix = BidiUtils.isBidiEnabled() ? BidiUtils.getDelimeterPrefix(langCode) : "";	
            boolean isRTL 	  = BidiUtils.isBidiEnabled() && BidiUtils.getLayoutOrientation(langCode).equals("RTL");
            String mboName = ciMbo.getName();
            StringBuffer codeBuff = new StringBuffer();
            codeBuff.append("<html>");              
            codeBuff.append("<head><style type=\"text/css\" >.table-border{border:2px solid #333333}.tdbg{padding-top: 11px;padding-bottom: 11px;padding-left:15px;padding-right: 15px;background-color:#fefee2}</style></head>");
            codeBuff.append("<table class=\"table-border\" ><tr><td class=\"tdbg\" ><b>");
            //Column headers are left aligned without bidi and right aligned with bidi
            if( !BidiUtils.isBidiEnabled())
            {
            	codeBuff.append(bidiPrefix+ MessageFormat.format(getBundle().getString("Topology.Hover.Deco.Tasks"), escapeHtml(ciName)));
                codeBuff.append("</b><table width=\"400\"><tr><th align=\"left\">");
                codeBuff.append(getBundle().getString("Topology.Hover.Deco.Tasks.WO"));
                codeBuff.append("</th><th align=\"left\">");
                codeBuff.append(getBundle().getString("Topology.Hover.Deco.Tasks.Task"));
                codeBuff.append("</th><th align=\"left\">");
                codeBuff.append(getBundle().getString("Topology.Hover.Deco.Tasks.Desc"));
                codeBuff.append("</th></tr>");
            }
            else {
                String nodeName = ciMbo.getName().equals("ACTCI") ?
                        BidiUtils.applyBidiAttributes(mboName, "ACTCINUM", ciName, langCode) :
                            BidiUtils.applyBidiAttributes(mboName, "CINUM", ciName, langCode);
                codeBuff.append(bidiPrefix+ MessageFormat.format(getBundle().getString("Topology.Hover.Deco.Tasks"), escapeHtml(nodeName)));
                codeBuff.append("</b><table width=\"400\"><tr><th align=\"right\">");
                codeBuff.append(bidiPrefix+ getBundle().getString("Topology.Hover.Deco.Tasks.WO"));
                codeBuff.append("</th><th align=\"right\">");
                codeBuff.append(bidiPrefix+ getBundle().getString("Topology.Hover.Deco.Tasks.Task"));
                codeBuff.append("</th><th align=\"right\">");
                codeBuff.append(bidiPrefix+ getBundle().getString("Topology.Hover.Deco.Tasks.Desc"));
                codeBuff.append("</th></tr align=\"right\">");                
            }
            // size comes from getScheduledTasks, so the loop covers the same rows that were
            // counted.
            for (int i = 0; i < size; i++) {    
            	codeBuff.append("<tr><td class=\"txtblack\">");
            	MboRemote inc = scheduledChanges.getMbo(i);
            	codeBuff.append(escapeHtml(inc.getString("workorderid")));
            	codeBuff.append("</td><td>");
            	codeBuff.append(escapeHtml(inc.getString("taskid")));
            	codeBuff.append("</td><td>");
            	codeBuff.append(escapeHtml(inc.getString("description")));

            	codeBuff.append("</td></tr>");

              
            } 
            codeBuff.append("</table>");  
            codeBuff.append(bidiPrefix+ getBundle().getString("Topology.Hover.Deco.MoreInfo"));
            codeBuff.append("</td></tr></table>");
            codeBuff.append("</html>");
            return codeBuff.toString();
        } catch (RemoteException e) {
            PmUiwidgetsLogHelper.logException(CLASS, METHOD, e);
        } catch (MXException e) {
            PmUiwidgetsLogHelper.logException(CLASS, METHOD, e);
        } 
       return null;
    }
    
    /**
     * Joins the hash codes of both endpoints and the relation string with "-". For example, hashes
     * 12, -7 and 99 give "12--7-99". Swapping from and to changes the ID, so links in opposite
     * directions are kept apart.
     */
    public String generateLinkId(Object from, Object to, String relation) {
        int i = from.hashCode();
        int j = to.hashCode();
        int k = relation.hashCode();
        return String.valueOf(i)+"-"+String.valueOf(j)+"-"+String.valueOf(k);
    }

    /**
     * Starts from a copy of the current set, so the caller's set is not modified. It then adds the
     * in-relations of each hidden CI from the top of ciStack down to the nearest shown one. Trace:
     * root(node), A(hidden, {runsOn}), B(hidden, {hosts}) with current {uses} gives {uses, runsOn,
     * hosts}.
     */
    private HashSet <String>combineAllInRelations(HashSet <String>currentInRelations) {
        HashSet<String> allInRelations = new HashSet<String>();
        if (currentInRelations != null) {
            allInRelations.addAll(currentInRelations);
        }
        for (int i = ciStack.size()-1; i >= 0; i--) {
            CiNode ciNode = ciStack.get(i);
            if (ciNode.node != null) {
                break;
            }
            if (ciNode.inRelations != null) {
                allInRelations.addAll(ciNode.inRelations);
            }
        }
        return allInRelations;
    }
    
    /**
     * Mirror of combineAllInRelations for out-relations, using the same stop at the nearest shown
     * CI.
     */
    private HashSet <String>combineAllOutRelations(HashSet <String>currentOutRelations) {
        HashSet <String>allOutRelations = new HashSet <String>();
        if (currentOutRelations != null) {
            allOutRelations.addAll(currentOutRelations);
        }
        for (int i = ciStack.size()-1; i >= 0; i--) {
            CiNode ciNode = ciStack.get(i);
            if (ciNode.node != null) {
                break;
            }
            if (ciNode.outRelations != null) {
                allOutRelations.addAll(ciNode.outRelations);
            }
        }
        return allOutRelations;
    }
    
    /**
     * Joins the names with commas and no trailing comma; an empty set gives "". The order follows
     * HashSet iteration.
     */
    private String convertRelationListToString(HashSet<String> relations) {
        StringBuffer buff = new StringBuffer();
        Iterator<String> it = relations.iterator();
        while (it.hasNext()) {
            buff.append(it.next());
            if (it.hasNext()) {
                buff.append(",");
            }
        }
        return buff.toString();
    }

    /**
     * Queries CLASSSTRUCTURE by ID and reads only the first row. If the ID is empty or no row is
     * found, it returns a placeholder with an empty ID and image that is not top level. Callers
     * cache the placeholder as well, so a missing classification is queried only once.
     */
    private CiClassification fetchClassification(MboRemote mbo, String classStructId) throws MXException, RemoteException {
        final String METHOD = "fetchClassification";
        PmUiwidgetsLogHelper.debugEntry(CLASS, "fetchClassification", "classStructId="+classStructId);
        CiClassification ciClass = null;
        if (classStructId != null && !classStructId.equals("")) {
            SqlFormat sqf = new SqlFormat (mbo.getUserInfo(), "classstructureid = :1");
            sqf.setObject (1, "CLASSSTRUCTURE", "classstructureid", classStructId);
            String whereClause = sqf.format();
            PmUiwidgetsLogHelper.debugNote(CLASS, "fetchClassification", "whereClause="+whereClause);
            MboSetRemote csMboSet = mbo.getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", whereClause);
            if (!csMboSet.isEmpty()) {
                PmUiwidgetsLogHelper.debugNote(CLASS, "fetchClassification", "classification found");
                MboRemote csMbo = csMboSet.moveFirst();
                ciClass = new CiClassification();
                ciClass.classificationId = csMbo.getString("CLASSIFICATIONID");
                // an empty SHOWINTOPO value is treated as true
                String showinbiz = csMbo.getString("SHOWINTOPO");
                PmUiwidgetsLogHelper.debugNote(CLASS, "Value of Show in Busness View", showinbiz);
                if (showinbiz != null && !showinbiz.equals("")) {
                    ciClass.isTopLevel = csMbo.getBoolean("SHOWINTOPO");
                } else {
                    PmUiwidgetsLogHelper.debugNote(CLASS, "Value of Show in Busness View is null setting to true", "");
                    ciClass.isTopLevel = true;
                }
                ciClass.topoImage = csMbo.getString("PMCOMTOPOIMG");
            }
        }
        // Covers both an empty classStructId and a query that found no rows.
        if (ciClass == null) {
            PmUiwidgetsLogHelper.errorNote(CLASS, "fetchClassification", "Classification "+classStructId+" NOT found - return dummy record");
            ciClass = new CiClassification();
            ciClass.classificationId = "";
            ciClass.isTopLevel = false;
            ciClass.topoImage = "";
        }
        PmUiwidgetsLogHelper.debugExit(CLASS, "fetchClassification", "ciClass: "+ciClass);
        return ciClass;
    }

    /**
     * Replaces the five characters that are significant in HTML text and attributes. For example,
     * "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". A null input returns null, which
     * StringBuffer.append writes as the text "null".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public IlvDefaultSDMModel getModel() {
        return model;
    }

    private HashMap<String, CiClassification> getClassificationMap() {
        return classMap;
    }
    
    private void reportVisitedCi(String cinum) {
        visitedCis.add(cinum);
    }

    /**
     * Nearest shown ancestor. It throws EmptyStackException when no shown CI has been pushed.
     */
    private Object getLastNode() {
        return nodeStack.peek();
    }

    /**
     * Returns the node of the top ciStack entry, which is null when that CI is hidden. Callers use
     * this to decide whether a link is inferred.
     */
    private Object getLastNodeFromCistack() {
        CiNode node = ciStack.peek();
        PmUiwidgetsLogHelper.debugNote(CLASS, "getLastNodeFromCistack", "<*************************Node name*******************>"    
            + node.ciNum);
        return node.node;
    }	

    /**
     * One ciStack entry. node is null for a hidden CI, and its relation sets are merged into the
     * links that pass over it.
     */
    static class CiNode {
        public String ciNum;
        public Object node;
        public HashSet<String> inRelations;
        public HashSet<String> outRelations;
    }
  
    /**
     * Cached result of one CLASSSTRUCTURE lookup, shared by getClassificationId, isTopLevelCi and
     * getNodeImage.
     */
    static class CiClassification {
        public String classificationId;
        public String topoImage;
        public boolean isTopLevel;

        @Override
        public String toString() {
            return "classificationId: "+classificationId+" topoImage: "+ topoImage+" isTopLevel: "+isTopLevel;
        }
    }
    /**
     * @return Returns the bundle.
     */
    public ResourceBundle getBundle() {
        return bundle;
    }
    /**
     * @param bundle The bundle to set.
     */
    public void setBundle(ResourceBundle bundle) {
        // Must be called before createNode or any tooltip method, since all of them read labels
        // through getBundle.
        this.bundle = bundle;
    }
}
