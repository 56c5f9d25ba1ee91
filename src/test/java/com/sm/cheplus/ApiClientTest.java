/*
 * Calls HttpActions and API directly, without any screen. It records callback events to check
 * their order and how replies turn into SVRInformation. It also checks that a login's session
 * carries over to later calls on the same API instance, and that replies with an error status give
 * their connection back. Replies come from the test server, or from a local HttpServer that always
 * fails.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sm.api.API;
import com.sm.api.EStamp;
import com.sm.bean.Discount;
import com.sm.bean.User;
import com.sm.net.HttpActions;
import com.sm.net.IBasicInterface;
import com.sm.net.INetWorkHandler;
import com.sm.net.SVRInformation;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.apache.http.HttpResponse;
import org.junit.Test;

/** The client's request and reply rules (HttpActions, APIAnalysis, the session), through API against the stand-in. */
public class ApiClientTest extends StandInTest {

	@Test
	public void httpActionsSendsOneJsonParamsValueBetweenStartAndFinish() throws Exception {
		HttpActions http = new HttpActions();
		List<String> events = new ArrayList<>();
		// A null value drops its key from the params JSON, and the remaining keys keep their
		// order, as the decoded string below shows.
		http.getMethodByJSONMode(server.baseUrl() + "&c=Yhq&a=lists", new String[] { "keyword", "comgid", "page" },
				new String[] { "望京 精洗", null, "1" }, recorder(events));
		assertEquals(List.of("start", "success", "finish"), events);

		// getmHttpGet exposes the last GET that was built, so the exact query can be checked.
		String query = http.getmHttpGet().getURI().getRawQuery();
		assertTrue(query, query.startsWith("m=wclientapi&c=Yhq&a=lists&params="));
		// 8 is the length of "&params=", so the substring is exactly the encoded JSON, which is
		// then decoded as UTF-8.
		String params = URLDecoder.decode(query.substring(query.indexOf("&params=") + 8), StandardCharsets.UTF_8);
		assertEquals("{\"keyword\":\"望京 精洗\",\"page\":\"1\"}", params);

		events.clear();
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Null key and value arrays are accepted. On a refused connection the handler gets error
		// instead of success, still between start and finish.
		http.getMethodByJSONMode("http://127.0.0.1:" + closed + "/api?m=x", null, null, recorder(events));
		assertEquals(List.of("start", "error", "finish"), events);
	}

	@Test
	public void repliesBecomeSvrInformationWithTheBeansOfEachShape() {
		API api = new API();
		// A wrong password gives a failed reply with the server's message and no result.
		SVRInformation failed = call(cb -> api.login("zhangsan", "wrong", cb));
		assertFalse(failed.isSuccess());
		assertEquals("用户名或密码错误", failed.getErrorMessage());
		assertNull(failed.getResult());

		// The discounts come back as an ArrayList<Discount> in the server's order, with their
		// fields filled in.
		ArrayList<Discount> deals = result(call(cb -> api.getDiscounts("", "", "", "5", "", "", 1, cb)));
		assertEquals(List.of("102", "106", "109"), deals.stream().map(Discount::getId).toList());
		assertEquals("0元洗车", deals.get(0).getTitle());
		assertEquals("望京洗车中心", deals.get(0).getStoreName());
		assertEquals("0", deals.get(0).getOurPrice());
		assertEquals("30", deals.get(0).getOldPrice());
	}

	@Test
	public void theSessionCookieCarriesALoginAcrossCalls() {
		API api = new API();
		// Before any login on this API instance, the server answers with MSG_NEED_LOGIN.
		SVRInformation before = call(cb -> api.getCollection(cb));
		assertFalse(before.isSuccess());
		assertEquals(EStamp.MSG_NEED_LOGIN, before.getErrorCode());
		assertEquals("请先登录", before.getErrorMessage());

		User user = result(call(cb -> api.login("13800138000", "123456", cb)));
		assertEquals("1", user.getId());
		assertEquals("zhangsan", user.getUserName());
		assertEquals("13800138000", user.getMobile());
		assertEquals("2", user.getUnReadCount());

		ArrayList<Discount> favs = result(call(cb -> api.getCollection(cb)));
		assertEquals(List.of("101", "103"), favs.stream().map(Discount::getId).toList());
		// A new API instance has no session, so it is refused again; the login holds only for the
		// instance that made it.
		assertFalse(call(cb -> new API().getCollection(cb)).isSuccess());
	}

	@Test
	public void errorRepliesGiveTheirPooledConnectionBack() throws Exception {
		// A local server that answers every request with status 500 and a short HTML body.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			byte[] page = "<html>服务器错误</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		failing.start();
		String url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/api?m=wclientapi";
		// One get and two post overloads; each must release its connection on an error status.
		List<BiConsumer<HttpActions, INetWorkHandler>> calls = List.of((h, r) -> h.get(url, r),
				(h, r) -> h.post(url, null, null, r), (h, r) -> h.post(url, null, null, null, r));
		try {
			// more requests than the client's pool holds per host (2), each of one client
			for (BiConsumer<HttpActions, INetWorkHandler> call : calls) {
				HttpActions http = new HttpActions();
				List<String> events = Collections.synchronizedList(new ArrayList<>());
				// Three requests run on one client on a separate thread. If a connection leaked,
				// the third would wait for a free one, join would give up after 5 s and the event
				// list would come up short.
				Thread requests = new Thread(() -> {
					for (int i = 0; i < 3; i++) {
						call.accept(http, recorder(events));
					}
				}, "requests");
				// Daemon, so a blocked request does not keep the JVM alive after the test.
				requests.setDaemon(true);
				requests.start();
				requests.join(5000);
				// Exactly three start, error, finish triples, in order, with no stray event.
				assertEquals(Collections.nCopies(3, List.of("start", "error", "finish")).stream().flatMap(List::stream).toList(), events);
			}
		} finally {
			failing.stop(0);
		}
	}

	private INetWorkHandler recorder(List<String> events) {
		return new INetWorkHandler() {
			@Override
			public void onSuccess(HttpResponse response) {
				events.add("success");
			}

			@Override
			public void onEvent(int event, Exception error) {
				// Anything unexpected, including onError without an exception, is recorded as ? so
				// the list comparison fails.
				events.add(event == onStart ? "start" : event == onFinish ? "finish" : event == onError && error != null ? "error" : "?");
			}
		};
	}

	/** The reply the call hands its callback (API calls run in the calling thread). */
	private static SVRInformation call(Consumer<IBasicInterface> request) {
		// A one-element array lets the callback store the reply. It stays null if the callback
		// never runs.
		SVRInformation[] reply = new SVRInformation[1];
		request.accept(new IBasicInterface() {
			@Override
			public void onReceiveResponse(SVRInformation svrMsg) {
				reply[0] = svrMsg;
			}

			@Override
			public void onEvent(int event, Exception e) {
			}
		});
		return reply[0];
	}

	@SuppressWarnings("unchecked")
	private static <T> T result(SVRInformation info) {
		// Fails with the server's error message when the reply is not a success. The cast is
		// unchecked, so a wrong T fails only where the value is used.
		assertTrue(info.getErrorMessage(), info.isSuccess());
		return (T) info.getResult();
	}
}
