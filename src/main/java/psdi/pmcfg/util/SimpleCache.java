/*
 * Cache that is its own Strategy, so subclasses supply only retrieve. checkCache decides per key
 * whether retrieve runs again. A key is refreshed when it is missing and loadOnMiss is on, on
 * every check when maxTime is zero, never by age when maxTime is negative, and otherwise once more
 * than maxTime milliseconds have passed since its last refresh. writeThrough is empty, so values
 * go only into the map.
 */
package psdi.pmcfg.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import psdi.util.MXException;

@SuppressWarnings("serial")
public abstract class SimpleCache<K,V> extends Cache<K,V> implements Cache.Strategy<K,V>
{
    private final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * Refresh interval in milliseconds: a negative value such as NO_MAX_TIME turns age checks off,
     * and 0 refreshes on every check.
     */
    protected long maxTime;

    protected boolean loadOnMiss;

    /**
     * Last refresh time per key; it is created only when maxTime is positive, which is the only
     * branch that reads it.
     */
    protected HashMap<K,AtomicLong> times;
    
    public static final long NO_MAX_TIME = -1;

    public SimpleCache()
    {
        this(true, NO_MAX_TIME);
    }
    
    public SimpleCache(boolean loadOnMiss, long maxTime)
    {
        this.maxTime = maxTime;
        this.loadOnMiss = loadOnMiss;

        if (maxTime > 0)
        {
            times = new HashMap<K, AtomicLong>();
        }

        // Makes this object its own strategy, so check and write route to checkCache, loadCache
        // and writeThrough below.
        setStrategy(this);
    }

    public boolean checkCache(Map<K,V> map, K key) throws MXException
    {
        // The miss test comes before the age rules, so a missing key is loaded even when maxTime
        // is negative.
        if (loadOnMiss && !map.containsKey(key))
        {
            return true;
        }
        if (maxTime == 0)
        {
            return true;
        }
        else if (maxTime < 0)
        {
            return false;
        }
        else
        {
            // With maxTime 60000, a key seen for the first time starts at 0, so now minus 0
            // exceeds 60000, the key is stamped and refreshed. A check 30000 ms later is not over
            // and uses the cached value. The stamp is set before the load runs, so a failing
            // retrieve still counts as a refresh.
            long now = System.currentTimeMillis();
            AtomicLong then = times.get(key);
            if (then == null)
            {
                then = new AtomicLong(0);
                times.put(key, then);
            }
            
            if (now - then.get() > maxTime)
            {
                then.set(now);
                return true;
            }
        }
        return false;
    }

    public void loadCache(Map<K,V> map, K key) throws MXException
    {
        // A null key, as reload passes, loads nothing, so reload only empties the map and entries
        // come back on demand through check.
        if (key != null)
        {
            write(key, retrieve(key));
        }
    }

    protected abstract V retrieve(K key) throws MXException;

    /**
     * Left empty, so write from loadCache only stores the retrieved value in the map.
     */
    public void writeThrough(K key, V value) throws MXException
    {
    }
}
