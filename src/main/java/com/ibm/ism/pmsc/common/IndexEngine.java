/*
 * Builds and queries a per-locale Lucene full-text index of Maximo business objects and files.
 * Callers obtain an engine through getInstance, which resolves a language from the user's
 * settings, verifies that the analyzer class, the cron class and the dictionary and library files
 * are present, and keeps one engine per locale. The indexing methods turn each MBO's attributes
 * into name/value maps and pass them to create, which writes one document per call and optimizes
 * the index. Search parses a query across the given fields with the same analyzer and returns the
 * stored fields of each hit as a map. Writes and clean share one index directory and synchronize
 * on the engine.
 */
package com.ibm.ism.pmsc.common;

import com.ibm.tsd.util.SearchLogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXSession;

public class IndexEngine {

	/**
	 * Package prefix used to build the ProductInfo class name that checkInstallation loads by
	 * reflection to find the product root directory.
	 */
	private final static String SEARCH_UTIL_PATH  = "com.ibm.tsd.util";
    public final static  String COPYRIGHT = "Sample Vendor Confidential OCO Source Material\n" + //$NO-I18N$ //$NON-NLS-1$ //$NON-NLS-2$
    "5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\n" + //$NO-I18N$ //$NON-NLS-1$
    "The source code for this program is not published or otherwise divested\n" + //$NO-I18N$ //$NON-NLS-1$
    "of its trade secrets, irrespective of what has been deposited with the\n" + //$NO-I18N$ //$NON-NLS-1$
    "U.S. Copyright Office."; //$NO-I18N$ //$NON-NLS-1$
    /**
     * Loaded by name twice: once in checkInstallation only to prove it is on the classpath, and
     * again in getAnalyzer, which needs a public constructor taking (String locale, boolean,
     * MboRemote).
     */
    private final static String ANALYZER_CLASS = "com.ibm.tsd.util.JFrostAnalyzer";
    /**
     * Replaced in the constructor by a locale-specific path, so every engine reads and writes its
     * own directory.
     */
    private String INDEX_PATH = "sc_indexing" + File.separator + "index";
    
    private static SearchLogHelper log = SearchLogHelper.getInstance();
    private final static Class  CLASSNAME = IndexEngine.class;

    /**
     * Cache of engines keyed by locale string; all reads and writes happen inside
     * synchronized(instances) in getInstance.
     */
    private static Map<String,IndexEngine> instances = new HashMap<String,IndexEngine>();

    /**
     * Stays null when reflective construction fails; getInstance uses that to decide whether to
     * cache the engine.
     */
    private Analyzer analyzer;

    /**
     * Config property holding the maximum number of hits search turns into result maps;
     * DEFAULT_COUNT is parsed when it is absent.
     */
    public final static String MAX_COUNT = "GlobalSearch.maxCount";
    public final static String DEFAULT_COUNT = "500";

    /**
     * Derives the index directory from the LUCENEOBJINDEX property plus the locale, e.g. property
     * "idx" and locale "fr" give "idxfr", while a missing or empty property gives
     * "objsearchindex_fr". A failure reading the config is logged and falls back to the default
     * name.
     */
    private IndexEngine(String locale, MboRemote mbo){
        String FILE_INDEX = null;
        try {
            Properties configData = MXServer.getMXServer().getConfig();
            FILE_INDEX = configData.getProperty("LUCENEOBJINDEX");
        }catch(Exception ex){
            log.errorNote ( CLASSNAME, "IndexEngine", "error to clean index repository " +  ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-1$
        }
        if(FILE_INDEX != null && FILE_INDEX.length() != 0){
            INDEX_PATH = FILE_INDEX + locale;
        }else{
            INDEX_PATH = "objsearchindex_" + locale;
        }
        // Fills the analyzer field; a failure here leaves it null rather than throwing.
        getAnalyzer(locale, mbo);
    }

    /**
     * Resolves the language in three steps, each overriding the last: "en", then the BASELANGUAGE
     * system variable if a row exists, then the person's searchlanguage if it is non-empty. An
     * exception at any step is logged and the value reached so far is returned.
     */
    private static String getLocale(MboRemote mbo){
        String lang = "en";
        try {
            // Both sets are fetched with "1=1" and then narrowed by setWhere, so the filter
            // applies when the rows are read.
            MboSetRemote varsSet = mbo.getMboSet("$MAXVARS", "MAXVARS", "1=1");
            varsSet.setWhere("varname = 'BASELANGUAGE'");
            if(varsSet.count() > 0){
                lang = varsSet.getMbo(0).getString("varvalue");
            }
            MboSetRemote personSet = mbo.getMboSet("$PERSON", "PERSON", "1=1");
            // quotes in the person id are doubled so they stay inside the literal
            personSet.setWhere("personid = '"+String.valueOf(mbo.getUserInfo().getPersonId()).replace("'", "''")+"'");
            // Reads row 0 without a count check; if the person row is missing, the resulting
            // exception is caught below and the base language stays.
            if (personSet.getMbo(0).getString("searchlanguage")!=null && personSet.getMbo(0).getString("searchlanguage").length()>0){
              lang = personSet.getMbo(0).getString("searchlanguage");
            }
        }catch(Exception e){
            log.errorNote ( CLASSNAME, "getLocale", "error get locale from property " +  e.getMessage()); //$NON-NLS-1$ //$NON-NLS-1$
        }
        return lang;
    }


    /**
     * Throws MXApplicationException only from checkInstallation, which runs only when no engine is
     * cached for the locale.
     */
    public static IndexEngine getInstance(MboRemote mbo)
    throws MXApplicationException{
        String  locale = getLocale(mbo);
        // One engine is kept per locale and reused on every later call. The installation check and
        // the analyzer construction therefore run until an engine with an analyzer is kept for a locale.
        synchronized(instances){
            if(!instances.containsKey(locale)){
                checkInstallation();
                IndexEngine engine = new IndexEngine(locale, mbo);
                // An engine whose analyzer could not be built is still returned to this caller but
                // not cached, so the next call for the same locale repeats the check and
                // construction.
                if(engine.getAnalyzer() == null){
                    return engine;
                }
                instances.put(locale,engine);
            }
            return instances.get(locale);
        }
    }

    /**
     * check if all requirements are installed and avaliable to use the 
     * search engine
     * @throws MXApplicationException
     */
    private static void  checkInstallation()
    throws MXApplicationException{
        final String METHOD = "checkInstallation";
        log.debugEntry ( CLASSNAME, METHOD ); //$NON-NLS-1$
        final String errorKey = "engineNotInstall";
        final String errorGroup = "pmscsecommon";
        try {
            Class.forName(ANALYZER_CLASS);
        }catch(ClassNotFoundException cne)
        {
            log.errorNote ( CLASSNAME, METHOD, ANALYZER_CLASS + " is not int the classpath " +  cne.getMessage()); //$NON-NLS-1$
            throw new MXApplicationException(errorGroup, errorKey);
        }
        String path = null;
        try {
            Class.forName("com.ibm.tsd.pmsearch.app.PmObjSearchCron");
        }catch(ClassNotFoundException cne)
        {
            log.errorNote ( CLASSNAME, METHOD, "PmObjSearchCron is not int the classpath " +  cne.getMessage()); //$NON-NLS-1$
            throw new MXApplicationException(errorGroup, errorKey);
        }
        try {
            // ProductInfo is reached only by reflection: a no-argument instance is created and
            // getRootDir is invoked on it.
            Class  classe = Class.forName(SEARCH_UTIL_PATH + ".ProductInfo");
            Method method = classe.getMethod("getRootDir",  null);
            Object obj = classe.newInstance();
            path = (String)method.invoke(obj, null);
        }catch(Exception ex)
        {
            log.errorNote ( CLASSNAME, METHOD, "error to get path from ProductInfo, is not possible determinate if the all requirements for run search engine is avaliable" +  ex.getMessage()); //$NON-NLS-1$
            throw new MXApplicationException(errorGroup, errorKey);
        }
        // A null root directory skips all four file checks, so the method then succeeds on the two
        // class checks alone.
        if(path != null){
            path = path + File.separator + "lib" + File.separator;
            File file = new File(path + "en-XX-Lex-530D.dic");
            if(!file.exists()){
                log.errorNote ( CLASSNAME, METHOD, "the default dictionary en-XX-Lex-530D.dic is not avaliable in the lib path" );
                throw new MXApplicationException(errorGroup, errorKey);
            }
            file = new File(path + "dlt.jar");
            if(!file.exists()){
                log.errorNote ( CLASSNAME, METHOD, "the file dlt.jar is not avaliable in the lib path" );
                throw new MXApplicationException(errorGroup, errorKey);
            }
            file = new File(path + "icu4j.jar");
            if(!file.exists()){
                log.errorNote ( CLASSNAME, METHOD, "the file icu4j.jar is not avaliable in the lib path" );
                throw new MXApplicationException(errorGroup, errorKey);
            }
            file = new File(path + "rule_dlt.jar");
            if(!file.exists()){
                log.errorNote ( CLASSNAME, METHOD, "the file rule_dlt.jar is not avaliable in the lib path" );
                throw new MXApplicationException(errorGroup, errorKey);
            }
        }
        log.debugExit ( CLASSNAME, METHOD ); //$NON-NLS-1$
    }

    /**
     * Deletes each entry in the index directory; directory.list() returns null when the path does
     * not exist or is not a directory, and then nothing is done. Failures are logged, not thrown.
     */
    public synchronized void clean(){
        final String METHOD = "clean";
        log.debugEntry ( CLASSNAME, METHOD ); //$NON-NLS-1$
        try {
            File  directory = new File(INDEX_PATH);
            if(directory.list() != null){
                for(String file : directory.list()){
                    new File(INDEX_PATH, file).delete();
                }
            }
        }catch(Exception ex){
            log.errorNote ( CLASSNAME, METHOD, "error to clean index repository " +  ex.getMessage()); //$NON-NLS-1$
        }
        log.debugExit ( CLASSNAME, METHOD); //$NON-NLS-1$
    }


    /**
     * Builds the analyzer reflectively with (locale, true, mbo); any failure, including a missing
     * constructor, is logged and leaves the field unchanged.
     */
    @SuppressWarnings("unchecked")
    private void getAnalyzer(String locale, MboRemote mbo){
        final String METHOD = "getAnalyzer";
        log.debugEntry ( CLASSNAME, METHOD ); //$NON-NLS-1$
        try {
            Class  classe = Class.forName(ANALYZER_CLASS);
            Class[] parameterTypes = new Class[]{String.class, boolean.class, MboRemote.class};
            Constructor constructor = classe.getConstructor(parameterTypes);
            Object[] initargs = new Object[]{locale,true,mbo};
            analyzer = (Analyzer) constructor.newInstance(initargs);
        }catch(Exception ex){
            log.errorNote(CLASSNAME, METHOD, "Error to close writer " + ex.getMessage());
        }
        log.debugExit (CLASSNAME, METHOD);
    }

    private Analyzer getAnalyzer(){
        return this.analyzer;
    }

    /**
     * Writes exactly one document: every key in toStores becomes a stored field, tokenized only if
     * the same key is also in toIndexes, and keys only in toIndexes become tokenized fields that
     * are not stored. Example: stores {a:1, b:2}, indexes {b:x, c:y} give a="1" stored
     * untokenized, b="2" stored tokenized (the index value "x" is dropped) and c="y" tokenized
     * only.
     */
    public synchronized void create(Map<String,String> toStores, Map<String,String> toIndexes){
        final String METHOD = "create";
        log.debugEntry (CLASSNAME, METHOD); //$NON-NLS-1$
        IndexWriter writer = null;
        try{
            // Opening with create=false appends to an existing index; a FileNotFoundException
            // means none exists yet, so it is created with create=true.
            try{
                writer = new IndexWriter(INDEX_PATH, getAnalyzer(), false);
            }catch(FileNotFoundException fe){
                writer = new IndexWriter(INDEX_PATH, getAnalyzer(), true);
            }
            log.debugNote (CLASSNAME, METHOD, "get stored values to index");
            Document doc = new Document();
            Iterator storeIterator = toStores.keySet().iterator();
            while(storeIterator.hasNext()){
                Object key = (String) storeIterator.next();
                String store =  toStores.get(key).toString();
                boolean isIndexed = toIndexes.containsKey(key);
                Field.Index token = isIndexed ?  Field.Index.TOKENIZED: Field.Index.UN_TOKENIZED;
                doc.add(new Field(key.toString(), store, Field.Store.YES, token));
                log.debugNote (CLASSNAME, METHOD, "adding document with attribute = " + key.toString() + ", value=" + store + " , indexed = " + Boolean.toString(isIndexed));
            }
            log.debugNote (CLASSNAME, METHOD, "get indexs values not stored");
            Iterator indexIterator = toIndexes.keySet().iterator();
            while(indexIterator.hasNext()){
                Object key = (String) indexIterator.next();
                // Keys already added from toStores are skipped so a field name is not added twice
                // with different values.
                if(toStores.containsKey(key)){
                    log.debugNote (CLASSNAME, METHOD, "the attribute = " + key + " with value = "+toStores.get(key)+" was already indexed !!");
                    continue;
                }
                String index =  toIndexes.get(key).toString();
                doc.add(new Field(key.toString(), index, Field.Store.NO, Field.Index.TOKENIZED));
                log.debugNote (CLASSNAME, METHOD, "adding index with attribute = " + key.toString() + ", value=" + index);
            }
            writer.addDocument(doc);
            // Optimize runs after every single document, so each create call rewrites the index
            // segments.
            writer.optimize();
        }catch(Exception ex){
            String stores = toStores==null ? "" : toStores.toString();
            String indexes = toIndexes==null ? "" : toIndexes.toString();
            log.errorNote (CLASSNAME, METHOD, "Error to index with stores = " + stores + " and indexes = " + indexes+ " " +  ex.getMessage());
        }
        // The writer is closed even after a failure so its lock on the directory is released for
        // the next writer.
        if(writer != null){
            try{
                writer.close();
            } catch(IOException ie){
                log.errorNote (CLASSNAME, METHOD, "Error to close writer " +  ie.getMessage());
            }
        }
        log.debugExit (CLASSNAME, METHOD ); //$NON-NLS-1$
    }

    /**
     * Not synchronized; it opens a fresh reader per call, so it sees whatever the last closed
     * writer committed. Errors are logged and the list collected so far is returned.
     */
    public List<Map> search(String[] attributes, String searchValue){
        final String METHOD = "search";
        log.debugEntry (CLASSNAME, METHOD ); //$NON-NLS-1$
        List<Map> result  = new ArrayList<Map>();
        IndexReader reader = null;
        try{
            Properties configData = MXServer.getMXServer().getConfig();
            // A non-numeric property makes parseInt throw, which is caught below and yields an
            // empty result.
            int MAX_COUNT_VALUE = Integer.parseInt(configData.getProperty(MAX_COUNT, DEFAULT_COUNT));
            log.debugNote (CLASSNAME, METHOD, "build partser with attributes = " + Arrays.toString(attributes));
            // The query is parsed across all listed fields with the engine's analyzer, the same
            // one used for tokenized fields at index time.
            MultiFieldQueryParser parser = new MultiFieldQueryParser(attributes, analyzer);
            log.debugNote (CLASSNAME, METHOD, "search with value = " + searchValue);
            Query query = parser.parse(searchValue);
            reader = IndexReader.open(INDEX_PATH);
            Searcher searcher = new IndexSearcher(reader);
            Hits hits = searcher.search(query);
            if(hits != null){
                log.debugNote (CLASSNAME, METHOD, "found " + hits.length() +" documents in the indexed search");
                // Hits are taken in Lucene's score order and the loop stops once MAX_COUNT_VALUE
                // maps are collected, e.g. at most 500 with the default.
                for(int i=0; i< hits.length() && i != MAX_COUNT_VALUE; i++){
                    Document doc = hits.doc(i);
                    Map<String,String> docAttributes = new HashMap<String,String>();
                    // Only fields written with Field.Store.YES are returned by the hit document,
                    // so index-only attributes never appear in the maps.
                    List <Field> docFields = doc.getFields();
                    for(Field field : docFields){
                        log.debugNote (CLASSNAME, METHOD, "found stored information name= " + field.name() +
                                ", value =" + field.stringValue());
                        docAttributes.put(field.name(), field.stringValue());
                    }
                    result.add(docAttributes);
                }
            }
        } catch(Exception ex){
            String value = attributes ==null  ? "" : Arrays.toString(attributes);
            log.errorNote (CLASSNAME, METHOD, "Error to search from index using values = " + value + ", and value = " + searchValue+ " " +  ex.getMessage());
        }
        if(reader != null){
            try{
                reader.close();
            } catch(IOException ie){
                log.errorNote (CLASSNAME, METHOD, "Error to close reader " +  ie.getMessage());
            }
        }
        log.debugExit (CLASSNAME, METHOD); //$NON-NLS-1$
        return result;
    }


    /**
     * Synchronizes on the session so the fetch, reset and iteration of its named MBO set are not
     * interleaved with other users of the same session. Returns 0 when anything fails.
     */
    public long createForMbo(MXSession session, String mboName, String[] fieldsToIndex, String[] fieldsToStore){
        final String METHOD = "createForMbo";
        log.debugEntry (CLASSNAME, METHOD ); //$NON-NLS-1$
        long count = 0;
        try{
            synchronized(session){
                MboSetRemote mboSet = session.getMboSet(mboName);
                // reset discards rows already fetched so the set is read afresh before indexing.
                mboSet.reset();
                log.debugNote (CLASSNAME, METHOD, "found "+mboSet.count() + " MBOs");
                count = createForMboSet(mboSet, fieldsToIndex, fieldsToStore, null, null);
            }
        } catch(Exception e){
            log.errorNote (CLASSNAME, METHOD, "Error to create index for MBO = " +  mboName +
                    ", and attributes indexed  = "+ Arrays.toString(fieldsToIndex) + ", attributes to stored = " + Arrays.toString(fieldsToStore) + " " + e.getMessage());
        }
        log.debugExit (CLASSNAME, METHOD); //$NON-NLS-1$
        return count;
    }

    /**
     * Each MBO becomes its own document through createForMbo and therefore its own open, optimize
     * and close of the writer. The returned count is mboSet.count() after the loop, not a count of
     * documents written.
     */
    public long createForMboSet(MboSetRemote mboSet, String[] fieldsToIndex, String[] fieldsToStore, Map<String,String> otherIndex, Map<String,String> otherStore){
        final String METHOD = "createForMboSet";
        log.debugEntry (CLASSNAME, METHOD ); //$NON-NLS-1$
        int count = 0;
        try{
            MboRemote mbo = null;
            // getMbo returns null past the last row, which ends the loop without needing the count
            // up front.
            for(int i=0; (mbo =mboSet.getMbo(i))!=null; i++){
                createForMbo(mbo, fieldsToIndex, fieldsToStore, otherIndex, otherStore);
            }
            count = mboSet.count();
        } catch(Exception e){
            log.errorNote (CLASSNAME, METHOD, "Error to create index for MBOSet with attributes indexed  = "+ Arrays.toString(fieldsToIndex) + ", attributes to stored = " + Arrays.toString(fieldsToStore) + " " + e.getMessage());
        }
        log.debugExit (CLASSNAME, METHOD); //$NON-NLS-1$
        return count;
    }

    /**
     * Collects attribute values by name into the index and store maps, then hands them to create.
     * The extra maps are applied after the MBO attributes, so for a shared key their value
     * replaces the MBO's.
     */
    public void createForMbo(MboRemote mbo, String[] fieldsToIndex, String[] fieldsToStore, Map<String,String> otherIndex, Map<String,String> otherStore){
        final String METHOD = "createForMbo";
        log.debugEntry (CLASSNAME, METHOD); //$NON-NLS-1$
        try{
            Map<String,String> stores  = new HashMap<String,String>();
            Map<String,String> indexes = new HashMap<String,String>();
            if(fieldsToIndex != null){
                for(String index: fieldsToIndex){
                    String value = mbo.getString(index);
                    log.debugNote (CLASSNAME, METHOD, "add index for attribute = " + index + ", value = " + value);
                    indexes.put(index,value);
                }
            }
            if(otherIndex != null){
                indexes.putAll(otherIndex);
            }
            if(fieldsToStore != null){
                for(String store: fieldsToStore){
                    log.debugNote (CLASSNAME, METHOD, "storing attribute = " + store + ", value = "+ mbo.getString(store));
                    stores.put(store,mbo.getString(store));
                }
            }
            if(otherStore != null){
                stores.putAll(otherStore);
            }
            create(stores, indexes);
        } catch(Exception e){
            log.errorNote (CLASSNAME, METHOD, "Error to create index for MBO with attributes indexed  = "+ Arrays.toString(fieldsToIndex) + ", attributes to stored = " + Arrays.toString(fieldsToStore) + " " + e.getMessage());
        }
        log.debugExit (CLASSNAME, METHOD); //$NON-NLS-1$
    }

    /**
     * Does nothing but log a warning when the file does not exist. Every attribute is stored
     * untokenized, so search finds it only by its exact value, while the file name is added as a
     * tokenized field named "file" that is searchable but not returned in results.
     */
    public synchronized void createFile(File file, Map<String,String> attributes){
        final String METHOD = "createFile";
        log.debugEntry (CLASSNAME, METHOD); //$NON-NLS-1$
        IndexWriter writer = null;
        if(!file.exists()){
            log.warnNote (CLASSNAME, METHOD, "the file = " + file.getName() + " does not exists !!!");
        }else{
            try{
                try{
                    writer = new IndexWriter(INDEX_PATH, getAnalyzer(), false);
                }catch(FileNotFoundException fe){
                    writer = new IndexWriter(INDEX_PATH, getAnalyzer(), true);
                }

                log.debugNote (CLASSNAME, METHOD, "indexing file = "+file.getName());

                Document doc = new Document();
                Iterator it = attributes.keySet().iterator();
                while(it.hasNext()){
                    String name = it.next().toString();
                    String value = attributes.get(name);
                    doc.add(new Field(name, value, Field.Store.YES, Field.Index.UN_TOKENIZED));
                    log.debugNote (CLASSNAME, METHOD,"indexing attribute=" + name + ", value = "+value+" for file = "+file.getName());
                }

                doc.add(new Field("file", file.getName(), Field.Store.NO, Field.Index.TOKENIZED));
                // The analyzer is passed explicitly for this document in addition to the one given
                // to the writer.
                writer.addDocument(doc, getAnalyzer());
                writer.optimize();
            }catch(Exception ex){
                log.errorNote (CLASSNAME, METHOD, "Error to index file " + file.getName() + " " + ex.getMessage());
            }
            if(writer != null){
                try{
                    writer.close();
                } catch(IOException ie){
                    log.errorNote (CLASSNAME, METHOD, "Error to close writer " +  ie.getMessage());
                }
            }

        }
        log.debugExit (CLASSNAME, METHOD); //$NON-NLS-1$
    }
}
