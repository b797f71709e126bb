/*
 * Hands out the app's single private SharedPreferences store, reachable from an Application or an
 * Activity, along with an editor for writing to it.
 */
package GeneralFunction.preferences;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private static final String PREF_KEY = "com.ability.wearablecam";

	public static SharedPreferences getPreferences(Application app) {
		return app.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getPreferences(Activity act) {
		// Goes through the Application, so an Activity gets the same store as the Application
		// overload.
		return act.getApplication().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor getEditor(Application app) {
		return app.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit();
	}
}
