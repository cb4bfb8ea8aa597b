package com.Xt.cangmangeCartoon;

import java.io.File;

import stub.ContentServer;

/** Starts the stand-in content server on a free port of 127.0.0.1 and points the JVM's proxy at it. */
public class StubServer {

	public static ContentServer start() throws Exception {
		ContentServer server = new ContentServer(new File("stubs/server/data"));
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}
}
