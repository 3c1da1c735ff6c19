/*
 * Checks that a KeyColumnConcatenationsMap holding one prefix entry and one suffix entry
 * transforms a column value by joining the stored text on the matching side. Entries are
 * registered through addKeyColumnPrefix and addKeyColumnSuffix. The map is then walked twice
 * through visitMap: once to print each entry, and once to compare each entry's transform result
 * with the expected string built from the same constants.
 */
package test.com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.packages.KeyColumn;
import com.ibm.ism.contentinstaller.packages.KeyColumnConcatenationsMap;

import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;

public class KeyColumnConcatenationsMapTest
{
   private final static String KEYCOLUMN_1     = "keyColumn1";
   private final static String KEYCOLUMN_2     = "keyColumn2";
   private final static String KEYCOLUMN_3     = "keyColumn3";
    
   /**
    * Joined to COLUMN_VALUE, this gives "xianfoo" for a prefix entry and "fooxian" for a suffix
    * entry.
    */
   private final static String CONCATENATION_VALUE = "xian";
    
   private final static String COLUMN_VALUE = "foo";    
    
   @Test
   public void testResetWhereClause()
   {

      System.out.println("-----------------------------------------------------------------------------------");
      System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.packages.KeyColumnConcatenationsMapTest");
    
      KeyColumnConcatenationsMap keyColMap = new KeyColumnConcatenationsMap(); 
      
      KeyColumn kcc = new KeyColumn(KEYCOLUMN_1);
      
      keyColMap.addKeyColumnPrefix(kcc, CONCATENATION_VALUE);
        
      // A second KeyColumn is built, so the suffix is registered against a different key column
      // name than the prefix.
      kcc = new KeyColumn(KEYCOLUMN_2);
      keyColMap.addKeyColumnSuffix(kcc, CONCATENATION_VALUE);
    
      visitMap(keyColMap, new KeyColumnConcatenationVisitor()
      {
         @Override
         public void visit(KeyColumn entry)
         {
            System.out.println("Current Entry: " + entry);
         }
      });
        
      visitMap(keyColMap, new KeyColumnConcatenationVisitor()
      {
         @Override
         public void visit(KeyColumn entry)
         {
            String transformedValue = entry.transform(COLUMN_VALUE);
            
            // Stays null for an entry that reports neither prefix nor suffix, and the assertion
            // then expects transform to return null.
            String testingValue = null;
            
            // isPrefix is tested first, so an entry reporting both flags is checked as a prefix.
            if( entry.isPrefix() )
               testingValue = CONCATENATION_VALUE + COLUMN_VALUE;
            else if( entry.isSuffix() )
               testingValue = COLUMN_VALUE + CONCATENATION_VALUE;
            
            System.out.println("JUNIT Assert Test: Validating transformed value [" + testingValue + "] equals [" + transformedValue + "]");
            
            Assert.assertEquals("JUNIT Assert Test: Validating transformed value [" + testingValue + "] equals [" + transformedValue + "]", testingValue, transformedValue);
         }
      });
        
      System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.packages.KeyColumnConcatenationsMapTest");
      System.out.println("---------------------------------------------------------------------------------");
   }
    
   private void visitMap(KeyColumnConcatenationsMap map, KeyColumnConcatenationVisitor visitor)
   {
      // Only the map's values are visited, in whatever order values() yields; each check is per
      // entry, so neither pass depends on that order.
      Collection<KeyColumn> entries = map.values();
      
      for (KeyColumn entry : entries)
         visitor.visit(entry);
   }
    
   /**
    * Callback handed to visitMap so each pass can apply its own action to every KeyColumn in the
    * map.
    */
   public interface KeyColumnConcatenationVisitor
   {
      public void visit(KeyColumn entry);
   }
    
}
