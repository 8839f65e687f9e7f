/*
 * Stand-in for the company's servers, which can't be had here. It plays, on this machine's
 * loopback, the XML-RPC server that RPCHelper calls and the dispatch server that KeepAliveService
 * keeps a link to. Its state lives in memory; its drivers and places come from standin.properties.
 *
 * Run: StandInServer <xml-rpc port> <dispatch port>, then give call offers on standard input, one
 * a line of tab-separated fields, e.g. seq=101<TAB>distance=1234<TAB>range=2<TAB>callplace=강남역/1번출구<TAB>telephone=01012345678
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

public class StandInServer {

	private final Properties data = new Properties();
	/** device number to the driver id logged in on it */
	private final Map<String, String> logins = new HashMap<>();
	private final Map<String, String> push = new HashMap<>();
	private final Map<String, String> registrations = new HashMap<>();
	/** offered calls by seq, each with the driver's device that caught it once caught */
	private final Map<String, Map<String, String>> offers = new HashMap<>();
	private final Map<String, String> caughtBy = new HashMap<>();
	/** orders by device, oldest first, each as the struct recentOrdersearch returns */
	private final Map<String, List<Map<String, Object>>> orders = new HashMap<>();
	private final List<Link> links = new ArrayList<>();
	/** every line the dispatch link received, as device + ": " + line */
	public final List<String> received = new ArrayList<>();

	private final WebServer web;
	private final ServerSocket dispatch;

	public StandInServer(int rpcPort, int dispatchPort) throws IOException {
		data.load(new InputStreamReader(StandInServer.class.getResourceAsStream("standin.properties"), StandardCharsets.UTF_8));
		InetAddress loopback = InetAddress.getLoopbackAddress();
		web = new WebServer(rpcPort, loopback);
		web.getXmlRpcServer().setHandlerMapping(new XmlRpcHandlerMapping() {
			@Override
			public XmlRpcHandler getHandler(String name) {
				return new XmlRpcHandler() {
					@Override
					public Object execute(XmlRpcRequest request) throws XmlRpcException {
						Object[] params = new Object[request.getParameterCount()];
						for (int i = 0; i < params.length; i++)
							params[i] = request.getParameter(i);
						return call(request.getMethodName(), params);
					}
				};
			}
		});
		web.start();
		dispatch = new ServerSocket(dispatchPort, 50, loopback);
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLinks();
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int rpcPort() {
		return web.getPort();
	}

	public int dispatchPort() {
		return dispatch.getLocalPort();
	}

	public void stop() throws IOException {
		web.shutdown();
		dispatch.close();
		synchronized (this) {
			for (Link link : links)
				link.socket.close();
		}
	}

	/* ---------------------------------------------- XML-RPC ---------------------------------------------- */

	synchronized Object call(String method, Object[] p) throws XmlRpcException {
		String device = (String) p[0];
		switch (method) {
		case "devicecheck":
			return logins.containsKey(device);
		case "login":
			String id = decode(p[1]);
			String password = data.getProperty("driver." + id);
			if (password == null)
				return "등록되지 않은 아이디입니다.";
			if (!password.equals(decode(p[2])))
				return "비밀번호가 틀렸습니다.";
			logins.put(device, id);
			return "success";
		case "delete":
			logins.remove(device);
			return true;
		case "usercheck":
			Map<String, Object> user = new HashMap<>();
			user.put("push", push.containsKey(device) ? push.get(device) : "0");
			return user;
		case "push":
		case "nopush":
			push.put(device, method.equals("push") ? "1" : "0");
			return true;
		case "registration":
			registrations.put(device, (String) p[1]);
			return true;
		case "ordersearch":
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> order : ordersOf(device)) {
				if (!order.get("alloc_date").toString().startsWith((String) p[1]))
					continue;
				Map<String, Object> row = new HashMap<>();
				row.put("givendate", order.get("alloc_date"));
				row.put("giventime", order.get("alloc_time"));
				row.put("status", order.get("alloc_status").equals("5") ? "취소" : "완료");
				row.put("callplace", order.get("callplace"));
				rows.add(row);
			}
			Map<String, Object> found = new HashMap<>();
			found.put("listdata", rows.toArray());
			return found;
		case "recentOrdersearch":
			List<Map<String, Object>> mine = ordersOf(device);
			List<Object> places = new ArrayList<>();
			for (String key : data.stringPropertyNames()) {
				if (!key.startsWith("place."))
					continue;
				Map<String, Object> place = new HashMap<>();
				place.put("name", key.substring("place.".length()));
				place.put("pre_index", data.getProperty(key));
				places.add(place);
			}
			Map<String, Object> recent = new HashMap<>();
			recent.put("listdata", mine.isEmpty() ? new Object[0] : new Object[] { mine.get(mine.size() - 1) });
			recent.put("pre_index", places.toArray());
			return recent;
		default:
			throw new XmlRpcException("no such method: " + method);
		}
	}

	public synchronized String registrationOf(String device) {
		return registrations.get(device);
	}

	private List<Map<String, Object>> ordersOf(String device) {
		if (!orders.containsKey(device))
			orders.put(device, new ArrayList<Map<String, Object>>());
		return orders.get(device);
	}

	private static String decode(Object value) {
		try {
			return URLDecoder.decode((String) value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/* ---------------------------------------------- dispatch link ---------------------------------------------- */

	private class Link {
		final Socket socket;
		final Writer out;
		String device = "";

		Link(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void send(Map<String, String> fields) {
			StringBuilder line = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet())
				line.append(line.length() == 0 ? "" : "\t").append(field.getKey()).append('=').append(field.getValue());
			try {
				out.write(line + "\n");
				out.flush();
			} catch (IOException e) {
			}
		}
	}

	private void acceptLinks() {
		while (!dispatch.isClosed()) {
			try {
				final Link link = new Link(dispatch.accept());
				synchronized (this) {
					links.add(link);
				}
				Thread reader = new Thread(new Runnable() {
					@Override
					public void run() {
						read(link);
					}
				});
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
			}
		}
	}

	private void read(Link link) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(link.socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null)
				received(link, fields(line), line);
		} catch (IOException e) {
		}
		synchronized (this) {
			links.remove(link);
		}
	}

	private synchronized void received(Link link, Map<String, String> ping, String line) {
		link.device = ping.containsKey("device") ? ping.get("device") : link.device;
		received.add(link.device + ": " + line);
		System.out.println("dispatch < " + link.device + ": " + line);

		String seq = ping.get("seq");
		Map<String, String> answer = new LinkedHashMap<>();
		switch (String.valueOf(ping.get("action"))) {
		case "gps":
			String[] position = String.valueOf(ping.get("latlng")).split("\\|");
			answer.put("distance", position.length == 2 && isNumber(position[0]) && isNumber(position[1]) ? "999999999" : "9999999");
			break;
		case "accept":
			if (offers.containsKey(seq) && !caughtBy.containsKey(seq)) {
				caughtBy.put(seq, link.device);
				ordersOf(link.device).add(order(offers.get(seq), link.device));
				answer.put("distance", "88888");
				answer.put("seq", seq);
			} else {
				answer.put("distance", "99999");
				answer.put("message", "다른 기사님이 먼저 배차받았습니다.");
			}
			break;
		case "cancel":
			for (Map<String, Object> order : ordersOf(link.device)) {
				if (order.get("receive_seq").equals(seq)) {
					order.put("alloc_status", "5");
					order.put("cancel_yn", "Y");
					answer.put("distance", "99999");
					answer.put("message", "콜이 취소되었습니다.");
				}
			}
			break;
		default:
			// hello, ready, ride and sms are recorded only
		}
		if (!answer.isEmpty())
			link.send(answer);
	}

	private Map<String, Object> order(Map<String, String> offer, String device) {
		Date now = new Date();
		Map<String, Object> order = new HashMap<>();
		order.put("receive_date", offer.get("date"));
		order.put("receive_time", offer.get("time"));
		order.put("receive_seq", offer.get("seq"));
		order.put("cusseq", "");
		order.put("cusid", "");
		order.put("cusname", "");
		order.put("telephone", offer.get("telephone"));
		order.put("callsi", "");
		order.put("calldong", "");
		order.put("callplace", offer.get("callplace"));
		order.put("drvseq", logins.containsKey(device) ? logins.get(device) : "");
		order.put("drvno", "");
		order.put("alloc_date", new SimpleDateFormat("yyyyMMdd").format(now));
		order.put("alloc_time", new SimpleDateFormat("HH:mm:ss").format(now));
		order.put("alloc_status", "1");
		order.put("cancel_yn", "N");
		order.put("cancel_reason", "");
		order.put("agtid", "");
		return order;
	}

	/** Offers a call to every connected driver; date, time and pre_index are filled in when missing. */
	public synchronized void offer(String line) {
		Map<String, String> offer = fields(line);
		Date now = new Date();
		String place = String.valueOf(offer.get("callplace")).replaceAll("#", "").split("/")[0];
		offer.putIfAbsent("date", new SimpleDateFormat("yyyyMMdd").format(now));
		offer.putIfAbsent("time", new SimpleDateFormat("HH:mm:ss").format(now));
		offer.putIfAbsent("pre_index", data.getProperty("place." + place, ""));
		offers.put(offer.get("seq"), offer);
		for (Link link : links)
			link.send(offer);
	}

	private static Map<String, String> fields(String line) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String field : line.split("\t")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				fields.put(field.substring(0, eq), field.substring(eq + 1));
		}
		return fields;
	}

	private static boolean isNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("XML-RPC on 127.0.0.1:" + server.rpcPort() + ", dispatch on 127.0.0.1:" + server.dispatchPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null)
			if (!line.trim().isEmpty())
				server.offer(line);
		server.stop();
	}
}
