package org.cocos2dx.ext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/** Reads the lines the engine stand-in appends to the file named by ENGINE_LOG. */
public final class EngineLog {
	private EngineLog() {
	}

	public static List<String> lines() throws IOException {
		Path path = Paths.get(System.getenv("ENGINE_LOG"));
		return Files.exists(path) ? Files.readAllLines(path, StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}

	/** The first line, after the first skip lines, that starts with prefix; null when none. */
	public static String find(int skip, String prefix) throws IOException {
		List<String> all = lines();
		for (int i = skip; i < all.size(); i++)
			if (all.get(i).startsWith(prefix))
				return all.get(i);
		return null;
	}
}
