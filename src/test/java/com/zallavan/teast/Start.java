package com.zallavan.teast;

import com.zallavan.teast.stub.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start example: starts the stub server on 127.0.0.1, points server.url at it and runs
 * StartScreen, which launches the launcher activity under Robolectric.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("server.url", server.url());
		Result result = JUnitCore.runClasses(StartScreen.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		// Robolectric leaves a non-daemon thread behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
