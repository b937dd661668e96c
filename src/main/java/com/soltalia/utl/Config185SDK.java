/*
 * Loads four string settings from the assets file sdk185.properties into one shared instance,
 * which init builds and getInstance returns. getInstance gives null until init has run. A later
 * init call replaces the instance.
 */
package com.soltalia.utl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's settings, read from assets/sdk185.properties.
 */
public class Config185SDK {

	private static Config185SDK instance;

	private String channel;
	private String gameId;
	private String gameId185;
	private String showFloat;

	public static void init(Context context) {
		Properties properties = new Properties();
		// A missing or unreadable file is only logged and init still completes, so properties
		// stays empty and every getter then returns null.
		try (InputStream in = context.getAssets().open("sdk185.properties")) {
			// Read through a UTF-8 reader instead of Properties.load(InputStream), which would
			// decode the bytes as ISO-8859-1 and garble non-Latin values.
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Config185SDK config = new Config185SDK();
		config.channel = properties.getProperty("channel");
		config.gameId = properties.getProperty("gameid");
		config.gameId185 = properties.getProperty("gameid185");
		config.showFloat = properties.getProperty("showfloat");
		// The instance is published only after all four fields are set.
		instance = config;
	}

	public static Config185SDK getInstance() {
		return instance;
	}

	public String getChannel() {
		return channel;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameId185() {
		return gameId185;
	}

	public String getShowFloat() {
		return showFloat;
	}
}
