/*
 * Builds a RootTag with three ImportFileTag children, each pointing at a test XML file found on
 * the classpath. It runs a GetUniqueKeyColumnsVisitor over the tree and checks the exact list of
 * key column names collected. The visitor gathers its result during rootTag.accept, so
 * getUniqueKeyColumns is read only after that walk.
 */
package test.com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.ImportFileTag;
import com.ibm.ism.contentinstaller.packages.KeyColumn;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.visitors.GetUniqueKeyColumnsVisitor;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class GetUniqueKeyColumnsVisitorTest
{
   @Test
   public void testGetUniqueKeyColumns() throws URISyntaxException
   {
      System.out.println("----------------------------------------------------------------------------------------------------");
      System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.packages.visitors.GetUniqueKeyColumnsVisitorTest");
      
      System.out.println("\nCreating new RootTag");
      RootTag rootTag = new RootTag();
      
      for (int i=0; i < 3; i++)
      {
         // Create a new ImportFiletag and add to the RootTag
         ImportFileTag ift = new ImportFileTag(rootTag, "ImportFileTag #" + i);
         System.out.println("\nGenerated new ImportFileTag: " + ift.getName());
         
         // Yields importtest0.xml, importtest1.xml and importtest2.xml in turn. A file absent from
         // the classpath makes getResource return null, and toURI then throws NullPointerException
         // before any visiting happens.
         String filename = "test/com/ibm/ism/contentinstaller/packages/visitors/importtest" + i + ".xml";
         URI uri = getClass().getClassLoader().getResource(filename).toURI();
         System.out.println("Path to test data file: " + uri.toString());
         ift.setPathURI(uri);
         
         rootTag.addChild(ift);
      }
      
      // Find the key columns
      GetUniqueKeyColumnsVisitor visitor = new GetUniqueKeyColumnsVisitor(null); // don't provide a progress monitor
      rootTag.accept(visitor);
      List<KeyColumn> keyColumns = visitor.getUniqueKeyColumns();
      
      System.out.println("Found key columns: " + keyColumns);
      
      // The names are copied into an array so they can be compared in one assertion.
      String[] keys = new String[keyColumns.size()];
      for (int i=0; i < keyColumns.size(); i++)
         keys[i] = keyColumns.get(i).getKeyColumn();
      
      // assertArrayEquals is order-sensitive, so the visitor must return exactly these four names
      // in exactly this sequence from the three files.
      Assert.assertArrayEquals("Testing KeyColumns", new String[]{"WHATEVER_COLUMN", "COLUMN1", "COLUMN2", "COLUMN3"}, keys);
      System.out.println("\nEND JUnit Test: test.com.ibm.ism.contentinstaller.packages.visitors.GetUniqueKeyColumnsVisitorTest");
      System.out.println("----------------------------------------------------------------------------------------------------");
   }
}
