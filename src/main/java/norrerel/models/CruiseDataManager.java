/*
 * Holds the currently selected Cruise in one shared instance. getInstance creates the instance on
 * first use, so calling init first is not required.
 */
package norrerel.models;

public class CruiseDataManager {
	private static CruiseDataManager instance;

	/**
	 * Null until setSelectedCruise is called.
	 */
	private Cruise mSelectedCruise;

	public Cruise getSelectedCruise() {
		return mSelectedCruise;
	}

	public void setSelectedCruise(Cruise selectedCruise) {
		this.mSelectedCruise = selectedCruise;
	}

	public static void init(){
	   if(instance == null){
	    // Create the instance
	    instance = new CruiseDataManager();
	   }
	}

	public static CruiseDataManager getInstance(){
		CruiseDataManager ret;
		if(instance != null)
			ret = instance;
		else
		{
		   // Create the instance
			init();
		   ret = instance;
		}
	   return ret;
	}

	private CruiseDataManager() {
	    // Constructor hidden because this is a singleton
	}
}
