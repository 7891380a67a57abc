package com.yh.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

	@Test
	public void aTrackFileIsPostedToTheServerTheUrlSettingNames() throws Exception {
		final List<String> received = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("FileName") + " "
					+ new String(exchange.getRequestBody().readAllBytes()));
			byte[] answer = "{\"status\":\"success\"}".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		String release = UpLoader.releaseurl;
		File track = new File(RuntimeEnvironment.getApplication().getFilesDir(), "track.gps");
		try (FileOutputStream out = new FileOutputStream(track)) {
			out.write("22.5,114.0".getBytes());
		}
		try {
			UpLoader.releaseurl = "http://127.0.0.1:" + server.getAddress().getPort() + "/gps?phone=%s&owner=%s&did=%s";
			assertTrue(UpLoader.upload(RuntimeEnvironment.getApplication(), track.getPath(), "13800138000", "13900139000", "car1"));
		} finally {
			UpLoader.releaseurl = release;
			server.stop(0);
		}
		assertEquals(List.of("/gps?phone=13800138000&owner=13900139000&did=car1 track.gps 22.5,114.0"), received);
	}

	@Test
	public void aCommandsLongOutputIsReadWhileItStillWritesErrors() throws Exception {
		// stdout outgrows the pipe before stderr closes
		Future<String> result = Executors.newSingleThreadExecutor().submit(
				() -> CmdExecute.executeCmd(new String[] { "sh", "-c", "seq 30000; echo done >&2" }, true));
		String output = result.get(20, TimeUnit.SECONDS);
		assertTrue(output.startsWith("1\n2\n"));
		assertTrue(output.endsWith("\n30000\n"));
	}

	@Test
	public void aMissingSystemPropertyGivesTheCallersDefault() {
		assertEquals("-1", SystemTools.getprop("tcc.audio.monitor", "-1"));
	}
}
