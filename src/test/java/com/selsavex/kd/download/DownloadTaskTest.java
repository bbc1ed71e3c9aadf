/*
 * Runs DownloadTask against a local HttpServer on a free port that serves a fixed 700 KiB random
 * file at one path. One test checks that the constructor learns the size, that download writes the
 * exact bytes as app.apk, and that the full length is among the reported progress values. The
 * other checks that an unknown path makes the constructor throw.
 */
package com.selsavex.kd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private final byte[] file = new byte[700 * 1024];

	@Before
	public void serve() throws Exception {
		// A fixed seed gives the same bytes on every run, so a failure repeats.
		new Random(7).nextBytes(file);
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/app.apk", ex -> {
			// Sending the exact length sets the Content-Length header, which the test expects
			// getTotalSize to match.
			ex.sendResponseHeaders(200, file.length);
			OutputStream out = ex.getResponseBody();
			out.write(file);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void savesTheWholeFileAndReportsProgress() throws Exception {
		// The folder is not created beforehand, so the task must create it for the read below to
		// succeed.
		File dir = new File(tmp.getRoot(), "downloads");
		DownloadTask task = new DownloadTask(url("/files/app.apk"), dir);
		assertEquals(file.length, task.getTotalSize());
		final List<Integer> progress = new ArrayList<Integer>();
		int size = task.download(RuntimeEnvironment.getApplication(), progress::add);
		assertEquals(file.length, size);
		assertArrayEquals(file, Files.readAllBytes(new File(dir, "app.apk").toPath()));
		assertTrue(progress.contains(file.length));
	}

	@Test
	public void aMissingFileFailsInTheConstructor() {
		try {
			// The server has no context for this path, so it answers 404. The test expects the
			// constructor to turn that into a RuntimeException.
			new DownloadTask(url("/files/none.apk"), tmp.getRoot());
			fail("expected the constructor to throw");
		} catch (RuntimeException expected) {
		}
	}
}
