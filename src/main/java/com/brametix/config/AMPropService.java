/*
 * Loads a properties file from the data folder on the first getInstance call and answers PropType
 * keys from it, using each key's default when the key is unset. Every setString call rewrites the
 * whole file. Reads and writes of the shared Properties go through synchronized methods.
 */
package com.brametix.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;

/** The program's settings: <home>/brametix.properties, keys = PropType names. */
public class AMPropService {

	private static AMPropService instance;

	private final Properties props = new Properties();

	private AMPropService() {
		Path file = getPropFile();
		// A missing or unreadable file leaves the settings empty, so every key answers with its
		// default.
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				props.load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized AMPropService getInstance() {
		if (instance == null) {
			instance = new AMPropService();
		}
		return instance;
	}

	/** The data folder: system property brametix.home, default ${user.home}/.brametix. */
	public static Path getHomePath() {
		String home = System.getProperty("brametix.home");
		// An empty or absent brametix.home system property selects the .brametix folder under the
		// user's home.
		Path path = Utils.isEmpty(home) ? Paths.get(System.getProperty("user.home"), ".brametix") : Paths.get(home);
		try {
			// Creating the folder here lets save open the file inside it; a failure is only
			// printed.
			Files.createDirectories(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	private static Path getPropFile() {
		return getHomePath().resolve("brametix.properties");
	}

	public synchronized String getString(PropType type) {
		return props.getProperty(type.name(), type.getDefaultValue());
	}

	public boolean getBoolean(PropType type) {
		return Boolean.parseBoolean(getString(type));
	}

	public MediaType getMediaType() {
		try {
			// Any stored name that is not a MediaType constant falls back to Movie.
			return MediaType.valueOf(getString(PropType.Media_Type));
		} catch (IllegalArgumentException | NullPointerException e) {
			return MediaType.Movie;
		}
	}

	public synchronized void setString(PropType type, String value) {
		if (value == null) {
			props.remove(type.name());
		} else {
			props.setProperty(type.name(), value);
		}
		save();
	}

	private void save() {
		try (Writer writer = Files.newBufferedWriter(getPropFile(), StandardCharsets.UTF_8)) {
			props.store(writer, "BRAMETIX");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
