package com.ibm.ism.pmzhb.meter.actions;

import com.ibm.ism.util.LogHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Class for for creating CSR File based on the contents of <code>Map<String, Entry></code>.
 */
public class CsrFile
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	static final Class<CsrFile> CLASS = CsrFile.class;

	static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	private File csrFile;
	
	private Calendar begin;

	/**
	 * The file is created or located at construction, so a bad location fails here rather than at
	 * write time.
	 */
	public CsrFile(Calendar begin, String csrdir, String csrFilePrefix) throws MXException
	{
		this.begin = begin;
		csrFile = createCSRFile(begin, csrdir, csrFilePrefix);
	}

	/**
	 * Writes the entries present in <code>map</code> into the CSR file.
	 * 
	 * @param map <code>Entry</code> items to be written in CSR file; cleared afterwards.
	 * @throws MXException
	 */
	public void writeCSRFile(Map<String, Entry> map) throws MXException
	{

		final String METHOD = "writeCSRFile"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		FileWriter fileWriter = null;
		BufferedWriter buffer = null;

		try
		{
			fileWriter = new FileWriter(csrFile);
			buffer = new BufferedWriter(fileWriter);
			if (map.isEmpty())
			{
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						" List of CSR Elements which have to be written in "
								+ "CSR File is empty. -- Nothing to do."); //$NON-NLS-1$
			}
			else
			{
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						" ** size of csrRowsCollection = Number of CSR entries in CSR File"
								+ map.size());

				// Iterating now through the map and writing items in
				// CSR file.
				for (Entry entry : map.values()) // Iterates each Entry from the map
				{

					LogHelper.debugNote(LOGGER, CLASS, METHOD,"Write: Server HostName " + entry.getServerName()
							+ " Audit Time " + entry.getTime());
					// Each line is produced relative to the day begin in milliseconds.
					buffer.write(entry.getWritableString(begin.getTimeInMillis()));
					buffer.newLine();
				}
				// The map is cleared only after every entry was written; on a write error it keeps
				// its content.
				map.clear();
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD,
					"CSR File ist written for date: " + begin.get(Calendar.YEAR)
							+ "-" + (begin.get(Calendar.MONTH) + 1)
							+ "-" + begin.get(Calendar.DAY_OF_MONTH));

		}
		catch (Exception me)
		{
			// Checks and reports if there are some mismatch between incorrect file operations.
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					" Error: When writing CSR File. " + me);
			// Any failure, including I/O, is rethrown as a system exception so callers only see
			// MXException.
			throw new MXSystemException("ctjzi", //$NON-NLS-1$
					"CTJZI4005E_MDC_TXT", //$NON-NLS-1$
					new Object[]
					{ (" MSG: " + me.getMessage()) //$NON-NLS-1$
					});
		}
		finally
		{
			// Closing the buffer also flushes it; close errors are ignored so they cannot hide the
			// original exception.
			if (buffer != null)
			{
				try
				{
					buffer.close();
				}
				catch (IOException ex)
				{
					// DO NOTHING
				}
			}
			if (fileWriter != null)
			{
				try
				{
					fileWriter.close();
				}
				catch (IOException ex)
				{
					// DO NOTHING;
				}
			}
		}
	}

	/**
	 * Creates a CSR File based on the date present in <code>now</code> at <code>csrdir</code>.
	 * 
	 * Generated filename will be in format - CSRFilePrefix_yyyyMMdd.txt
	 * 
	 * @param now Date for which file has to be generated.
	 * @param csrdir Path to file.
	 * @param csrFilePrefix Prefix of generated file.
	 * @return File object
	 * @throws MXException
	 */
	private File createCSRFile(Calendar now, String csrdir, String csrFilePrefix)
			throws MXException
	{

		final String METHOD = "createCSRFile"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

		String dateStr = "Unknown"; //$NON-NLS-1$
		File file;
		try
		{
			file = null;
			// In unique format.
			DateFormat dateFormatD = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
			dateStr = dateFormatD.format(now.getTime());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Date : " + dateStr);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "csrdir = " + csrdir
					+ " f = " + csrdir + csrFilePrefix + "_" + dateStr + ".txt");
			int index = csrdir.length();
			// An empty directory falls back to /tmp/ instead of the working directory.
			if (0 == index)
			{
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "No csrdir = "
						+ csrdir + " index = " + index);
				file = new File("/tmp/" + csrFilePrefix + "_" + dateStr + ".txt");
			}
			else
			{
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "csrdir = " + csrdir
						+ " csrdir.charAt(index-1) = " + csrdir.charAt(index - 1));
				// A separator is added only when the directory lacks a trailing one, avoiding a
				// doubled separator.
				if (csrdir.charAt(index - 1) == File.separatorChar)
				{
					file = new File(csrdir + csrFilePrefix + "_" + dateStr + ".txt");
				}
				else
				{
					file = new File(csrdir + File.separatorChar + csrFilePrefix
							+ "_" + dateStr + ".txt");
				}
			}

			if (!file.exists())
			{
				
				// False here means another process created the file between the check and this
				// call; the file is used either way.
				if(file.createNewFile())
				{
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
								"New file has been created. (f "+ file.getName()+")");
				}
				else
				{
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"File Already exists: (f "+ file.getName()+")");
				}
				
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD,
					"Create FileWriter for CSR file.");
			return file;
		}
		catch (Exception me)
		{
			// All Exception handlings are gathered in similar way!
			LogHelper.errorNote(LOGGER, CLASS, METHOD, " Error: When creating CSR File. " + me);
			// dateStr stays Unknown if formatting itself failed, so the message still carries a
			// date field.
			throw new MXSystemException("ctjzi", //$NON-NLS-1$
					"CTJZI4002E_MDC_INCORRECT_FILE_LOCATION", //$NON-NLS-1$
					new Object[]
					{ dateStr, (" MSG: " + me.getMessage()) }); //$NON-NLS-1$
		}
	}
}
