/*
 * Finds the runs of letters and digits in a span of a character iterator and passes each run of
 * two or more characters to a fragment consumer as start and end offsets. The consumer is set by
 * open and cleared by close, so extractWordParts works only between those calls. The iterator's
 * position is saved and put back, so the caller's place is kept.
 */
package com.ibm.tsd.util;

import com.ibm.dltj.Dictionary;
import com.ibm.dltj.FragmentConsumer;
import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.icu.lang.UCharacter;

import java.text.CharacterIterator;

public class ApproximateWordDecomposer
{
    private static final SearchLogHelper logger = SearchLogHelper.getInstance();
    private static final Class<ApproximateWordDecomposer> CLASSNAME = ApproximateWordDecomposer.class;

    Dictionary[] dictionaries;
    FragmentConsumer consumer;

    static String getCopyright() { return "\n\n(C) Copyright Sample Vendor Ltd. 2003, 2007.\n\n"; }

    MatchBuffer mb = new MatchBuffer();
    
    public void open( Dictionary[] dicts,
                      FragmentConsumer fragmentConsumer )
    {
        final String METHOD = "open";
        if (logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD);

         dictionaries = dicts;

         consumer = fragmentConsumer;

        if (logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD);
    }
    
    public void close( )
    {
        final String METHOD = "close";
        if (logger.isDebugEnabled()) logger.debugEntry( CLASSNAME, METHOD);
        
        dictionaries = null;
        consumer = null;
        if (logger.isDebugEnabled()) logger.debugExit( CLASSNAME, METHOD);
    }

    /**
     * Scans the half-open span from begin to end. If begin already equals end, the loops do
     * nothing and no fragment is made.
     */
    public void extractWordParts( CharacterIterator itr,
                           int begin,
                           int end )
    {
        final String METHOD = "extractWordParts";
        if (logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD);
        
        // Save the caller's position so it can be put back at the end.
        int pos = itr.getIndex();
        itr.setIndex(begin);

        do {
            int type;
            char c;

            // skip characters that are neither letters nor digits
            while( 0 == (UCharacterCategoryMask.alnum & UCharacterCategoryMask.UMASK(type = UCharacter.getType(c = itr.current()))) && begin < end )
            {
                ++begin;
                itr.next();
            }
            
            // collect the following run of letters and digits
            int b = begin;
            while( 0 != (UCharacterCategoryMask.alnum & UCharacterCategoryMask.UMASK(type = UCharacter.getType(c = itr.current()))) && b < end )
            {
                ++b;
                itr.next();
            }

            // For the text "a-bc" with begin 0 and end 4, the run "a" spans 0 to 1 and is skipped.
            // After the hyphen, the run "bc" spans 2 to 4 and becomes a fragment.
            if( b - begin > 1) {  // don't create a fragment for single letters
                consumer.createFragment(begin, b, 201, 0xff);
            }

            // The next pass skips separators from the end of this run, so no two runs overlap.
            begin = b;
        } while( begin < end );

        itr.setIndex(pos);

        if (logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD);
    }
}
