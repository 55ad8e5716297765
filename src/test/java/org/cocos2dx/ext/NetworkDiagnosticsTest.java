/*
 * Exercises TracerTask, which traces toward a host by ping one hop at a time and reports each Hop
 * to its listener, and NetworkChecker, which pings a host and hands the summary on according to
 * its type. process(true) works on its own thread, so the tracer tests wait on latches or join
 * that thread. processInfo is fed ping output lines directly to check the hop counts and when the
 * trace ends. Type 2 results are read back from the engine log, and type 3 results from a
 * MockWebServer that receives the posted report.
 */
package org.cocos2dx.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ping diagnostics and the ping-based traceroute. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosticsTest {

	@Test
	public void tracerReachesLoopbackTargetWithHopStatistics() throws Exception {
		// One-element array so the anonymous listener can keep the hop it was given; the latch
		// lets the test thread wait for the worker thread.
		final Hop[] seen = new Hop[1];
		final CountDownLatch found = new CountDownLatch(1);
		// Hop 1 toward loopback: the target answers at the first hop, so OnFindTarget fires and no
		// next task follows.
		TracerTask task = new TracerTask("127.0.0.1", 1);
		task.setEventListener(new TracerTask.OnTrackListener() {
			public void OnTracer(Hop hop) {
				seen[0] = hop;
			}

			public void OnFindTarget() {
				found.countDown();
			}
		});
		task.process(true);
		try {
			// Twenty seconds bounds the wait for the ping on the worker thread, so a failed trace
			// fails the test instead of hanging it.
			assertTrue(found.await(20, TimeUnit.SECONDS));
			assertNotNull(seen[0]);
			assertTrue(seen[0].isTarget());
			assertEquals(Hop.ICMP_RESPONSE.HIT, seen[0].getIcmpResponse());
			assertEquals("127.0.0.1", task.getResponseIp());
			assertEquals(1, seen[0].getRecvCount());
			assertTrue(seen[0].getHopInfoString().startsWith("Hop #1: 127.0.0.1 sent/recv: 1/1"));
			assertEquals(null, task.getNextTask());

			// 2 of 3 probes answered: the second got no reply
			task.processInfo("64 bytes from 127.0.0.1: icmp_seq=3 ttl=64 time=0.05 ms");
			// A reply with icmp_seq=3 counts three probes as sent and two as received, so one of
			// three is lost: 1 / 3 × 100 ≈ 33.33 percent.
			assertEquals(2, seen[0].getRecvCount());
			assertEquals(3, seen[0].getSentCount());
			assertEquals(100.0 / 3, seen[0].getLossPct(), 0.01);

			// the same task traces again
			final CountDownLatch again = new CountDownLatch(1);
			// The new listener replaces the first one, and the same task object must reach the
			// target a second time.
			task.setEventListener(new TracerTask.OnTrackListener() {
				public void OnTracer(Hop hop) {
				}

				public void OnFindTarget() {
					again.countDown();
				}
			});
			task.process(true);
			assertTrue(again.await(20, TimeUnit.SECONDS));

			// watching the hop: a new watch ends the one before it and keeps running
			TracerTask.mHopDict.put(1, task.getHop());
			task.process(false);
			// The first watch's thread is kept so the test can see it end once the second
			// process(false) starts, while the newer thread must still be alive 2.5 seconds later.
			Thread first = task.thread;
			Thread.sleep(500);
			task.process(false);
			first.join(5000);
			assertFalse(first.isAlive());
			Thread.sleep(2500);
			assertTrue(task.thread.isAlive());
		} finally {
			// stop ends the watch thread, which would otherwise keep running after the test.
			task.stop();
			TracerTask.clearHops();
		}
	}

	/** A target that answers no probe: the trace gives up after the last hop a traceroute tries. */
	@Test
	public void tracerStopsAtTheLastHop() {
		// Hop 30 with a reply line showing 0 received: no hop follows it, so getNextTask is null
		// without any ping being run.
		TracerTask last = new TracerTask("127.0.0.1", 30);
		last.processInfo("1 packets transmitted, 0 received, 100% packet loss, time 0ms");
		assertNull(last.getNextTask());
	}

	@Test
	public void tracerToAnUnresolvableHostEnds() throws Exception {
		// A name under .invalid never resolves; the test waits up to 20 seconds for the worker,
		// then a short pause, and expects no next task.
		TracerTask task = new TracerTask("no-such-host.invalid", 1);
		task.process(true);
		Thread thread = task.thread;
		thread.join(20000);
		Thread.sleep(200);
		assertNull(task.getNextTask());
	}

	@Test
	public void pingType2HandsItsSummaryToTheEngine() throws Exception {
		int before = EngineLog.lines().size();
		// run works on the test thread here, and the summary line is searched for right after it
		// returns.
		new NetworkChecker("u1", "127.0.0.1", 2).run();
		String line = EngineLog.find(before, "native nativeSetPingResult ");
		assertNotNull(line);
		assertTrue(line, line.contains("3 packets transmitted, 3 received, 0% packet loss"));
	}

	@Test
	public void pingType3PostsTheCdnResult() throws Exception {
		MockWebServer server = new MockWebServer();
		server.start();
		try {
			NetworkChecker checker = new NetworkChecker("u7", "127.0.0.1", 3);
			// The report address is replaced by reflection with the mock server's URL, keeping
			// three %s slots that run fills with the uid, the IP and the result.
			Field url = NetworkChecker.class.getDeclaredField("CDN_PING_RESULT_RECEIVE_URL");
			url.setAccessible(true);
			url.set(checker, server.url("/gameservice/CDNPingResult.php").toString()
					+ "?name=west&uidUrl=%s&pingIp=%s&pingResult=%s&version=4");
			checker.run();
			RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
			assertNotNull(request);
			assertEquals("POST", request.getMethod());
			String path = request.getPath();
			assertTrue(path, path.contains("uidUrl=u7&pingIp=127.0.0.1&pingResult="));
			// In the raw path the summary has its spaces removed and its comma and percent sign
			// percent-encoded; the decoded query value shows the same text as plain characters.
			assertTrue(path, path.contains("2received%2C0%25packetloss"));
			assertTrue(request.getRequestUrl().queryParameter("pingResult").contains("2received,0%packetloss"));
		} finally {
			server.shutdown();
		}
	}
}
