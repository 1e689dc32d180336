package alma.obsprep.bo.obsattachment;

import alma.entity.xmlbinding.obsattachment.DocumentLinkT;
import alma.obsprep.bo.obsattachment.data.DocumentLinkData;
import alma.obsprep.util.FileUtilities;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.StorageVolume;

import java.io.File;
import java.io.IOException;

public class DocumentLink extends DocumentLinkData {
	
	public static final String DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE = "DOCUMENTCLASS_LARGE_PROGRAM_SCIENCE_CASE";
	
	public DocumentLink(DocumentLinkT dblT) {
		super(dblT);
	}
	

	
	/**
	 * Set the DocumentLink's {@link File}.
	 * 
	 * WARNING : The following actions will be performed :
	 * - a copy of file to a tmp directory which name will be set as FileName (see {@link #getCacheFile()}) 
	 * - the file size of the set file  
	 *   
	 * @param file
	 * @throws IOException
	 */
	public void setFile(File file) throws IOException {
		this.setFile(file, guessFileType(file));
	}

	private String guessFileType(File file) { // TODO guess type.
		return FILETYPE_APPLICATION_PDF;
	}

	/**
	 * Set the DocumentLink's {@link File}.
	 * 
	 * WARNING : The following actions will be performed :
	 * - a copy of file to a tmp directory which name will be set as FileName (see {@link #getCacheFile()}) 
	 * - the file size of the set file  
	 *   
	 * @param file
	 * @param fileType
	 * @throws IOException
	 */
	public void setFile(File file, String fileType) throws IOException {

		// The name must be set before getCacheFile() is called, because the cache path is built
		// from getFileName().
		super.setFileName(file.getName());
		super.setFileType(fileType);
		// The size is taken from the source file as given, in bytes, before any copy is made.
		super.setFileSize(StorageVolume.createStorageVolume(file.length(), StorageVolume.UNIT_B));

		// Files already in the tmp directory are not copied onto themselves; a bare name with no
		// parent directory never matches, so it is copied.
		if (! FileUtilities.getTmpDir().getAbsolutePath().equals(file.getParent())) {
			File dest = getCacheFile();
			dest.deleteOnExit();
			MiscUtils.copyFile(file, dest, false);
		}
	}

	
	/**
	 * The path depends only on the file name, so links with equal file names share one cache file.
	 */
	public File getCacheFile() throws IOException {
		File tmpFile = null;
		tmpFile = new File(FileUtilities.getTmpDir().getAbsolutePath(), getFileName());
		tmpFile.deleteOnExit();
		return tmpFile;
	}

	public File getTemporaryFileToView() throws IOException {
		File dest = getCacheFile();

		String name = FileUtilities.getBasename(dest);
		// File.createTempFile rejects prefixes under three characters, so short names are padded,
		// e.g. "ab" becomes "ab_tmp".
		if (name.length() <= 3) name = name + "_tmp";
		// A fresh uniquely named copy is returned on each call, leaving the cache file itself
		// untouched.
		File tmpFile = File.createTempFile(name, "." + FileUtilities.getExtension(dest));
		MiscUtils.copyFile(dest, tmpFile, false);
		tmpFile.deleteOnExit();
		return tmpFile;
	}


}
