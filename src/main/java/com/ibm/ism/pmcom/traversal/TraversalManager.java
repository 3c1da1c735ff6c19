/*
 * Runs traversals of server business objects (MboRemote) on a pool of worker threads, and it can
 * run several jobs at the same time. Process wraps a start node, set, collection or iterator in a
 * Controller and adds it to the static activeJobs list. Depending on the flags, the caller then
 * either blocks on the controller's latch or gets control back at once. Each Worker loops in
 * getWork, which rotates over the active jobs to claim one node per pass, runs it, and reports
 * back through removeWorker, which counts the latch down. Queueable and asynchronous jobs hold a
 * single runningQueueableJob slot; later ones wait in queuedJobs until doFinish of the holder
 * starts them. Pool size is kept between MIN_THREADS and MAX_THREADS, which are read from server
 * config, and MAX_THREADS is lowered after an OutOfMemoryError.
 */
package com.ibm.ism.pmcom.traversal;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Extends ThreadGroup so that every Worker shares one group. activeCount and enumerate then
 * measure the pool, and uncaughtException can turn a worker's Error into a failed state of its
 * job.
 */
public class TraversalManager extends ThreadGroup {
    protected static final String TRAVERSAL_LOG = "maximo.application.ccmdb.multithread";
    /**
     * Flag values are bits to be ORed. Process treats bit 1 as "keep going after failures" and the
     * mask 6 (bits 2 and 4) as "asynchronous or queueable". For example, flags 5 means ignore
     * errors plus queueable, and the caller still waits.
     */
    public static final int TM_FLAG_NONE = 0;
    public static final int TM_FLAG_IGNORE_ERRORS = 1;
    public static final int TM_FLAG_RUN_ASYNCHRONOUSLY = 2;
    public static final int TM_FLAG_QUEUEABLE_JOB = 4;
    /**
     * The singleton instance, built lazily by getInstance and cleared by finalizeMe so that the
     * next getInstance builds a new one.
     */
    private static TraversalManager me = null;
    private final Class<TraversalManager> TM_CLASSNAME;
    /**
     * Mutable and static. updateSettings overwrites it on every Process call with a floor of 10.
     * An OutOfMemoryError lowers it by 5.
     */
    private static int MAX_THREADS = 20;
    private static int MIN_THREADS = 5;
    /**
     * Once set by an OutOfMemoryError, config can no longer raise MAX_THREADS above its current
     * value.
     */
    private static boolean OVERRIDE_MAX = false;
    /**
     * Created lazily on the first job id request and seeded from the clock.
     */
    private static volatile Random random;
    /**
     * Jobs workers may take nodes from. getWork reads it by position, so the index cursor must
     * wrap when the list shrinks or grows.
     */
    private static List<TraversalManager.Controller> activeJobs = Collections.synchronizedList(new LinkedList<TraversalManager.Controller>());
    /**
     * Queueable jobs waiting for runningQueueableJob to be freed. They are not in activeJobs until
     * doFinish of the job before them moves them there.
     */
    private static ConcurrentLinkedQueue<TraversalManager.Controller> queuedJobs = new ConcurrentLinkedQueue<TraversalManager.Controller>();
    /**
     * Guarded by this instance's monitor. Null means no queueable or asynchronous job holds the
     * slot.
     */
    private TraversalManager.Controller runningQueueableJob;

    private synchronized TraversalManager.Controller getRunningQueueableJob() {
        return this.runningQueueableJob;
    }

    /**
     * Used as a concurrent set (key and value are the same worker) of workers parked in their
     * timed wait that activateWorker may wake.
     */
    private ConcurrentHashMap<TraversalManager.Worker, TraversalManager.Worker> idleWorkers;
    /**
     * Every worker started and not yet quit. getTMWorkerCount reads this rather than the group's
     * activeCount.
     */
    private ConcurrentHashMap<TraversalManager.Worker, TraversalManager.Worker> knownWorkers;
    /**
     * Milliseconds a worker may sit without work before it may quit, provided the pool is above
     * MIN_THREADS.
     */
    private long idleTimeout;
    /**
     * Round-robin cursor into activeJobs, so successive getWork calls start at different jobs.
     */
    private int nextJobIndex;
    private int jobCountHis;
    private int minNodeProcessed;
    private int maxNodeProcessed;
    private int totalNodeProcessed;
    /**
     * -1 means no job has finished yet. The first finished job then sets both minTimeHis and
     * maxTimeHis to its own duration.
     */
    private long minTimeHis;
    private long maxTimeHis;
    private long totalTimeHis;
    /**
     * Start of the current busy period. Process sets it when it is 0, and doFinish resets it to 0
     * when no active job remains.
     */
    private long runStart;
    /**
     * Monitor for the job-history counters above.
     */
    private Object statSync;
    private boolean logSummary;

    /**
     * Synchronized on the class, so only one instance is ever built. Building it reads config and
     * starts MIN_THREADS workers.
     */
    public static synchronized TraversalManager getInstance() {
        if(me == null) {
            me = new TraversalManager();
        }

        return me;
    }

    public ConcurrentLinkedQueue<TraversalManager.Controller> getQueuedJobs() {
        return queuedJobs;
    }

    /**
     * Matches by controller name, which is the job name or, when none was given, the job guid. It
     * checks the running queueable job and every waiting one. lookFor must be non-null when a
     * queueable job is running.
     */
    public boolean isJobQueued(String lookFor) {
        boolean ret = false;
        int size = queuedJobs.size();
        TraversalManager.Controller currentOne = this.getRunningQueueableJob();
        if(null != currentOne && lookFor.equals(currentOne.name)) {
            ret = true;
        }

        Iterator qj = queuedJobs.iterator();

        while(qj.hasNext()) {
            TraversalManager.Controller c = (TraversalManager.Controller)qj.next();
            if(c.name.equals(lookFor)) {
                ret = true;
            }
        }

        return ret;
    }

    public int getQueuedJobCount() {
        return queuedJobs.size();
    }

    /**
     * updateSettings runs before startWorkers so the first batch uses the configured MIN_THREADS
     * and stays under the configured MAX_THREADS.
     */
    private TraversalManager() {
        super("CCMDB Traversal Manager");
        this.TM_CLASSNAME = TraversalManager.class;
        this.runningQueueableJob = null;
        this.idleWorkers = new ConcurrentHashMap();
        this.knownWorkers = new ConcurrentHashMap();
        this.nextJobIndex = 0;
        this.jobCountHis = 0;
        this.minNodeProcessed = 0;
        this.maxNodeProcessed = 0;
        this.totalNodeProcessed = 0;
        this.minTimeHis = -1L;
        this.maxTimeHis = -1L;
        this.totalTimeHis = 0L;
        this.runStart = 0L;
        this.statSync = new Object();
        this.updateSettings();
        this.startWorkers(MIN_THREADS);
    }

    /**
     * Each property is parsed on its own. A missing property makes Integer.parseInt(null) throw
     * NumberFormatException, so that setting keeps its previous value. keepAlive alone falls back
     * to 5 minutes, because it is a local variable.
     */
    private void updateSettings() {
        String METHOD = "TraversalManager";
        int keepAlive = 5;

        try {
            Properties configData = MXServer.getMXServer().getConfig();

            int newMax;
            try {
                newMax = Integer.parseInt(configData.getProperty("pmcom.TraversalMaxThreads"));
                // After an OutOfMemoryError the config value is capped at the current MAX_THREADS.
                // For example, a reduced max of 15 and a config of 30 give 15.
                if(OVERRIDE_MAX && newMax > MAX_THREADS) {
                    newMax = MAX_THREADS;
                }

                // Enforces at least 10 threads. A config of 4 gives 10, and so does a max cut to 5
                // after an OOM once this runs again.
                MAX_THREADS = newMax < 10 ? 10 : newMax;
            } catch (NumberFormatException e) {
                ;
            }

            try {
                // No range check against MAX_THREADS is made here.
                MIN_THREADS = Integer.parseInt(configData.getProperty("pmcom.TraversalMinThreads"));
            } catch (NumberFormatException e) {
                ;
            }

            try {
                keepAlive = Integer.parseInt(configData.getProperty("pmcom.TraversalIdleTimeout"));
            } catch (NumberFormatException e) {
                ;
            }

            String logSum = configData.getProperty("pmcom.TraversalLogSummary");
            // Summary logging is on when the property is absent, empty or "1". Any other value,
            // such as "0", turns it off.
            this.logSummary = logSum == null || logSum.length() == 0 || logSum.equals("1");
        } catch (RemoteException e) {
            LogHelper.logException("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "TraversalManager", e);
        }

        // Converts minutes to milliseconds. The default of 5 gives 300000.
        this.idleTimeout = keepAlive * 60 * 1000L;
    }

    /**
     * Job and worker ids combine the wall clock with a random part, so ids made in different
     * milliseconds differ in their high half.
     */
    private static long createJobGuid() {
        if(random == null) {
            Random temp = new Random(System.currentTimeMillis());
            random = temp;
        }

        // upper 32 bits from the clock, lower 32 bits random
        long randInt = (long)random.nextInt(2147483647);
        long sysTime = System.currentTimeMillis();
        // Masking to 31 bits before the shift leaves bit 63 clear, so the id is never negative.
        // The random part is below 2147483647, so it fits the low 31 bits without reaching the
        // clock bits.
        long jobGuid = sysTime & 2147483647L;
        jobGuid <<= 32;
        jobGuid |= randInt;
        return jobGuid;
    }

    /**
     * Used both as the controller's jobGuid and as each Worker's initial id.
     */
    private static String createJobGuidString() {
        return Long.toString(createJobGuid());
    }

    /**
     * These overloads only fix the static type of the start node. Every one ends in Process, where
     * the actual type is tested with instanceof. A null job name makes the controller use its guid
     * as its name.
     */
    public List<TraversalState> Traverse(MboRemote startNode, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        return this.Traverse((String)null, (Object)startNode, traverseScope, traverseAction, flags);
    }

    public List<TraversalState> Traverse(Iterator<MboRemote> startNodesIterator, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        return this.Traverse((String)null, (Object)startNodesIterator, traverseScope, traverseAction, flags);
    }

    public List<TraversalState> Traverse(String jobName, MboRemote startNode, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        return this.Traverse(jobName, (Object)startNode, traverseScope, traverseAction, flags);
    }

    public List<TraversalState> Traverse(MboSetRemote startNodes, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        return this.Traverse((String)null, (Object)startNodes, traverseScope, traverseAction, flags);
    }

    public List<TraversalState> Traverse(String jobName, MboSetRemote startNodes, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        return this.Traverse(jobName, (Object)startNodes, traverseScope, traverseAction, flags);
    }

    public List<TraversalState> Traverse(Collection<MboRemote> startNode, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        return this.Traverse((String)null, (Object)startNode, traverseScope, traverseAction, flags);
    }

    /**
     * Forwards to Process, which does the work for every overload.
     */
    public List<TraversalState> Traverse(String jobName, Object startNode, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        return this.Process(jobName, startNode, traverseScope, traverseAction, flags);
    }

    /**
     * Returns the failed states of the job when the caller waits, and an empty list when the job
     * runs on its own.
     */
    public List<TraversalState> Process(String jobName, Object startNode, ITraversableScope traverseScope, ITraversableAction traverseAction, int flags) throws RemoteException, MXException {
        String METHOD = "Process";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "Process", "" + flags);
        LinkedList returnStates = new LinkedList();
        // Marks the start of a busy period only for the first job since the pool last went idle.
        // totalTimeHis in doFinish is measured from here.
        if(this.runStart == 0L) {
            this.runStart = System.currentTimeMillis();
        }

        // Re-reads config on every job so that thread limits, timeout and summary logging follow
        // the current server settings.
        this.updateSettings();
        synchronized(this.statSync) {
            ++this.jobCountHis;
        }

        String jobGuid = createJobGuidString();
        // stopOnFailure is true unless bit 1 is set. Flags 0 or 4 stop on the first failure; flags
        // 1 or 5 keep going.
        TraversalManager.Controller cntrl = new TraversalManager.Controller(jobGuid, jobName, traverseScope, traverseAction, (flags & 1) <= 0);
        boolean needsQ;
        // Only non-set start nodes with bit 2 or bit 4 set take the slot or queue path. For
        // example, a single MboRemote with flags 2 comes here, while an MboSetRemote with flags 2
        // skips this block and blocks below.
        if(false == startNode instanceof MboSetRemote && (flags & 6) > 0) {
            needsQ = false;
            // The check and claim of runningQueueableJob happen under the same monitor that
            // doFinish takes (the singleton), so a slot being freed and claimed at once cannot
            // give two holders.
            synchronized(this) {
                if(this.runningQueueableJob != null) {
                    needsQ = true;
                } else {
                    this.runningQueueableJob = cntrl;
                    activeJobs.add(cntrl);
                    // Nodes are submitted before the wait thread is started, and both happen while
                    // the slot is held.
                    cntrl.submitJobWork(startNode);
                    cntrl.startWaitThread();
                }
            }

            if(needsQ) {
                if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                    LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "Process", "Adding job to queue: " + jobName);
                }

                // A queued controller keeps its start node in primerNode. doFinish later passes it
                // to submitJobWork when the job's turn comes.
                queuedJobs.add(cntrl);
                cntrl.primerNode = startNode;
            }
        }

        // Sets, and any call without TM_FLAG_RUN_ASYNCHRONOUSLY, block the caller until the job
        // has finished. Only then are the failed states returned. Async callers get an empty list
        // back at once. A queueable job runs once, in its turn, on its wait thread.
        if(startNode instanceof MboSetRemote || (flags & 6) == 0) {
            // Blocking path: the job joins the active list directly and does not touch the
            // queueable slot.
            activeJobs.add(cntrl);
            cntrl.submitJobWork(startNode);
            cntrl.waitForFinish();
            returnStates.addAll(cntrl.getFailedStates());
        } else if((flags & 2) == 0) {
            cntrl.waitForWaitThread();
            returnStates.addAll(cntrl.getFailedStates());
        }

        LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "Process", "");
        return returnStates;
    }

    /**
     * Removes the worker from both maps so that getTMWorkerCount no longer counts it.
     */
    protected void workerQuitting(TraversalManager.Worker worker) {
        String METHOD = "workerQuiting";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "workerQuiting", "");
        if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "workerQuiting", "Worker quitting: " + worker.getWorkerId());
        }

        this.idleWorkers.remove(worker);
        this.knownWorkers.remove(worker);
        LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "workerQuiting", "");
    }

    protected void removeIdleWorker(TraversalManager.Worker worker) {
        String METHOD = "removeIdleWorker";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "removeIdleWorker", "");
        this.idleWorkers.remove(worker);
        LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "removeIdleWorker", "");
    }

    /**
     * Called just before the worker parks in its timed wait, so activateWorker can find and wake
     * it.
     */
    protected void addIdleWorker(TraversalManager.Worker worker) {
        String METHOD = "addIdleWorker";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "addIdleWorker", "");
        this.idleWorkers.put(worker, worker);
        LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "addIdleWorker", "");
    }

    /**
     * Counts started workers that have not quit. The group's activeCount counts live threads in
     * the group instead.
     */
    private int getTMWorkerCount() {
        return this.knownWorkers.size();
    }

    /**
     * Synchronized so that concurrent growth requests cannot both pass the activeCount check. It
     * stops as soon as activeCount reaches MAX_THREADS. For example, with max 20, 18 active and a
     * request for 5, it starts 2.
     */
    private synchronized void startWorkers(int numToStart) {
        String METHOD = "startWorkers";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "startWorkers", "starting " + numToStart + " workers, current count " + this.activeCount() + " current MAX " + MAX_THREADS);

        for(int i = 0; i < numToStart && this.activeCount() < MAX_THREADS; ++i) {
            TraversalManager.Worker worker = new TraversalManager.Worker(this);

            try {
                worker.start();
                this.knownWorkers.put(worker, worker);
            } catch (OutOfMemoryError e) {
                OVERRIDE_MAX = true;
                if(MAX_THREADS > 5) {
                    MAX_THREADS -= 5;
                }

                return;
            }
        }

        LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "startWorkers", "");
    }

    /**
     * Trims idle workers down to MIN_THREADS. Each one is removed from the idle set before it is
     * interrupted, so activateWorker will not pick it. The interrupt ends its wait with
     * InterruptedException, and run then calls workerQuitting.
     */
    private void expireWorkers() {
        String METHOD = "expireWorkers";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "expireWorkers", "");

        while(this.idleWorkers.size() > MIN_THREADS) {
            TraversalManager.Worker worker = null;
            Iterator someAvail = this.idleWorkers.entrySet().iterator();

            try {
                while(someAvail.hasNext() && this.idleWorkers.size() > MIN_THREADS) {
                    worker = (TraversalManager.Worker)((Map.Entry)someAvail.next()).getKey();
                    if(worker != null) {
                        this.idleWorkers.remove(worker);
                        worker.interrupt();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                return;
            }
        }

        LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "expireWorkers", "");
    }

    /**
     * Called by a worker before each item. It fills worker.workItem or leaves it empty. The first
     * pass spreads workers evenly over jobs; the second pass hands out leftover work with looser
     * limits.
     */
    private void getWork(TraversalManager.Worker worker) {
        String METHOD = "getWork";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "getWork", "");
        long time = System.currentTimeMillis();
        int startIdx = this.nextJobIndex;
        int myIdx = -1;
        // Cleared first so that hasWork afterwards reflects only what this call assigned.
        worker.workItem.clearWorkItem();
        int overallQueueSize = 0;
        if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "getWork", "number of jobs: " + activeJobs.size());
        }

        // First pass: one job per turn, each limited to threadsPerJob workers. It ends when work
        // is found or the cursor comes back to where it started.
        while(!worker.workItem.hasWork() && myIdx != startIdx) {
            myIdx = this.nextJobIndex;
            int jobCount = activeJobs.size();
          if(jobCount == 0)
        	  break;

          // Advances the shared cursor and wraps to 0 after the last job. With 3 jobs, index 2 is
          // followed by 0.
          this.nextJobIndex = jobCount > this.nextJobIndex + 1 ? this.nextJobIndex + 1 : (jobCount == 0 ? -1 : 0);
          // Even split of the thread cap. With max 20 and 3 jobs each job gets 6. With 30 jobs the
          // share of 0 is raised to 1.
          int share = (int)Math.floor((double)MAX_THREADS / (double)jobCount);
          int threadsPerJob = share < 1 ? 1 : share;
          TraversalManager.Controller cntrl = activeJobs.get(myIdx);
          overallQueueSize += cntrl.getWorkQueueSize();
          cntrl.getWorkItem(threadsPerJob, worker, true);
        }

        // Grows the pool toward MAX_THREADS when the jobs visited hold more pending queue entries
        // than there are live threads in the group.
        if(overallQueueSize > this.activeCount() && this.activeCount() < MAX_THREADS) {
            this.startWorkers(MAX_THREADS - this.activeCount());
        }

        // Second pass: walks every job from the start, and a job's per-job limit no longer blocks
        // it.
        if(!worker.workItem.hasWork()) {
            myIdx = 0;

            while(!worker.workItem.hasWork() && myIdx < activeJobs.size()) {
                TraversalManager.Controller cntrl = activeJobs.get(myIdx);
                // maxAllowedWorkers is recalculated on each call here. It is positive unless there
                // are more active jobs than MAX_THREADS.
                if(cntrl.getMaxAllowedWorkers() > 0) {
                    if(this.activeCount() < MAX_THREADS && cntrl.getWorkQueueSize() > 0) {
                        this.startWorkers(MAX_THREADS - this.activeCount());
                    }

                    // estimate thread demand from the median peak worker count across jobs
                    int[] queueSizes = new int[activeJobs.size()];

                    for(int i = 0; i < activeJobs.size(); ++i) {
                        queueSizes[i] = activeJobs.get(i).getMaxWorkers();
                    }

                    Arrays.sort(queueSizes);
                    int middle = queueSizes.length / 2;
                    // For peaks [1,3,4,8] the median is (3+4)/2 = 3. With 4 jobs that gives an
                    // estimated usage of 4 * 4 = 16.
                    int median = queueSizes.length % 2 == 1?queueSizes[middle]:(queueSizes[middle - 1] + queueSizes[middle]) / 2;
                    int estThreadUsage = activeJobs.size() * (median + 1);

                    // Skips this job when the estimated usage already meets the cap, or when this
                    // job was given a worker less than a second ago. This keeps the second pass
                    // from piling workers onto one job.
                    if(estThreadUsage >= MAX_THREADS || System.currentTimeMillis() - cntrl.getLastStartTime() < 1000L) {
                        ++myIdx;
                        continue;
                    }
                }

                // Passing -1 and doCheck false bypasses the threadsPerJob and maxAllowedWorkers
                // gate in getWorkItem.
                cntrl.getWorkItem(-1, worker, false);
                if(!worker.workItem.hasWork()) {
                    ++myIdx;
                }
            }
        }

        if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "getWork", "got work item: " + worker.workItem.traversableItems);
            int activeWorkers = 0;
            // Five spare slots, because enumerate silently drops threads that do not fit in the
            // array.
            Thread[] workers = new Thread[this.activeCount() + 5];
            int size = this.enumerate(workers);

            for(int i = 0; i < size; ++i) {
                if(workers[i] instanceof TraversalManager.Worker) {
                    ++activeWorkers;
                }
            }

            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "getWork", "num workers: " + activeWorkers + " idle: " + this.idleWorkers.size());
            LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "getWork", Thread.currentThread().getName() + "  getWork run time: " + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Called on every new submission. It first makes sure a thread exists, then wakes one parked
     * worker so that new work does not wait for a poll timeout.
     */
    private void activateWorker() {
        String METHOD = "activateWorker";
        LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "activateWorker", "");
        long time = System.currentTimeMillis();
        // A thread is started only when none is idle. The second test lets the pool pass
        // MAX_THREADS when there are more jobs than threads. For example, with max 10, 12 jobs and
        // 11 threads, one more is still started.
        if(this.idleWorkers.size() == 0 && (this.activeCount() < MAX_THREADS || this.activeCount() < activeJobs.size())) {
            TraversalManager.Worker worker = new TraversalManager.Worker(this);

            try {
                worker.start();
                this.knownWorkers.put(worker, worker);
            } catch (OutOfMemoryError e) {
                OVERRIDE_MAX = true;
                if(MAX_THREADS > 5) {
                    MAX_THREADS -= 5;
                }
            }
        }

        // Waking is best effort and any exception is dropped. A worker that is not woken still
        // returns from its wait after 200 ms or 2 s.
        try {
            Enumeration availSet = this.idleWorkers.keys();
            if(availSet.hasMoreElements()) {
                TraversalManager.Worker worker = (TraversalManager.Worker)availSet.nextElement();
                // The worker is taken out of the idle set before it is notified, so it is not
                // offered again while it resumes.
                this.idleWorkers.remove(worker);
                worker.activateWorker();
            }
        } catch (Exception e) {
            ;
        }

        if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "activateWorker", "activateWorker run time: " + (System.currentTimeMillis() - time));
            LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "activateWorker", "");
        }

    }

    /**
     * Workers may quit on idle timeout only while the group has more live threads than
     * MIN_THREADS.
     */
    protected synchronized boolean haveTooManyWorkers() {
        return this.activeCount() > MIN_THREADS;
    }

    /**
     * Interrupts every thread in the group, which makes parked workers quit, and clears the
     * singleton so that getInstance builds a fresh manager.
     */
    protected void finalize() throws Throwable {
        String METHOD = "finalize";

        try {
            this.interrupt();
        } catch (Exception e) {
            LogHelper.logException("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "finalize", e);
        }

        this.idleWorkers.clear();
        finalizeMe();
        super.finalize();
    }

    private static void finalizeMe() {
        me = null;
    }

    /**
     * Counts worker threads and the pending work queue entries over all jobs. The counts are only
     * logged when debug is on.
     */
    public void dumpThreadStates() {
        String METHOD = "dumpThreadStates";
        boolean debug = LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread");
        if(debug) {
            LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "dumpThreadStates", "");
            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "dumpThreadStates", "ThreadPool DUMP start");
        }

        int activeWorkers = 0;
        Thread[] workers = new Thread[this.activeCount() + 5];
        int size = this.enumerate(workers);

        for(int i = 0; i < size; ++i) {
            if(workers[i] instanceof TraversalManager.Worker) {
                ++activeWorkers;
            }
        }

        if(debug) {
            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "dumpThreadStates", "ThreadPool DUMP num workers: " + activeWorkers + " idle: " + this.idleWorkers.size());
        }

        int pendingWorkCount = 0;
        LinkedList jobs = new LinkedList();
        // Iterating a synchronizedList needs its own lock, so the jobs are copied under that lock
        // and summed outside it.
        synchronized(activeJobs) {
            jobs.addAll(activeJobs);
        }

        TraversalManager.Controller work;
        for(Iterator jobIterator = jobs.iterator(); jobIterator.hasNext(); pendingWorkCount += work.getWorkQueueSize()) {
            work = (TraversalManager.Controller)jobIterator.next();
        }

        if(debug) {
            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "dumpThreadStates", "PendingWorkCount: " + pendingWorkCount);
        }

        if(debug) {
            LogHelper.debugExit("maximo.application.ccmdb.multithread", this.TM_CLASSNAME, "dumpThreadStates", "");
        }

    }

    /**
     * The JVM calls this for group threads that end with an uncaught throwable, and Worker.run
     * calls it directly for Errors. A worker's throwable becomes a failed state of its current
     * job, which shows in Process's result and cancels the job when stopOnFailure is set.
     */
    public void uncaughtException(Thread t, Throwable e) {
        if(t instanceof TraversalManager.Worker) {
            TraversalManager.Worker w = (TraversalManager.Worker)t;
            if(w.workItem != null) {
                TraversalState state = new TraversalState();
                state.exception = e;
                TraversalManager.Controller controller = w.workItem.getController();
                if(controller != null) {
                    controller.addFailedState(state);
                }
            }
        } else {
            super.uncaughtException(t, e);
        }

    }

    /**
     * One pooled thread. It loops getWork, runs the item, then hands the worker back through the
     * item. It parks briefly when there is no work, and it leaves on idle timeout or interrupt.
     */
    protected class Worker extends Thread {
        private Class<?> W_CLASSNAME;
        /**
         * Time the last item started. Compared with idleTimeout to decide whether the worker may
         * quit.
         */
        public long lastUsed;
        /**
         * Read by controllers when they prune their worker lists: a live worker that is waiting is
         * dropped from a job.
         */
        public boolean isWaiting;
        /**
         * Starts as a generated id. getWorkItem replaces it with the name of the job the worker
         * last took, so getWorkerId reports that name.
         */
        private String id;
        /**
         * Monitor for the timed idle wait. activateWorker notifies it to end the wait early.
         */
        private Object lock;
        /**
         * Holds the start timestamp while an item runs and its duration afterwards, which
         * removeWorker reads for job statistics.
         */
        private long runTime;
        public WorkItem workItem;

        public Worker(ThreadGroup group) {
            super(group, "TW");
            this.W_CLASSNAME = this.getClass();
            this.isWaiting = false;
            this.id = TraversalManager.createJobGuidString();
            this.workItem = new WorkItem();
            this.setName("TW " + this.id);
            this.lastUsed = System.currentTimeMillis();
            this.lock = new Object();
        }

        /**
         * The notify only matters while the worker is in its wait. If it arrives at any other time
         * it is lost, and the worker simply calls getWork again on its next loop.
         */
        public void activateWorker() {
            String METHOD = "actiateWorker";
            LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "actiateWorker", "");
            if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                LogHelper.debugNote("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "actiateWorker", "Activating worker: " + this.getWorkerId());
            }

            synchronized(this.lock) {
                this.lock.notify();
            }

            LogHelper.debugExit("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "actiateWorker", "");
        }

        public long getRunTime() {
            return this.runTime;
        }

        public String getWorkerId() {
            return this.id;
        }

        public void run() {
            String METHOD = "run";
            LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", "");
            int worked = 0;

            try {
                while(true) {
                    this.runTime = System.currentTimeMillis();
                    TraversalManager.this.getWork(this);
                    if(!this.workItem.hasWork()) {
                        // Quits only when idle past the timeout and the group is above
                        // MIN_THREADS. For example, with a timeout of 300000 ms, 6 minutes unused
                        // and 8 live threads against a minimum of 5, it quits.
                        if(System.currentTimeMillis() - this.lastUsed >= TraversalManager.this.idleTimeout && TraversalManager.this.haveTooManyWorkers()) {
                            if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                                LogHelper.debugNote("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", "TtraversalWorker " + this.getWorkerId() + " quitting...");
                            }

                            TraversalManager.this.workerQuitting(this);
                            return;
                        }

                        if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                            LogHelper.debugNote("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", "TtraversalWorker " + this.getWorkerId() + " going idle...");
                        }

                        TraversalManager.this.addIdleWorker(this);
                        this.isWaiting = true;
                        if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                            TraversalManager.this.dumpThreadStates();
                        }

                        // Polls faster while jobs are active, every 200 ms instead of 2 s, so that
                        // work added without a wake-up is picked up soon.
                        long waitTime = TraversalManager.activeJobs.size() > 0?200L:2000L;
                        synchronized(this.lock) {
                            this.lock.wait(waitTime);
                        }

                        // Taken out of the idle set as soon as it resumes, whether it was notified
                        // or timed out.
                        TraversalManager.this.removeIdleWorker(this);
                        this.isWaiting = false;
                        if(!LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                            continue;
                        }

                        LogHelper.debugNote("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", "TtraversalWorker " + this.getWorkerId() + " resuming...");
                        continue;
                    }

                    ++worked;
                    // The thread name shows the worker id and how many items it has run, for
                    // example "<id>-3" for the third item.
                    this.setName(this.id + "-" + worked);
                    this.lastUsed = System.currentTimeMillis();
                    if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                        LogHelper.debugNote("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", "TtraversalWorker " + this.getWorkerId() + "starting item: " + this.workItem);
                    }

                    // An Exception from the item is only logged. An Error is turned into a failed
                    // state of the job through uncaughtException, so only Errors can cancel a job
                    // from here.
                    try {
                        this.workItem.run();
                    } catch (Exception e) {
                        LogHelper.logException("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", e);
                    } catch (Error e) {
                        TraversalManager.this.uncaughtException(this, e);
                    }

                    if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                        LogHelper.debugNote("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", "TtraversalWorker " + this.getWorkerId() + "ITEM finished: " + this.workItem + " in " + (System.currentTimeMillis() - this.lastUsed));
                    }

                    // Turns the start timestamp into this item's duration before removeWorker
                    // reads it.
                    this.runTime = System.currentTimeMillis() - this.runTime;
                    // removeWorker runs while the item still holds its node and job, and the item
                    // is cleared only afterwards.
                    this.workItem.removeWorker(this);
                    this.workItem.clearWorkItem();
                }

            } catch (InterruptedException e) {
                // Interrupted during its wait by expireWorkers or finalize: the worker removes
                // itself from both maps and the thread ends.
                TraversalManager.this.workerQuitting(this);
                LogHelper.logException("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", e);
                LogHelper.debugExit("maximo.application.ccmdb.multithread", this.W_CLASSNAME, "run", "");
            }
        }

        public void dumpMyStack() {
            Thread.dumpStack();
        }
    }

    /**
     * State of one traversal job: its pending work queue, the visited keys, the workers running
     * its nodes, pooled UserInfo objects, failures and statistics. Its latch tells waiters when
     * the work is done.
     */
    protected class Controller {
        public Object primerNode;
        private final Class<?> CNTRL_CLASSNAME = this.getClass();
        private String jobGuid;
        /**
         * Highest number of workers this job has had at once. getWork uses it for the median
         * thread estimate.
         */
        private int maxWorkers;
        /**
         * -1 until submitJobWork first computes it. While it is -1, getWorkItem applies only
         * threadsPerJob.
         */
        private int maxAllowedWorkers;
        private ITraversableScope controlScope;
        private ITraversableAction action;
        public List<TraversalManager.Worker> workers;
        /**
         * Holds single MboRemote nodes, mboSetContainer cursors and Iterators. Cursors and
         * iterators go back onto the queue while they still yield nodes.
         */
        public ConcurrentLinkedQueue<Object> workQueue;
        /**
         * Keys are the object name plus unique id value. A node reached again through another path
         * is queued only once.
         */
        public ConcurrentHashMap<String, String> visited;
        private Collection<TraversalState> failedStates;
        private boolean stopOnFailure;
        private String name;
        private long startTime;
        /**
         * Counts every node offered, duplicates included, while visited counts unique nodes.
         */
        private int totalNodes;
        private long minRunTime;
        private long maxRunTime;
        private long combindedTime;
        /**
         * When a worker last took a node from this job. The second pass of getWork waits a second
         * between such starts.
         */
        private long lastStartTime;

        private synchronized int getTotalNodes() {
            return this.totalNodes;
        }

        /**
         * Blocks until the latch conditions hold, then runs the finish steps on the calling
         * thread.
         */
        public void waitForFinish() throws RemoteException, MXException {
            this.latch.waitOnLatch();
            this.doFinish("waitForFinish");
        }

        private boolean waitThreadDone = false;

        /**
         * Blocks the Process caller of a queueable, non-asynchronous job until the wait thread
         * sets the flag. If interrupted, it restores the interrupt flag and returns early.
         */
        private synchronized void waitForWaitThread() {
            while(!this.waitThreadDone) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        private synchronized void addToTotalNodes(int x) {
            this.totalNodes += x;
        }

        private synchronized long getMaxRunTime() {
            return this.maxRunTime;
        }

        private synchronized long getMinRunTime() {
            return this.minRunTime;
        }

        /**
         * Pool of UserInfo objects, one per running worker. getWorkItem takes one, removeWorker
         * returns it, and doFinish frees their connections.
         */
        private List<UserInfo> uInfos;
        /**
         * UserInfo of the first start node. It is cloned whenever the pool is empty, and the post
         * action receives it.
         */
        private UserInfo myMainUserInfo;
        private MboRemote startNode;
        private MultiConditionSynchronousLatch latch;

        public Controller(String jobGuid, String jobName, ITraversableScope controlScope, ITraversableAction action, boolean stopOnFailure) {
        	
        	maxWorkers = 0;
        	maxAllowedWorkers = -1;
        	workers = Collections.synchronizedList(new LinkedList<TraversalManager.Worker>());
        	workQueue = new ConcurrentLinkedQueue<Object>();
        	visited = new ConcurrentHashMap<String, String>();
        	failedStates = Collections.synchronizedCollection(new Vector<TraversalState>());
        	uInfos = Collections.synchronizedList(new LinkedList<UserInfo>());
        	
            this.jobGuid = jobGuid;
            this.controlScope = controlScope;
            this.action = action;
            this.name = jobName == null?jobGuid:jobName;
            this.stopOnFailure = stopOnFailure;
            this.latch = new MultiConditionSynchronousLatch();
            // Satisfied when the work queue is empty. As a side effect, a check that finds work
            // left wakes a worker, so a waiting caller also pushes a stalled queue along.
            this.latch.addLatchCondition(new ILatchCondition() {
                public boolean isSatisfied() {
                    int size = 0;
                    synchronized(TraversalManager.Controller.this) {
                        size = TraversalManager.Controller.this.getWorkQueueSize();
                    }

                    if(size > 0) {
                        TraversalManager.this.activateWorker();
                    }

                    return size == 0;
                }
            });
        }

        public int getWorkQueueSize() {
            return this.workQueue.size();
        }

        public Collection<? extends TraversalState> getFailedStates() {
            return this.failedStates;
        }

        private synchronized long getCombinedTime() {
            return this.combindedTime;
        }

        public ConcurrentHashMap<String, String> getVisited() {
            return this.visited;
        }

        /**
         * With max 20: 0 or 1 active jobs give 10, and 4 active jobs give 5.
         */
        private synchronized void calculateMaxAllowedWorkers() {
            this.maxAllowedWorkers = MAX_THREADS / (activeJobs.size() <= 1?2:activeJobs.size());
        }

        /**
         * The first node of the input supplies startNode and the main UserInfo, and the rest is
         * queued. A collection must not be empty, because iterator().next() throws
         * NoSuchElementException when it is.
         */
        public void submitJobWork(Object jobWork) throws RemoteException, MXException {
            this.startTime = System.currentTimeMillis();
            this.calculateMaxAllowedWorkers();
            Collection collection;
            if(jobWork instanceof Collection) {
                collection = (Collection)jobWork;
                startNode = (MboRemote)collection.iterator().next();
                this.myMainUserInfo = startNode.getUserInfo();
                this.submitNewWork(collection);
            } else if(jobWork instanceof MboSetRemote) {
                // For a set, the node at index 0 is queued directly and a cursor positioned at 0
                // is queued to supply later nodes lazily. If getMbo(0) yields null, nothing is
                // queued.
                mboSetContainer msc = TraversalManager.this.new mboSetContainer();
                msc.msr = (MboSetRemote)jobWork;
                ++msc.pos;
                startNode = msc.msr.getMbo(msc.pos);
                if(startNode != null) {
                    myMainUserInfo = startNode.getUserInfo();
                    submitNewWork(startNode);
                    if(startNode != null) {
                        this.submitNewWork(msc);
                    }
                }
            } else if(jobWork instanceof MboRemote) {
                MboRemote mbo = (MboRemote)jobWork;
                startNode = mbo;
                myMainUserInfo = startNode.getUserInfo();
                this.submitNewWork(startNode);
            } else if(jobWork instanceof Iterator) {
                // An iterator is queued only when more nodes remain after the first. An empty
                // iterator submits nothing.
                Iterator iterator = (Iterator)jobWork;
                if(iterator.hasNext()) {
                    startNode = (MboRemote)iterator.next();
                    this.myMainUserInfo = startNode.getUserInfo();
                    this.submitNewWork(startNode);
                    if(iterator.hasNext()) {
                        this.submitNewWork(iterator);
                    }
                }
            }

        }

        /**
         * putIfAbsent makes the check and the mark one atomic step, so two workers that find the
         * same node queue it only once. totalNodes is counted even for duplicates.
         */
        public void submitNewWork(MboRemote node) throws RemoteException, MXException {
            String METHOD = "submitNewWork(MboRemote)";
            boolean debug = LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread");
            if(debug) {
                LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "submitNewWork(MboRemote)", "");
            }

            synchronized(this) {
                ++this.totalNodes;
            }

            String nodeKey = node.getName() + node.getUniqueIDValue();
            if(this.visited.putIfAbsent(nodeKey, nodeKey) == null) {
                this.workQueue.add(node);
                TraversalManager.this.activateWorker();
            }

            if(debug) {
                LogHelper.debugExit("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "submitNewWork(MboRemote)", "");
            }

        }

        /**
         * Each node in the collection is deduplicated against visited, queued separately, and
         * wakes a worker of its own.
         */
        public void submitNewWork(Collection<MboRemote> collection) throws RemoteException, MXException {
            String METHOD = "submitNewWork(Collection<MboRemote>)";
            boolean debug = LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread");
            if(debug) {
                LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "submitNewWork(Collection<MboRemote>)", "");
            }

            Iterator i = collection.iterator();

            while(i.hasNext()) {
                MboRemote node = (MboRemote)i.next();
                String nodeKey = node.getName() + node.getUniqueIDValue();
                synchronized(this) {
                    ++this.totalNodes;
                }

                if(!this.visited.contains(nodeKey)) {
                    this.visited.put(nodeKey, nodeKey);
                    this.workQueue.add(node);
                    TraversalManager.this.activateWorker();
                }
            }

            if(debug) {
                LogHelper.debugExit("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "submitNewWork(Collection<MboRemote>)", "");
            }

        }

        /**
         * The cursor goes in whole. getWorkItem pulls one unvisited node from it at a time.
         */
        public void submitNewWork(mboSetContainer newWork) throws RemoteException, MXException {
            this.workQueue.add(newWork);
            TraversalManager.this.activateWorker();
        }

        /**
         * Nodes taken from a queued iterator are handed out as they come and are not checked
         * against visited.
         */
        public void submitNewWork(Iterator<MboRemote> newWork) throws RemoteException, MXException {
            this.workQueue.add(newWork);
            TraversalManager.this.activateWorker();
        }

        /**
         * Recomputed on each call, because the share depends on the current number of active jobs.
         */
        public int getMaxAllowedWorkers() {
            this.calculateMaxAllowedWorkers();
            return this.maxAllowedWorkers;
        }

        public String getJobGuid() {
            return this.jobGuid;
        }

        public void setJobGuid(String jobGuid) {
            this.jobGuid = jobGuid;
        }

        public ITraversableScope getControlScope() {
            return this.controlScope;
        }

        public void setControlScope(ITraversableScope controlScope) {
            this.controlScope = controlScope;
        }

        public ITraversableAction getAction() {
            return this.action;
        }

        /**
         * Advances the set cursor past nodes already visited and returns the first new one, or
         * null when the set runs out. For example, from pos 3 with node 4 visited and node 5 new,
         * it returns node 5 and leaves pos at 5.
         */
        private MboRemote getNextUniqueMboFromSet(mboSetContainer msc) throws Exception {
            MboRemote nextUnique = null;

            try {
                // Locking the cursor makes each worker advance pos alone. totalNodes is updated
                // here without its own lock because the caller, getWorkItem, holds the
                // controller's monitor.
                synchronized(msc) {
                    ++msc.pos;
                    MboRemote next = msc.msr.getMbo(msc.pos);

                    String nextName = null;
                    while(next != null && nextUnique == null) {
                        try {
                            nextName = next.getName() + next.getUniqueIDValue();
                            ++this.totalNodes;
                            if(!this.visited.contains(nextName)) {
                                this.visited.put(nextName, nextName);
                                nextUnique = next;
                                continue;
                            }

                            ++msc.pos;
                            next = msc.msr.getMbo(msc.pos);
                        } catch (Exception any) {
                            any.printStackTrace();
                            throw any;
                        }
                    }
                }

                return nextUnique;
            } catch (Exception noNext) {
                noNext.printStackTrace();
                throw noNext;
            }
        }

        /**
         * Tries to give the worker one node of this job. It runs under the controller's monitor,
         * so queue handling, the worker list and the latch count up change together.
         */
        public void getWorkItem(int threadsPerJob, TraversalManager.Worker worker, boolean doCheck) {
            long time = System.currentTimeMillis();
            boolean debug = LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread");
            int totalWorkers = -1;
            if(debug) {
                totalWorkers = TraversalManager.this.getTMWorkerCount();
            }

            synchronized(this) {
                try {
                    if(debug) {
                        LogHelper.debugNote("maximo.application.ccmdb.multithread", TraversalManager.this.TM_CLASSNAME, "getWorkItem", this.jobGuid + " ThreadsPerJob: " + threadsPerJob + " maxAllowedWorkers: " + this.maxAllowedWorkers + " currentWorkers: " + this.workers.size() + " currentPending: " + this.workQueue.size() + " idleWorkers: " + TraversalManager.this.idleWorkers.size() + " total workers: " + totalWorkers);
                    }

                    // With doCheck true, it returns without work when the job already has at least
                    // threadsPerJob workers, or when a cap is set and workers reach it. For
                    // example, with cap 5, threadsPerJob 6 and 5 workers, it returns.
                    if((this.maxAllowedWorkers != -1 || this.workers.size() >= threadsPerJob) && (this.maxAllowedWorkers <= this.workers.size() || this.workers.size() >= threadsPerJob) && doCheck) {
                        return;
                    }
                    

                    // A job whose cap is still unset, with more than one queued entry and a worker
                    // idle, wakes that worker as well.
                    if(this.maxAllowedWorkers == -1 && this.workQueue.size() > 1 && TraversalManager.this.idleWorkers.size() > 0) {
                        TraversalManager.this.activateWorker();
                    }

                    if(this.workQueue.size() > 0) {
                        try {
                            Object nextWork = this.workQueue.poll();
                            MboRemote nextWorkItem = null;
                            if(nextWork instanceof MboRemote) {
                                 nextWorkItem = (MboRemote)nextWork;
                            }

                            // A cursor that still yields a node goes back on the tail of the
                            // queue, so single nodes behind it get turns between its items.
                            if(nextWork instanceof mboSetContainer) {
                                mboSetContainer mse = (mboSetContainer)nextWork;
                                nextWorkItem = this.getNextUniqueMboFromSet(mse);
                                if(nextWorkItem != null) {
                                    this.workQueue.add(nextWork);
                                }
                            }
                            if(nextWork instanceof Iterator) {
                                Iterator it = (Iterator)nextWork;
                                nextWorkItem = it.hasNext() ? (MboRemote)it.next() : null;
                                if(it.hasNext()) {
                                    this.workQueue.add(nextWork);
                                }
                            }
                            worker.workItem.setWorkItem(nextWorkItem, this);
                            this.addWorker(worker);
                            // Renames the worker after the job, which is what its later log lines
                            // report.
                            worker.id = this.name;
                            this.lastStartTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            TraversalState state = new TraversalState();
                            state.exception = e;
                            this.addFailedState(state);
                            worker.workItem.clearWorkItem();
                        }
                    } else if(this.workers.size() > 0) {
                        LinkedList toRemove = new LinkedList();
                        Iterator workerIterator = this.workers.iterator();

                        label124:
                        while(true) {
                            TraversalManager.Worker w;
                            do {
                                do {
                                    if(!workerIterator.hasNext()) {
                                        this.workers.removeAll(toRemove);
                                        break label124;
                                    }

                                    w = (TraversalManager.Worker)workerIterator.next();
                                } while(w.workItem == null);
                            } while(w.workItem.getController() != null);

                            if(!w.isAlive()) {
                                toRemove.add(w);
                            } else if(w.isWaiting) {
                                toRemove.add(w);
                            }
                        }
                    }

                    // Reuses a pooled UserInfo when one exists. On an empty list, remove(0) throws
                    // IndexOutOfBoundsException, and a clone of the main UserInfo is used instead.
                    if(worker.workItem.hasWork()) {
                        UserInfo uInfo = null;

                        try {
                            synchronized(this.uInfos) {
                                uInfo = this.uInfos.remove(0);
                            }
                        } catch (Exception e) {
                            try {
                                uInfo = (UserInfo)this.myMainUserInfo.clone();
                            } catch (CloneNotSupportedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        worker.workItem.setUserInfo(uInfo);
                    }
                } catch (Throwable t) {
                    LogHelper.logException(this.getClass(), "getWorkItem", t);
                } finally {
                    // Every assignment counts the latch up once, matched by the count down in
                    // removeWorker. A worker left without work is taken off the list, because
                    // addWorker ran only on success.
                    if(worker.workItem.hasWork()) {
                       this.latch.countUp();
                    } else {
                        this.workers.remove(worker);
                    }

                }
            }

            if(debug) {
                LogHelper.debugNote("maximo.application.ccmdb.multithread", TraversalManager.this.TM_CLASSNAME, "getWorkItem", "getWorkItem run time: " + (System.currentTimeMillis() - time));
            }

        }

        public void setAction(ITraversableAction action) {
            this.action = action;
        }

        public int getWorkerCount() {
            return this.workers.size();
        }

        public int getMaxWorkers() {
            return this.maxWorkers;
        }

        public long getLastStartTime() {
            return this.lastStartTime;
        }

        /**
         * Adds the worker to this job and raises maxWorkers when the list reaches a new peak.
         */
        public void addWorker(TraversalManager.Worker worker) {
            String METHOD = "addWorker";
            LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "addWorker", "");
            long time = System.currentTimeMillis();
            this.workers.add(worker);
            if(this.workers.size() > this.maxWorkers) {
                this.maxWorkers = this.workers.size();
            }

            if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                LogHelper.debugNote("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "addWorker", "addWorker run time: " + (System.currentTimeMillis() - time));
                LogHelper.debugExit("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "addWorker", "");
            }

        }

        /**
         * Runs after a worker finishes a node. It drops the worker from the job, prunes stale
         * entries, folds the run time into the job statistics, and releases the node's latch
         * count.
         */
        public void removeWorker(TraversalManager.Worker worker) {
            String METHOD = "removeWorker";
            LogHelper.debugEntry("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "removeWorker", "");
            long time = System.currentTimeMillis();
            if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                LogHelper.debugNote("maximo.application.ccmdb.multithread", TraversalManager.this.TM_CLASSNAME, "removeWorker", "workers: " + this.workers.size() + " queue size: " + this.workQueue.size());
            }

            synchronized(this) {
                try {
                    this.workers.remove(worker);
                    if(this.workers.size() > 0) {
                        LinkedList toRemove = new LinkedList();
                        Iterator workerIterator = this.workers.iterator();

                        label103:
                        while(true) {
                            TraversalManager.Worker w;
                            do {
                                do {
                                    if(!workerIterator.hasNext()) {
                                        this.workers.removeAll(toRemove);
                                        break label103;
                                    }

                                    w = (TraversalManager.Worker)workerIterator.next();
                                } while(w.workItem == null);
                            } while(w.workItem.getController() != null);

                            if(!w.isAlive()) {
                                toRemove.add(w);
                            } else if(w.isWaiting) {
                                toRemove.add(w);
                            }
                        }
                    }

                    // Feeds maxRunTime, minRunTime (0 means unset) and the running sum that
                    // doFinish divides by the unique node count.
                    long runTime = worker.getRunTime();
                    if(runTime > this.maxRunTime) {
                        this.maxRunTime = runTime;
                    } else if(runTime < this.minRunTime || this.minRunTime == 0L) {
                        this.minRunTime = runTime;
                    }

                    this.combindedTime += runTime;
                } finally {
                    synchronized(this.uInfos) {
                        this.uInfos.add(worker.workItem.getUserInfo());
                    }

                    worker.workItem.setUserInfo(null);
                    this.latch.countDown();
                }
            }

            if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                LogHelper.debugNote("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "removeWorker", "removeWorker run time : " + (System.currentTimeMillis() - time));
            }

            LogHelper.debugExit("maximo.application.ccmdb.multithread", this.CNTRL_CLASSNAME, "removeWorker", "");
        }

        /**
         * Ends a job: it leaves the active list, passes the queueable slot to the next queued job,
         * frees pooled database connections, runs the post action unless cancelled, records
         * statistics and releases references.
         */
        private void doFinish(String METHOD) throws RemoteException, MXException {
            TraversalManager.activeJobs.remove(this);
            // Locks the singleton, the same monitor Process holds when claiming the slot. The next
            // queued controller is claimed, made active, primed from primerNode and given its own
            // wait thread in one step.
            synchronized(TraversalManager.getInstance()) {
                if(this == TraversalManager.this.runningQueueableJob) {
                    TraversalManager.this.runningQueueableJob = null;
                    if(TraversalManager.queuedJobs.size() > 0) {
                        TraversalManager.this.runningQueueableJob = TraversalManager.queuedJobs.poll();
                        if(LogHelper.isDebugEnabled("maximo.application.ccmdb.multithread")) {
                            LogHelper.debugNote("maximo.application.ccmdb.multithread", TraversalManager.this.TM_CLASSNAME, METHOD, "Getting job from queue: " + TraversalManager.this.runningQueueableJob.name);
                        }

                        TraversalManager.activeJobs.add(TraversalManager.this.runningQueueableJob);
                        TraversalManager.this.runningQueueableJob.submitJobWork(TraversalManager.this.runningQueueableJob.primerNode);
                        TraversalManager.this.runningQueueableJob.startWaitThread();
                    }
                }
            }

            // Each pooled UserInfo's database connection is returned to the server's DB manager,
            // and the pool is emptied.
            synchronized(this.uInfos) {
                Iterator infoIterator = this.uInfos.iterator();

                while(infoIterator.hasNext()) {
                    UserInfo info = (UserInfo)infoIterator.next();

                    try {
                        MXServer.getMXServer().getDBManager().freeConnection(info.getConnectionKey());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                this.uInfos.clear();
            }

            // The post action is skipped when the scope is gone or cancelled, or when a failure
            // occurred with stopOnFailure set. A background action also receives the failed
            // states.
            if(!this.isCancelled()) {
                try {
                    if(this.action instanceof ITraversableBackgroundAction) {
                        ((ITraversableBackgroundAction)this.action).postTraversalAction(this.myMainUserInfo, this.failedStates);
                    } else {
                        this.action.postTraverseAction(this.myMainUserInfo);
                    }
                } catch (Throwable t) {
                    // On OOM the cap is cut by 5, or to 3 when it is 4 or 5: 12 becomes 7, and 5
                    // becomes 3. Idle workers are then expired until the known count fits, and the
                    // plain post action is tried once more.
                    if(t instanceof OutOfMemoryError) {
                        TraversalManager.OVERRIDE_MAX = true;
                        if(TraversalManager.MAX_THREADS > 5) {
                            TraversalManager.MAX_THREADS -= 5;
                        } else if(TraversalManager.MAX_THREADS > 3) {
                            TraversalManager.MAX_THREADS = 3;
                        }

                        // Retries every 500 ms, because interrupted workers leave knownWorkers
                        // only after they wake and quit.
                        do {
                            TraversalManager.getInstance().expireWorkers();

                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                ;
                            }
                        } while(TraversalManager.getInstance().getTMWorkerCount() > TraversalManager.MAX_THREADS);

                        try {
                            this.action.postTraverseAction(this.myMainUserInfo);
                        } catch (Throwable e) {
                            LogHelper.logException("maximo.application.ccmdb.multithread", TraversalManager.this.TM_CLASSNAME, METHOD, t);
                            e.printStackTrace();
                        }
                    }

                    LogHelper.logException("maximo.application.ccmdb.multithread", TraversalManager.this.TM_CLASSNAME, METHOD, t);
                    t.printStackTrace();
                }

                long totalTime1 = System.currentTimeMillis() - this.startTime;
                long combinedTime1 = this.getCombinedTime();
                // Average per unique node, with the divisor at least 1. A combined 900 ms over 30
                // unique nodes gives 30 ms.
                long avgTime = combinedTime1 / (long)(this.getVisited().size() == 0?1:this.getVisited().size());
                synchronized(TraversalManager.this.statSync) {
                    TraversalManager.this.minNodeProcessed = TraversalManager.this.minNodeProcessed > TraversalManager.this.totalNodeProcessed?TraversalManager.this.totalNodeProcessed:TraversalManager.this.minNodeProcessed;
                    TraversalManager.this.maxNodeProcessed = TraversalManager.this.maxNodeProcessed < TraversalManager.this.totalNodeProcessed?TraversalManager.this.totalNodeProcessed:TraversalManager.this.maxNodeProcessed;
                    this.addToTotalNodes(TraversalManager.this.totalNodeProcessed);
                    // The first finished job sets both bounds to its duration. For example, a
                    // first job of 400 ms gives min = max = 400, and a later 250 ms job only
                    // lowers min.
                    TraversalManager.this.minTimeHis = TraversalManager.this.minTimeHis != -1L && TraversalManager.this.minTimeHis <= totalTime1?TraversalManager.this.minTimeHis:totalTime1;
                    TraversalManager.this.maxTimeHis = TraversalManager.this.maxTimeHis != -1L && TraversalManager.this.maxTimeHis >= totalTime1?TraversalManager.this.maxTimeHis:totalTime1;
                    // Adds the time since the busy period began, not this job's duration alone.
                    TraversalManager.this.totalTimeHis += System.currentTimeMillis() - TraversalManager.this.runStart;
                }

                if(TraversalManager.this.logSummary) {
                    long tNodes = (long)this.getTotalNodes();
                    System.out.println("TM Job " + this.name + " completed: " + totalTime1 + "ms, combined processing time " + combinedTime1 + "ms,  max threads used: " + this.getMaxWorkers() + " unique nodes:" + (long)this.getVisited().size() + " total nodes: " + this.getTotalNodes() + " average run time: " + avgTime + "ms minTime: " + this.getMinRunTime() + "ms maxTime: " + this.getMaxRunTime() + "ms");
                    // jobCountHis is raised in Process before any job can finish, so the averages
                    // never divide by zero.
                    System.out.println("TM stats: jobs run: " + TraversalManager.this.jobCountHis + " time summary:  min=" + TraversalManager.this.minTimeHis + " max=" + TraversalManager.this.maxTimeHis + " total=" + TraversalManager.this.totalTimeHis + " avg=" + TraversalManager.this.totalTimeHis / (long)TraversalManager.this.jobCountHis + " node summary: min=" + TraversalManager.this.minNodeProcessed + " max=" + TraversalManager.this.maxNodeProcessed + " total=" + tNodes + " avg=" + tNodes / (long)TraversalManager.this.jobCountHis);
                    System.out.println("TM stats: current queued job count = " + TraversalManager.queuedJobs.size());
                }

                // With no job left active, the next Process call starts a new busy period.
                if(TraversalManager.activeJobs.size() == 0) {
                    TraversalManager.this.runStart = 0L;
                }

                // Drops references to the scope, action, nodes and user data, so a finished
                // controller holds no job state and is not meant to run again.
                this.myMainUserInfo = null;
                this.controlScope = null;
                this.visited.clear();
                this.workers.clear();
                this.workQueue.clear();
                this.action = null;
                this.startNode = null;
            }
        }

        /**
         * Waits for completion on a separate thread so that asynchronous callers can return at
         * once. The thread is named after the manager's group.
         */
        private void startWaitThread() {
            TraversalManager.Controller.runningQueuedJob waitThread = new runningQueuedJob();
            waitThread.setName(TraversalManager.this.getName());
            waitThread.start();
        }

        public void addFailedState(TraversalState state) {
            this.failedStates.add(state);
        }

        /**
         * True when the scope has been cleared or reports cancellation, or when stopOnFailure is
         * set and any failure was recorded.
         */
        public boolean isCancelled() {
            return this.getControlScope() == null || this.getControlScope().isCancelled() || this.failedStates.size() > 0 && this.stopOnFailure;
        }

        public MboRemote getStartNode() {
            return this.startNode;
        }

        /**
         * Runs the latch wait and finish steps for a queueable or asynchronous job. The finally
         * block sets the done flag and wakes waiters even when those steps throw, so
         * waitForWaitThread always returns.
         */
        protected class runningQueuedJob extends Thread {
            public void run() {
                try {
                    TraversalManager.Controller.this.waitForFinish();
                    TraversalManager.Controller.this.doFinish("doFinish");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    synchronized(TraversalManager.Controller.this) {
                        TraversalManager.Controller.this.waitThreadDone = true;
                        TraversalManager.Controller.this.notifyAll();
                    }
                }

            }
        }
    }

    /**
     * Cursor over a result set shared by the workers of one job. pos starts at -1 and is
     * incremented before each getMbo call, and users synchronize on the container itself.
     */
    private class mboSetContainer {
        public int pos;
        public MboSetRemote msr;

        private mboSetContainer() {
            this.pos = -1;
        }
    }
}
