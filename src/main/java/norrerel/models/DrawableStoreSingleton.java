/*
 * Keeps one shared drawable list that callers set and read through static methods. The instance is
 * created on first access, the list is null until setDrawables is called, and the list reference
 * is stored without copying.
 */
package norrerel.models;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class DrawableStoreSingleton {

	private DrawableStoreSingleton() {
	}
	ArrayList<Drawable> drawables;
	
	private static DrawableStoreSingleton singleton;
	public static DrawableStoreSingleton singleton() {
		if(singleton == null)
			singleton = new DrawableStoreSingleton();
		return singleton;
	}
	
	public static void setDrawables(ArrayList<Drawable> d) {
		singleton().drawables = d;
	}
	
	public static ArrayList<Drawable> drawables() {
		return singleton().drawables;
	}
}
