/*
 * Orders the activity-class work orders of a set of sibling tasks so that each task follows the
 * predecessors named in its PREDESSORWOS field. computeScheduleOrder builds one ProductInstance
 * node per task and links the nodes both ways through addDependency. It then runs a depth-first
 * post-order walk from each task that has predecessors but no dependents, using a ProductVisitor
 * that holds the shared output list and the path stack used to spot cycles. Cycles, unknown
 * predecessors and unreachable tasks are recorded in the error field, which callers read
 * afterwards through isSuccessful or getError.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DependencyCheck
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of Acme Holdings\n" +
            "5725-E24\n" +
            "(C)Copyright Acme Holdings 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";
    
    /**
     * Class name for logging purposes
     */
    private static final Class CLASS = DependencyCheck.class;  
   
    /**
     * Schedule error encountered while parsing task dependencies
     */
    private ScheduleError error = null;

    /**
     * Checks for errors.
     * @return True if there are no schedule errors, else false
     */
    public boolean isSuccessful()
    {
        // Each failure found overwrites the previous error and nothing resets it, so only the last
        // one is reported.
        return error == null;
    }

    /**
     * Get the schedule error or null if there were no schedule errors
     * @return The schedule error or null
     */
    public ScheduleError getError()
    {
        return error;
    }

    /**
     * Returns the work orders in schedule order, predecessors first, with tasks linked to nothing
     * appended last; for example, A alone, B with "A", C with "B, A" and D alone gives A, B, C, D.
     * On error the list holds only the tasks that could be placed, so check isSuccessful after the
     * call.
     */
    public List<MboRemote> computeScheduleOrder(MboSetRemote siblingTasks)
        throws MXException, RemoteException
    {
        final String METHOD = "computeScheduleOrder";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        List<String> products  = new ArrayList<>();
        List<String> depends  = new ArrayList<>();

        Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();

        HashMap<String, MboRemote> mboMap = new HashMap<>();
        MboRemote mbo;
        for (int i = 0; (mbo = siblingTasks.getMbo(i)) != null; i++)
        {
            String woclass = mbo.getString("woclass");
            PmChgLogHelper.debugNote(CLASS, METHOD, "woclass is " + woclass);

            // Rows whose woclass differs from the external value of the internal ACTIVITY class
            // are skipped and never enter the ordering.
            String activityClass = t.toExternalDefaultValue("WOCLASS", "ACTIVITY", mbo);
            PmChgLogHelper.debugNote(CLASS, METHOD, "activityClass is " + activityClass);

            if (activityClass.equals(woclass))
            {
                String id = mbo.getString("taskid");
                PmChgLogHelper.debugNote(CLASS, METHOD, "task ID is " + id);
                // A blank task ID falls back to the work order number, so predecessor lists must
                // name that number to link to such a task.
                if (id == null || id.trim().length() == 0)
                {
                    id = mbo.getString("wonum");
                    PmChgLogHelper.debugNote(CLASS, METHOD, "reset task ID to " + id);
                }

                String dependstr = mbo.getString("PREDESSORWOS");
                PmChgLogHelper.debugNote(CLASS, METHOD, "dependstr=" + dependstr);

                // products and depends are parallel lists, so a blank predecessor field still adds
                // an empty entry to keep index i aligned in both.
                products.add(id);
                if (dependstr != null && dependstr.trim().length() > 0)
                {
                    depends.add(dependstr);
                }
                else
                {
                    depends.add("");
                }               

                mboMap.put(id, mbo);
            }
        }
        
        List<String> installList = new ArrayList<>();
        HashMap<String, ProductInstance> productMap = new HashMap<>();
        
        // All nodes exist before any links are made, so a predecessor resolves to its node
        // wherever it sits in the set; loaded=true marks real tasks.
        for (int i = 0; i < products.size(); i++)
        {
            String name = products.get(i);
            ProductInstance product = new ProductInstance(name, true, mboMap.get(name));
            productMap.put(name, product);
        }
            
        for (int i = 0; i < products.size(); i++)
        {
            String name = products.get(i);
            ProductInstance product = productMap.get(name);
            product.addDependency(depends.get(i), productMap, mboMap);
        }
        
        for (int i = 0; i < products.size(); i++)
        {
            String name = products.get(i);
            ProductInstance product = productMap.get(name);
            // Each walk gets a fresh stack but all walks share installList, so a task reached from
            // several roots keeps the position of its first placement.
            if (product.hasNoDependents() && !product.hasNoDependences())
            {
                ProductVisitor visitor = new ProductVisitor(installList);
                product.walkDependences(visitor);
            }
        }
                        
        // Tasks with no links either way are never walked, so they are marked visited here and
        // appended after all walked chains.
        for (int i = 0; i < products.size(); i++)
        {
            String name = products.get(i);
            ProductInstance product = productMap.get(name);
            if (product.hasNoDependences() && product.hasNoDependents())
            {
                product.markAsVisited();
                if (! installList.contains(product.getName()))
                {
                    installList.add(product.getName());
                }
            }
        }
        
        // A task left unvisited was unreachable from any root, as when A depends on B and B on A
        // with nothing depending on either; placeholder nodes are not in products and are not
        // checked here.
        for (int i = 0; i < products.size(); i++)
        {
            String name = products.get(i);
            ProductInstance product = productMap.get(name);
            if (!product.isVisited())
            {
                error = new TaskOrderScheduleError(product.getMbo());
            }
        }
               
        List<MboRemote> list = new ArrayList<>();
        for (int i = 0; i < installList.size(); i++)
        {
            String taskId = installList.get(i);
            PmChgLogHelper.debugNote(CLASS, METHOD, "Schedule order, taskId=" + taskId);

            // Only loaded nodes are installed, so each listed ID has an entry in mboMap.
            MboRemote product = mboMap.get(taskId);
            list.add(product);
        }
        return list;
    }

    /**
     * Graph node for one task ID, linked both ways: dependences point to its predecessors,
     * dependents to the tasks naming it. As a non-static inner class it sets the enclosing
     * DependencyCheck's error field directly.
     */
    class ProductInstance 
    {
        /**
         * Name of the task this structure represents
         */
        private String name;

        /**
         * Flag to indicate if this task exists
         */
        private boolean loaded;

        /**
         * The maxobject representing the task
         */
        private MboRemote mbo;

        /**
         * List of parents (other products) this task depends on
         */
        private List<ProductInstance> dependences;

        /**
         * List of tasks that depend on this task
         */
        private List<ProductInstance> dependents;

        /**
         * Visited flag to indicate that this task has been considered
         */
        private boolean visited;

        public ProductInstance(String name, boolean loaded, MboRemote mbo)
        {
            this.dependences = new ArrayList<>();
            this.dependents = new ArrayList<>();
            this.visited = false;
            this.name = name;
            this.loaded = loaded;
            this.mbo = mbo;
        }
        
        /**
         * Splits the comma-separated list and trims each name; a name with no node yet gets a
         * placeholder with loaded=false, which the walk later reports. Repeated names link only
         * once, since contains compares nodes by identity.
         */
        public void addDependency(String dependsClause, HashMap<String, ProductInstance> productMap,
                HashMap<String, MboRemote> mboMap)
        {
            if (dependsClause != null && dependsClause.trim().length() > 0)
            {
                StringTokenizer st = new StringTokenizer(dependsClause, ",");
                while (st.hasMoreTokens())
                {
                    String dependName = st.nextToken().trim();
                    ProductInstance product = productMap.get(dependName);
                    if (product == null)
                    {
                        product = new ProductInstance(dependName, false, mboMap.get(dependName));
                        productMap.put(dependName, product);
                    }
                    if (!dependences.contains(product))
                    {
                        dependences.add(product);
                    }
                    if (!product.dependents.contains(this))
                    {
                        product.dependents.add(this);
                    }
                }
            }
        }
        
        /**
         * Installs a task only after all its predecessors, and returns true when the task cannot
         * be placed, so the failure spreads to every task above it on the path. Example: C needs
         * A, A needs B and B needs A; the walk from C pushes C, A and B, finds A on the stack, and
         * all three return true with nothing installed.
         */
        public boolean walkDependences(ProductVisitor visitor)
            throws MXException, RemoteException
        {
            final String METHOD = "walkDependences";
            // Set even for tasks in a cycle, so they escape the unvisited check; the flag does not
            // stop another walk from entering the node again.
            markAsVisited();
            
            boolean doNotInstall = false;
            /*
             * A task that is already on the stack of the current walk
             * indicates a cyclic dependency in the schedule.
             */
            if (visitor.isCycle(this))
            {
                PmChgLogHelper.debugNote(CLASS, METHOD, "Cyclic dependency detected on task " + name);
                doNotInstall = true;
                error = new TaskOrderScheduleError(getMbo());
            }
            
            else
            {
                visitor.push(this);

                for (int i = 0; i < dependences.size(); i++)
                {
                    ProductInstance product = dependences.get(i);
                    
                    if (product.walkDependences(visitor))
                    {
                        PmChgLogHelper.debugNote(CLASS, METHOD, "Task " + name + " cannot be scheduled because it depends on " + product.getName());
                        doNotInstall = true;
                        error = new TaskOrderScheduleError(getMbo());
                    }
                }
                // Popping before installing keeps the stack equal to the current path, so a node
                // reached again through another branch is not taken for a cycle.
                visitor.pop();
                
                if (!doNotInstall)
                {
                    if (loaded)
                    {
                        visitor.install(this);
                    }
                    else
                    {
                        /*
                         * Cannot install tasks that are marked 
                         * as dependencies but do not exist
                         */
                        PmChgLogHelper.debugNote(CLASS, METHOD, "Task " + name + " does not exists but is marked as a dependency");
                        doNotInstall = true;
                        error = new TaskOrderScheduleError(getMbo());
                    }
                }
            }
            return doNotInstall;
        }
        
        public String getName()
        {
            return name;
        }
        
        public boolean isLoaded()
        {
            return loaded;
        }
        
        public MboRemote getMbo()
        {
            return mbo;
        }

        public boolean hasNoDependences()
        {
            return dependences.isEmpty();
        }
        
        public boolean hasNoDependents()
        {
            return dependents.isEmpty();
        }
        
        public void markAsVisited()
        {
            visited = true;
        }
        
        public boolean isVisited()
        {
            return visited;
        }
    }
    
    static class ProductVisitor 
    {
        private List<String> installList;

        private Stack<ProductInstance> stack;
        
        public ProductVisitor(List<String> installList)
        {
            this.stack = new Stack<>();
            this.installList = installList;
        }
        
        /**
         * Names already listed are skipped, so a task's first placement fixes its position.
         */
        public void install(ProductInstance product)
        {
            if (! installList.contains(product.getName()))
            {
                installList.add(product.getName());
            }
        }
                
        public void push(ProductInstance product)
        {
            stack.push(product);
        }
        
        public ProductInstance pop()
        {
            return stack.pop();
        }
        
        /**
         * search returns a 1-based distance from the top, or -1 when the node is absent, so any
         * non-negative result means the node is on the current path.
         */
        public boolean isCycle(ProductInstance product)
        {
            return stack.search(product) >= 0;
        }
    }
}
