/*
 * Android Service whose onBind returns null, so clients cannot bind to it; its Runnable's run
 * method is empty.
 */
package notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class PrivateMessageNotification extends Service 
{
	private Handler updaterHandler = new Handler();
	
	private Runnable updater = new Runnable()
	{
		@Override
		public void run() 
		{
			
		}
	};

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
}
