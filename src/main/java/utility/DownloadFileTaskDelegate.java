/*
 * Callbacks that supply a save path as a string and receive the downloaded files.
 */
package utility;

import java.io.File;
import java.util.ArrayList;

public interface DownloadFileTaskDelegate {
	public void downloadedFiles(ArrayList<File> files);
	public String pathForSavingFile();
}
