/*
 * Gives each test a fresh start. It nulls every static field in the listed classes whose type is
 * that class itself, so the next accessor builds a new instance. It also resets ParseStandIn and
 * makes AsyncTasks run inline.
 */
package norrerel;

import android.content.Context;

import com.parse.ParseStandIn;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import norrerel.dal.CruiseLineDAL;
import norrerel.dal.DefaultCruiseDAL;
import norrerel.dal.LocationsDAL;
import norrerel.dal.PortsDAL;
import norrerel.dal.SavedCruisesDAL;
import norrerel.models.CruiseDataManager;
import norrerel.models.ExcursionLocker;
import norrerel.models.ShipLocker;

/** Test start: singletons dropped, the Parse seed reloaded, AsyncTasks run in execute(). */
public class FreshApp {
	public static Context start() throws Exception {
		for (Class<?> c : new Class<?>[] { CruiseDataManager.class, ShipLocker.class, ExcursionLocker.class,
				CruiseLineDAL.class, LocationsDAL.class, PortsDAL.class, DefaultCruiseDAL.class, SavedCruisesDAL.class })
			for (Field f : c.getDeclaredFields())
				if (f.getType() == c) {
					f.setAccessible(true);
					// The fields are static, so null is the target object.
					f.set(null, null);
				}
		ParseStandIn.reset();
		// With Runnable::run as the executor, execute() does the background work on the calling
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return RuntimeEnvironment.getApplication();
	}
}
