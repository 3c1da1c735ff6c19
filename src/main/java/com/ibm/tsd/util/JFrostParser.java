/*
 * Turns text from a Reader into Lucene tokens by running it through a dltj Session, with this
 * object receiving the session's callbacks as the FragmentConsumer. The first instance finds the
 * dictionary folder and loads the shared CapMatrix. preProcess then gets the dictionaries for the
 * two-letter language, caches them in dictionaryManager, wraps the input in the text iterator and
 * calls processText. The callbacks createStd, createUnknown and createFragment read their span
 * back out of that iterator by begin/end offsets. They lowercase it with locale_is and push tokens
 * into the TokenFactory, stacking extra forms of one word at position increment 0.
 */
package com.ibm.tsd.util;

import com.ibm.dltj.CapMatrix;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.FragmentConsumer;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossListElement;
import com.ibm.dltj.Session;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.PosCollectionGloss;
import com.ibm.dltj.gloss.SynonymGloss;
import com.ibm.dltj.gloss.TCRGloss;
import com.ibm.dltj.parser.ParsingStream;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Token;

import psdi.server.MXServer;

public class JFrostParser implements ParsingStream, FragmentConsumer
{
	/**
	 * The locale string as passed in, e.g. "en_US"; its first two characters select the dictionary
	 * set in obtainDictionaries.
	 */
	final String locale;
	/**
	 * Shared by all instances; built by the constructor while prop is unresolved and read by
	 * obtainDictionaries, which refuses to load anything while it is null.
	 */
	static CapMatrix cm;
	/**
	 * Dictionary folder path, shared by all instances; while it is null or empty, every new
	 * instance repeats the lookup and the CapMatrix load.
	 */
	static String prop;
	/**
	 * Maps a two-letter language code to its activated dictionary array; entries are put in
	 * obtainDictionaries and never removed, so each language is activated once per class load.
	 */
	static Hashtable dictionaryManager = new Hashtable();
	/**
	 * When true, createStd also emits synonym tokens from part-of-speech and TCR glosses;
	 * otherwise only surface and lemma tokens are made.
	 */
	boolean index = false;
	/**
	 * Set by preProcess before processText runs, because every create callback reads its
	 * characters from here by offset.
	 */
	ReaderCharacterIterator text;
	StringBuffer textBuffer;
	ApproximateWordDecomposer approximateDecomposer = new ApproximateWordDecomposer();
	ApproximateWordDecomposer decomp = new ApproximateWordDecomposer();
	/**
	 * Receives every token made here; the tokenizer drains it from another thread.
	 */
	final TokenFactory tokenFactory;
	protected static final SearchLogHelper logger = SearchLogHelper.getInstance();
	private static final Class CLASSNAME = JFrostParser.class;
	/**
	 * Used for the final toLowerCase of every token text.
	 */
	Locale locale_is = null;

	public JFrostParser(String loc, TokenFactory tf, boolean indexing)
	{
		final String METHOD = "JFrostParser";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);
		this.locale = loc;
		this.tokenFactory = tf;
		this.index = indexing;
		
		// Split on the underscore, so a value such as "en_US" gives language "en" and country "US".
		// This Locale drives the lowercasing of every token.
		String[] localeParts = this.locale.split("_");
		// With no underscore, e.g. "fr", the whole string becomes the language and no country is
		// set.
		this.locale_is = localeParts.length > 1 ? new Locale(localeParts[0], localeParts[1]) : new Locale(this.locale);
		
		if (prop == null || prop.length() == 0)
		{
			try {
				// An IOException is logged and leaves prop null; the CapMatrix construction below
				// still runs with that value.
				prop = findDicPathFromPlugin();
			} catch (IOException e) {
				logger.logException(CLASSNAME, "Error while finding dictionary path", e);
			}
			//If enabled, prints out loaded dictionaries.
			if(logger.isFullLogEnabled() && logger.isDebugEnabled())
			{
				logger.debugNote(CLASSNAME, METHOD, "Dictionaries located here: " + prop);
				logger.debugNote(CLASSNAME, METHOD, "Trying access files under: " + prop);
				try
				{
					File dicPath = new File(prop);
					if(!dicPath.exists())
					{
						logger.errorNote(CLASSNAME, METHOD, "Path " + prop + " does not exists");
					}
					File[] dics = dicPath.listFiles();
					for(File dic: dics)
					{
					  logger.debugNote(CLASSNAME, METHOD, "dictionay found :" + dic.getName());
					}
				}
				catch(Exception ex)
				{
					logger.errorNote(CLASSNAME, METHOD, ex.getMessage());
				}
			}
			try
			{
				// If this fails, cm keeps its previous value, which is null on first load.
				// obtainDictionaries then reports that no dictionaries could be loaded.
				cm = new CapMatrix(prop);
			} catch (DLTException e)
			{
				logger.logException(CLASSNAME, "Trouble loading capacity matrix", e);
			}
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD);
	}

	public void preProcess(Reader input) throws IOException, DLTException
	{
		final String METHOD = "preProcess";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);
		// A new Session per call, built from the raw locale string; only the dictionaries are
		// reused across calls through the cache.
		Session session = new Session(locale);
		int[] dictionaryParams = { 0x0 };
		// Throws IOException before the session is opened when no dictionaries can be found, so
		// the caller sees the failure instead of an empty token stream.
		Dictionary[] dictionaries = obtainDictionaries(index, dictionaryParams);

		// Must be assigned before processText, since the callbacks index into this iterator.
		text = new ReaderCharacterIterator(input);
		session.open(dictionaries, 0, 1, 0);

		session.setCaseStrictMode(false);
		// Processing errors are logged and not rethrown, so tokens already added stay in the
		// factory and the method returns normally; the finally closes the session in every case.
		try
		{
			session.processText(text, this);
		} 
		catch (Exception e)
		{
			logger.logException(CLASSNAME,"Problems with languageware processing",e);
		}
		finally
		{
			session.close();
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Returns the cached array for the language, or builds one with the language entries first and
	 * the "mul*" language-agnostic entries after them. Example: locale "en_US" gives language "en"
	 * and pattern "en*". It throws IOException when cm is null or both lookups come back empty.
	 * Nothing is cached in that case, so a later call tries again.
	 */
	private Dictionary[] obtainDictionaries(boolean indexing, int[] dictionaryParameters) throws IOException, DLTException
	{
		final String METHOD = "obtainDictionaries";
		String language = null;
		// Needs a locale of at least two characters; "en_US" gives "en".
		language = this.locale.substring(0, 2);
		Dictionary[] localeSpecificDicts = (Dictionary[]) dictionaryManager.get(language);
		CapMatrix.Entry[] entries = null;
		int k = 0;
		if (localeSpecificDicts == null)
		{
			if (cm == null)
				throw new IOException("Unable to load any languageware dictionaries");
			try
			{
				entries = cm.getAvailableEntries(language + "*", dictionaryParameters);
			} catch (DLTException e1)
			{
				logger.logException(CLASSNAME, "Exception occurred when loading " + language + " dictionaries", e1);
				entries = new CapMatrix.Entry[0];
			}
			
			// If getAvailableEntries threw, entries is empty here.
			if ((entries.length == 0) && logger.isFullLogEnabled() && logger.isDebugEnabled())
				logger.debugNote(CLASSNAME, METHOD, "Unable to load " + language + " dictionaries.  Try default...");
			
			CapMatrix.Entry[] languageAgnosticEntries = null;
			try
			{
				languageAgnosticEntries = cm.getAvailableEntries("mul*", dictionaryParameters);
			} catch (DLTException e1)
			{
				logger.logException(CLASSNAME, "Exception occurred when loading language agnostic dictionaries", e1);
				languageAgnosticEntries = new CapMatrix.Entry[0];
			}
			if (entries.length == 0 && languageAgnosticEntries.length == 0)
			{
				throw new IOException("Unable to load any languageware dictionaries");
			}
			// Sized to hold both lists; k runs on through both loops, so two language entries and
			// one agnostic entry fill slots 0 and 1, then 2.
			localeSpecificDicts = new Dictionary[entries.length + languageAgnosticEntries.length];
			for (int e = 0; e < entries.length; e++)
			{
				localeSpecificDicts[k++] = entries[e].activate();
				if(logger.isFullLogEnabled() && logger.isDebugEnabled())
					logger.debugNote(CLASSNAME, METHOD, "DICTIONARY: " + localeSpecificDicts[e].getFile().getName() + " activated");
			}
			for (int i = 0; i < languageAgnosticEntries.length; i++)
			{
				localeSpecificDicts[k++] = languageAgnosticEntries[i].activate();
				if(logger.isFullLogEnabled() && logger.isDebugEnabled())
					logger.debugNote(CLASSNAME, METHOD, "DICTIONARY: " + languageAgnosticEntries[i].getFile().getName() + " activated");
			}
			// Cached only after every activate call returned; an exception from activate leaves
			// the language uncached.
			dictionaryManager.put(language, localeSpecificDicts);
		}
		if(logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD);
		return localeSpecificDicts;
	}


	/**
	 * Clears the token factory when the analyzer starts over.
	 */
	public void reset(UniLexAnalyzer analyzer)
	{
		tokenFactory.reset();
	}

	public void close()
	{
	}

	/**
	 * Working buffer shared by createStd, createUnknown and createFragment; each call rewrites it,
	 * so its contents are only valid inside one callback.
	 */
	StringBuffer scratchLemma = new StringBuffer();
	/**
	 * Token type given to tokens made by createFragment.
	 */
	String currentTokenType;

	/**
	 * Called for a word the dictionaries recognized. It adds the surface form at increment 1. It
	 * then walks the gloss list and adds lemma tokens, and when indexing synonym tokens, at
	 * increment 0 with the same offsets. A search for "run" can then match "running" at the same
	 * position.
	 */
	public void createStd(int route, int begin, int end, GlossCollection gc)
	{
		final String METHOD = "createStd";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);
		StringBuffer bufOrigText = new StringBuffer();
		// Reads characters begin to end-1: the first through current(), the rest through next();
		// e.g. begin 4, end 7 reads indices 4, 5 and 6.
		text.setIndex(begin);
		for (int i = begin; i < end; i++)
		{
			if(i == begin)
			{
				bufOrigText.append(Character.toLowerCase(text.current()));
				if((end-begin) == 1)
					text.next();
			}
			else
				bufOrigText.append(Character.toLowerCase(text.next()));
		}
		String origText = bufOrigText.toString();
		Token original = new Token(origText.toLowerCase(locale_is), begin, end, "word");
		original.setPositionIncrement(1);
		tokenFactory.addToken(original);
		GlossListElement element = gc.getFirst();
		// Remembers the last lemma generator used, so consecutive MidGlosses sharing one generator
		// add the lemma token only once.
		LemmaGenerator lg = null; // lemma generator already handled for this list
		while (element != null)
		{
			//the LemmaGenerator may be a child of MidGloss
			if(element.gloss instanceof MidGloss)
			{
				MidGloss mid = (MidGloss)element.gloss;
				LemmaGenerator lemma =  mid.getLemmaGloss();
				if (lemma != null)
				{
					if (lemma != lg)
					{
						try
						{
							lemma.getLemma(text, begin, end, scratchLemma);
							int N = scratchLemma.length();
							for(int i = 0; i < N; i++)
								scratchLemma.setCharAt(i, Character.toLowerCase(scratchLemma.charAt(i)));
							// Only a lemma that differs from the surface form becomes a token:
							// "runs" to "run" adds one, "run" to "run" does not.
							if (!scratchLemma.toString().equals(origText.toLowerCase()))
							{
								Token t = new Token(
										scratchLemma.toString().toLowerCase(
												locale_is), begin, end, "word");
								t.setPositionIncrement(0);
								tokenFactory.addToken(t);
							}
						} catch (DLTException e)
						{
							/* if this fails, it means there is no baseform of which
							 *  we can take the gloss.  So don't create
							 * a token of the baseform for this gloss. */
						}
					}
					lg = lemma;
				}
			}
			else if (index && element.gloss instanceof PosCollectionGloss)
			{
				/* When indexing, creates synonym tokens from the
				 * part of speech collection gloss.
				 */
				PosCollectionGloss partOfSpeechGloss = (PosCollectionGloss) element.gloss;
				// Each child's value becomes a synonym token unless it equals the lowercased
				// surface form.
				for (int i = 0; i < partOfSpeechGloss.numChildren(); i++) 
				{
					SynonymGloss syn = (SynonymGloss)partOfSpeechGloss.getChild(i);
					if (!(syn.value.toLowerCase().equals(origText)))
					{
						Token t = new Token(syn.value.toLowerCase(locale_is), begin, end, "synonym");
						t.setPositionIncrement(0);
						tokenFactory.addToken(t);
					}
				}
			}
			else if (index && element.gloss instanceof TCRGloss)
			{
				/* When indexing, creates a synonym token from the TCR gloss value. */
				TCRGloss tcrGloss = (TCRGloss)element.gloss;
				if(!(tcrGloss.getValue().toLowerCase().equals(origText)))
				{
					Token t = new Token(tcrGloss.getValue().toLowerCase(locale_is), begin, end, "synonym");
					t.setPositionIncrement(0);
					tokenFactory.addToken(t);
				}
			}
			element = element.next;
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Reads the whole iterator from first() to its end index and strips the characters in the
	 * pattern: backslash, plus, minus, !, parentheses, colon, ^, ], braces, ~, * and ?. For
	 * example, "c++ (x)?" becomes "c x".
	 */
	private String convertToString(ReaderCharacterIterator inArray)
	{
		final String METHOD = "convertToString";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);
		String LUCENE_ESCAPE_CHARS = "[\\\\+\\-\\!\\(\\)\\:\\^\\]\\{\\}\\~\\*\\?]";
		Pattern LUCENE_PATTERN =  Pattern.compile(LUCENE_ESCAPE_CHARS);
		String REPLACEMENT_STRING = "";
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(inArray.first());
		for(int i = 1; i < inArray.getEndIndex(); i++)
			buffer.append(inArray.next());
		
		 String result = LUCENE_PATTERN.matcher(buffer.toString()).replaceAll(REPLACEMENT_STRING);
		 if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			 logger.debugExit(CLASSNAME, METHOD);
		return result;
	}

	/**
	 * createUnknown is called by languageware for words for which it finds no
	 * glossaries.
	 * 
	 * if the wclass is between 1 and 10, it's punctuation and such, don't send it.
	 * anything else is added as a word token.
	 */
	public void createUnknown(int route, int begin, int end, int wclass)
	{
		final String METHOD = "createUnknown";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);
		// wclass 0, negative or above 10 goes on to become a token, e.g. 3 returns here while 11
		// is added as a word.
		if (wclass <= 10 && wclass > 0)
			return; // punctuation and such
		
		// Copies the span into the shared buffer, then lowercases per character and again with the
		// locale below.
		UniLexAnalyzer.memcpy(scratchLemma, text, begin, end);
		int N = scratchLemma.length();
		for(int i = 0; i < N; i++)
			scratchLemma.setCharAt(i, Character.toLowerCase(scratchLemma.charAt(i)));
		Token t = new Token(
				scratchLemma.toString().toLowerCase(locale_is), begin, end, "word");
		// An unknown word takes its own position, like the surface form in createStd.
		t.setPositionIncrement(1);
		tokenFactory.addToken(t);		
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Punctuation spans produce no tokens.
	 */
	public void createPunctuation(int route, int begin, int end, int flags)
	{
	}

	/**
	 * Returns 0 for every group; closeGroup ignores the number it gets back.
	 */
	public int startGroup(int begin, int end, int type)
	{
		return 0;
	}

	public void closeGroup(int decompGroupN)
	{
	}

	public void fork()
	{
	}

	public void addToFork()
	{
	}

	public void mergeRoutes(int num_routes)
	{
	}

	/**
	 * Fragments that carry glosses produce no tokens; only the word-class overload below does.
	 */
	public void createFragment(int begin, int end, GlossCollection gc,
			int position)
	{
	}

	public void createBreakpoint(int route, int pos, int bType)
	{
	}

	/**
	 * Builds a token from the span typed with currentTokenType; no position increment is set, so
	 * Lucene's Token default of 1 applies.
	 */
	public void createFragment(int begin, int end, int wclass, int position)
	{
	    final String METHOD = "createFragment";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);
		UniLexAnalyzer.memcpy(scratchLemma, text, begin, end);
		int N = scratchLemma.length();
		for(int i = 0; i < N; i++)
			scratchLemma.setCharAt(i, Character.toLowerCase(scratchLemma.charAt(i)));
		Token t = new Token(
			scratchLemma.toString().toLowerCase(locale_is), begin, end,
			this.currentTokenType);
		tokenFactory.addToken(t);
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Prefers the LWDICT server property; if it is empty, it uses the ProductInfo root plus
	 * "/lib", e.g. root "/opt/app" gives "/opt/app/lib". It returns null when neither source gives
	 * a value.
	 */
	private String findDicPathFromPlugin() throws IOException{
		final String METHOD = "findDicPathFromPlugin";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);
		Properties configData = MXServer.getMXServer().getConfig();
		String rootDir = configData.getProperty("LWDICT");
		//If the LWDICT property is not set, fall back to the lib
		//directory under the root directory given by ProductInfo
		if (rootDir == null || rootDir.length() == 0)
		{
			ProductInfo pinfo = new ProductInfo();
			rootDir = pinfo.getRootDir(); 
			if(rootDir != null)
				rootDir = rootDir + "/lib";
		}
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD);
		return rootDir;
	}
	
	/**
     * Recursively searches the given file or directory for a .dic file and returns
     * a wildcard path to the dic files in its folder, or null if none is found.
     */

    private String getPathToADicFile(File file) {
		final String METHOD = "getPathToADicFile";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD);

    	String temp_string_uri = null;
    	String temp_file_extension = null;
    	String finalPath = null;  
    	
    	
        // Depth-first: children are searched in listFiles order and the loop stops at the first
        // non-null result.
        if (file.isDirectory()) {
            File[] child_docs = file.listFiles();
            if (logger.isFullLogEnabled() && logger.isDebugEnabled())
            	logger.debugNote(CLASSNAME, METHOD, "There are " + child_docs.length + " files in " + file.getPath());
            
            for (int i = 0; i < child_docs.length && finalPath == null; i++) {
            	finalPath = getPathToADicFile(child_docs[i]); //recursively continue parsing through the directory structure
            }
    		if (logger.isFullLogEnabled() && logger.isDebugEnabled())
    			logger.debugExit(CLASSNAME, METHOD);

            return finalPath;
        } 

        //Check to see what kind of file this is
        temp_string_uri = file.toURI().toString();
        
        if (logger.isFullLogEnabled() && logger.isDebugEnabled())
        	logger.debugNote(CLASSNAME, METHOD, "\tExamining " + temp_string_uri);
        
        //Get the file extension
        temp_file_extension = temp_string_uri.substring(temp_string_uri.lastIndexOf(".") + 1).toLowerCase();
    
        if(temp_file_extension.equals("dic"))
		{
        	if (logger.isFullLogEnabled() && logger.isDebugEnabled())
        	{
        		logger.debugNote(CLASSNAME, METHOD, "Hooray. Found dic file: " + temp_string_uri);
        		logger.debugNote(CLASSNAME, METHOD, "Returning the path to the dic files: " + (file.getParent() + File.separator + "*.dic"));
        	}
        		
        		// Gives the parent folder plus a wildcard with the platform separator, e.g. a file
        		// "dics/en.dic" yields "dics" + separator + "*.dic".
        		return file.getParent() + File.separator + "*.dic";
        
		}
        return null;   
    }
}
