/*
 * Every getter resolves a resource name of one type in the app's own package through
 * Resources.getIdentifier, and all of them share one private helper.
 */
package com.soltalia.utl;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's code does not depend on the host app's R class.
 */
public class ResourceUtils {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 rather than throwing when nothing matches. For example, a
		// misspelt layout name gives 0, so callers must treat 0 as not found.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
