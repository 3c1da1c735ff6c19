/*
 * Generic key-value cache that hands loading and writing to a pluggable Strategy. get first calls
 * check, which asks the strategy whether the key needs loading and lets it fill the shared map,
 * then reads the map. write passes the value to the strategy before storing it, and reload empties
 * the map before asking for a load with a null key. A strategy must be set before get, write,
 * check or reload is called.
 */
package psdi.pmcfg.util;

import java.util.HashMap;
import java.util.Map;

import psdi.util.MXException;

public class Cache<K,V>
{
    private final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    protected Strategy<K,V> strategy;

    protected Map<K,V> map = new HashMap<K, V>();

    public Cache()
    {
    }

    public Cache(Strategy<K,V> strategy, boolean load) throws MXException
    {
        this.strategy = strategy;
        if (load)
        {
            // loadCache receives a null key here; what that loads depends on the strategy, and
            // SimpleCache loads nothing for it.
            strategy.loadCache(map, null);
        }
    }

    public Cache(Strategy<K,V> strategy) throws MXException
    {
        this(strategy, false);
    }

    public void setStrategy(Strategy<K,V> strategy)
    {
        this.strategy = strategy;
    }

    public V get(K key) throws MXException
    {
        check(key);
        // A key that is still absent after check returns null, as a plain HashMap miss does.
        return map.get(key);
    }

    public void reload() throws MXException
    {
        clear();
        strategy.loadCache(map, null);
    }

    public void write(K key, V value) throws MXException
    {
        // The strategy sees the value first, so if writeThrough throws, the map is left unchanged.
        strategy.writeThrough(key, value);
        map.put(key, value);
    }

    public void check(K key) throws MXException
    {
        if (strategy.checkCache(map, key))
        {
            strategy.loadCache(map, key);
        }
    }

    public void clear()
    {
        map.clear();
    }

    /**
     * checkCache decides whether a key needs loading, loadCache fills the given map, and
     * writeThrough receives every value passed to write.
     */
    public static interface Strategy<K,V>
    {
        boolean checkCache(Map<K,V> map, K key) throws MXException;

        void loadCache(Map<K,V> map, K key) throws MXException;

        void writeThrough(K key, V value) throws MXException;
    }
}
