/*
 * A command-line harness for importing a package XML file. parseAndImportPackageXml parses the
 * file into a RootTag and writes the replacement ids, the child count and a dump of the tags
 * through the monitor. It then validates the tree, selects the root tag and validates again. It
 * hands the tree to PMPServiceImpl.importFiles only when the root tag reports no error. main
 * builds a console monitor, reads a -pkgfile= argument and prints a usage line when none is given.
 */
package test.packages;

import com.ibm.ism.contentinstaller.packages.AbstractReplacementValue;
import com.ibm.ism.contentinstaller.packages.ReplacementsInfo;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.internal.PackageManager;
import com.ibm.ism.contentinstaller.packages.visitors.PackageImportValidatorVisitor;
import com.ibm.ism.contentinstaller.service.impl.PMPServiceImpl;
import com.ibm.ism.contentinstaller.tools.monitors.ConsoleMonitor;
import com.ibm.ism.contentinstaller.tools.monitors.IProgressMonitor;
import com.ibm.ism.contentinstaller.util.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestImportPackage {
	
	private IProgressMonitor monitor = null;
	
	public TestImportPackage(IProgressMonitor monitor) {
		
		this.monitor = monitor;
	}

	public static void main(String[] args) {
		try {
			
			IProgressMonitor monitor = new ConsoleMonitor();
			new TestImportPackage(monitor);
			
			String pkgFile = null;
			
			for (int lcv=0; lcv<args.length; lcv++) {
				if (args[lcv].startsWith("-pkgfile=")) {
					// The value is everything after the first '='. For example, -pkgfile=a=b.xml
					// gives a=b.xml, and if the flag appears more than once, the last one wins.
					pkgFile = args[lcv].substring(args[lcv].indexOf('=') + 1);
				}
			}
			
			if (pkgFile == null) {
				System.out.println("Usage TestImportPackage -pkgfile=IMPORT_PKG.xml");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void parseAndImportPackageXml(String pkgFile) throws Exception {
		
		InputStream is 		= null;
        
		try {
			monitor.setTask(	"Import Package XML: " + pkgFile);
			
			DefaultPackageResolver resolver = new DefaultPackageResolver(monitor);
			
			PackageManager mgr = new PackageManager();
			
			File f = new File(pkgFile);
			
			// The path is turned into a file URI, and the resolver, which shares this monitor, is
			// passed to the parser.
			RootTag rootTag = mgr.parsePackageImport(f.toURI(), resolver);
				
			dumpMessages(rootTag);
			
			ReplacementsInfo info = rootTag.getReplacementsInfo();
			
			Map<String,AbstractReplacementValue> replacements = info.getReplacementValues();
			Set<String> ids = replacements.keySet();
			
			for (String id:ids) {
				AbstractReplacementValue rValue = replacements.get(id);
				monitor.setTask("Replacement id: " + rValue.getId() + ", column: " + rValue.getColumnName());
			}
			
			monitor.setTask("Children count: " + rootTag.getChildren().size());
			
			// Dump all tags
			rootTag.accept(new DumpBaseTagInfoVisitor(monitor), true);
            
            // Validate import package
            rootTag.accept(new PackageImportValidatorVisitor(true));
			
            // Display information for import of all files
			dumpMessages(rootTag);

			// Select everything for import
			monitor.setTask("*** Setting SELECTED to RootTag to import everything");
            rootTag.setIsSelected();

            // The validator runs again after the selection change, and the error flag it leaves on
            // the root tag decides whether the import below runs.
            rootTag.accept(new PackageImportValidatorVisitor(true));
			
			dumpMessages(rootTag);
			
			
			// An exception from importFiles is not rethrown. It is reported through the monitor,
			// and its cause is reported on a separate line.
			if (!rootTag.getHasError()) {
			    
			    // No errors -- do the import
			    try {
    				PMPServiceImpl pmp = new PMPServiceImpl();
    				
    				PrintStream pStream = System.out;
    				pmp.importFiles(rootTag, pStream, null, monitor);
			    }
			    catch(Exception e) {
			        monitor.setError("Failed to import pkg", e);
			        monitor.setError("Root cause of exception: " + e.getCause());
			    }
			}
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			}
			catch(IOException e) {
				monitor.setError("Failed closing import pkg xml stream", e);
			}
		}
	}
	
	/**
	 * Writes the root tag's error flag and the id of each of its messages. It is called after
	 * parsing, after the first validation and after selection, so the console shows how the
	 * messages change from one step to the next.
	 */
	private void dumpMessages(RootTag rootTag) {
		monitor.setTask("RootTag has errors: " + rootTag.getHasError());
		List<Message> messages = rootTag.getMessages();
		for (Message msg:messages) {
			monitor.setTask(msg.getMsgId());
		}
	}
}
