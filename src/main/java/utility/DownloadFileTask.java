package utility;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Saves each URL's content under the delegate's folder, named after the URL's last part, and hands
 * the saved files to the delegate on the UI thread.
 */
public class DownloadFileTask extends AsyncTask<String, Void, ArrayList<File>> {
	DownloadFileTaskDelegate delegate;

	public DownloadFileTask(DownloadFileTaskDelegate d){
		delegate = d;
	}

	@Override
	protected ArrayList<File> doInBackground(String... urls) {
		ArrayList<File> files = new ArrayList<File>();
		for(String url : urls){
			Log.d("Norrerel", "downloading file from "+url);
			// The file is named after the URL's last part, so two URLs that end the same way write
			// to the same file.
			File file = new File(delegate.pathForSavingFile(), Utility.fileNameFromUrl(url));
			// Failed downloads are dropped, so the result can be shorter than the URL list.
			if(saveUrlToFile(url, file))
				files.add(file);
		}
		return files;
	}

	@Override
	protected void onPostExecute(ArrayList<File> files) {
		// This runs on the UI thread. The delegate gets the list even when it is empty.
		delegate.downloadedFiles(files);
	}

	private boolean saveUrlToFile(String url, File file)
	{
		try
		{
			InputStream is = new URL(url).openStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			// The loop ends when read returns 0 or -1.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.close();
			is.close();
			return true;
		}
		catch (Exception e)
		{
			// Any exception, including a malformed URL, is logged and reported as false.
			Log.e("Download Error", e.toString());
		}
		return false;
	}
}
