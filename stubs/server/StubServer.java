// Stands in for the app's web servers (cell, CDMA and Wi-Fi lookups, logins, accounts, update check)
// and for the AMap geocoding and Baidu geoconv web APIs. Answers from the made-up data files beside it.
// Usage: java StubServer <data dir>. Listens on 127.0.0.1:80. A small front there rewrites each
// request line (the app sends raw spaces and non-ASCII bytes, which HttpServer refuses) and hands
// the request to the HttpServer on a free local port.
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Loads cell, Wi-Fi, account and setting rows from the data directory into static collections,
 * then answers each HTTP request with a plain text, JSON or HTML body chosen by the last path
 * segment in answer, turning any exception there into the body null. Each connection to the front
 * socket gets its own thread, which rewrites the request line and relays the exchange to the
 * internal HttpServer. Account lookups go through auth, which checks password and expiry and
 * counts lookups per day and account in counts; free lookups are counted per device the same way.
 * Registrations, renewals and logins change users and logins in memory only.
 */
public class StubServer {
	static class Place {
		String radio, mac, city, address;
		long mcc, mnc, lac, cell;
		double lat, lng, olat, olng;
		int radius;
	}

	static List<Place> cells = new ArrayList<>(), wifi = new ArrayList<>();
	static Map<String, String[]> users = new HashMap<>();	// id -> password, expiry, daily limit
	static Map<String, String> settings = new HashMap<>(), logins = new HashMap<>();
	static Map<String, Integer> counts = new HashMap<>();	// day + user or device -> lookups

	public static void main(String[] args) throws Exception {
		Path dir = Path.of(args.length > 0 ? args[0] : ".");
		for (String[] r : rows(dir.resolve("cells.txt"))) {
			Place p = place(r[5], r[6], r[7], r[8], r[9]);
			p.radio = r[0];
			p.mcc = num(r[1]);
			p.mnc = num(r[2]);
			p.lac = num(r[3]);
			p.cell = num(r[4]);
			cells.add(p);
		}
		for (String[] r : rows(dir.resolve("wifi.txt"))) {
			Place p = place(r[1], r[2], r[3], r[4], r[5]);
			p.mac = r[0];
			wifi.add(p);
		}
		for (String[] r : rows(dir.resolve("users.txt")))
			users.put(r[0], new String[] { r[1], r[2], r[3] });
		for (String[] r : rows(dir.resolve("settings.txt")))
			settings.put(r[0], r.length > 2 ? r[1] + "," + r[2] : r[1]);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body;
			try {
				body = answer(ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()));
			} catch (Exception e) {
				body = "null";
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json"
					: body.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		ServerSocket front = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("stub server on 127.0.0.1:80");
		while (true) {
			Socket s = front.accept();
			new Thread(() -> pass(s, port)).start();
		}
	}

	// Reads the request head, percent-encodes the target's unsafe bytes, sends it to HttpServer and
	// the whole reply back in one write.
	static void pass(Socket s, int port) {
		try (s; Socket b = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			String h = "";	// one char per byte (ISO-8859-1)
			while (!h.endsWith("\r\n\r\n")) {
				int c = in.read();
				if (c < 0)
					return;
				h += (char) c;
			}
			String[] lines = h.split("\r\n");
			String l = lines[0], t = l.substring(l.indexOf(' ') + 1, l.lastIndexOf(' '));
			StringBuilder out = new StringBuilder(l.substring(0, l.indexOf(' ') + 1));
			for (int i = 0; i < t.length(); i++) {
				char c = t.charAt(i);
				boolean esc = c == '%' && i + 2 < t.length() && Character.digit(t.charAt(i + 1), 16) >= 0 && Character.digit(t.charAt(i + 2), 16) >= 0;
				if (esc || c > ' ' && c < 127 && "%\"<>\\^`{|}[]#".indexOf(c) < 0)
					out.append(c);
				else
					out.append(String.format("%%%02X", (int) c));
			}
			out.append(l.substring(l.lastIndexOf(' '))).append("\r\n");
			for (int i = 1; i < lines.length; i++)
				if (!lines[i].toLowerCase().startsWith("connection:"))
					out.append(lines[i]).append("\r\n");
			out.append("Connection: close\r\n\r\n");
			b.getOutputStream().write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
			s.getOutputStream().write(b.getInputStream().readAllBytes());
		} catch (Exception e) {
			System.out.println("bad request: " + e);
		}
	}

	static String answer(String path, Map<String, String> q) {
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		System.out.println(path + " " + q);
		if (path.contains("/geoconv/"))
			return geoconv(q);
		String a;
		switch (name) {
		case "cell2gps_surveying.aspx":
			return gsmrec(find(q, ""));
		case "cell2gps_freelimit.aspx":
			return over("d:" + q.get("deviceid"), num(settings.get("freelimit"))) ? "freeoveruse" : gsmrec(find(q, ""));
		case "cell2gps_userid.aspx":
			return (a = auth(q)) != null ? a : gsmrec(find(q, ""));
		case "lte2gps_userid.aspx":
			return (a = auth(q)) != null ? a : gsmrec(find(q, "LTE"));
		case "cell2gps4global_userid.aspx": {
			if ((a = auth(q)) != null)
				return a;
			Place p = find(q, "");
			return p == null ? "null" : p.address + "," + f(p.olat) + "," + f(p.olng) + "," + p.radius;
		}
		case "mac2gps_userid.aspx":
			if ((a = auth(q)) != null)
				return a;
			for (Place p : wifi)
				if (p.mac.equals(q.getOrDefault("mac", "").replaceAll("[:-]", "").toLowerCase()))
					return f(p.lat) + "," + f(p.lng) + "," + f(p.olat) + "," + f(p.olng) + "," + p.address + "," + p.radius;
			return "null";
		case "android_login.aspx": {
			String[] u = users.get(q.get("id"));
			if (u == null || !u[0].equals(q.get("pw")))
				return "error";
			if (expired(u))
				return "expired";
			logins.put(q.get("id"), q.get("logintime"));
			return "true," + u[1];
		}
		case "checkloginstate.aspx": {
			String t = logins.get(q.get("id"));
			return t != null && !t.equals(q.get("logintime")) ? "false" : "true";
		}
		case "cellmap_cdma2gps_api.aspx": {
			long sid = num(q.get("sid")), nid = num(q.get("nid"));
			for (Place p : cells)
				if (p.radio.equals("CDMA") && p.cell == num(q.get("bid")) && (sid == -1 && nid == -1 || p.mnc == sid && p.lac == nid))
					return f(p.lat) + "," + f(p.lng) + "," + f(p.olat) + "," + f(p.olng) + "," + p.address + "," + p.radius;
			return "null";
		}
		case "a_cellmap_neigh_cells_detail_api.aspx":
		case "a_cellmap_cdma_neigh_cells_api.aspx": {
			if ((a = auth(q)) != null)
				return a;
			boolean cdma = name.contains("cdma");
			double lat = dbl(q.get("lat")), lng = dbl(q.get("lng"));
			List<Place> l = new ArrayList<>();
			for (Place p : cells)
				if ((cdma ? p.radio.equals("CDMA") : !p.radio.equals("CDMA") && p.mnc == num(q.get("mnc")))
						&& Math.abs(p.olat - lat) < 0.01 && Math.abs(p.olng - lng) < 0.01)
					l.add(p);
			l.sort(Comparator.comparingDouble(p -> Math.hypot(p.olat - lat, p.olng - lng)));
			return list(l, cdma ? "@" : ";", false);
		}
		case "cellmap_lac_api.aspx": {
			List<Place> l = new ArrayList<>();
			for (Place p : cells)
				if (!p.radio.equals("CDMA") && p.lac == num(q.get("lac")))
					l.add(p);
			return list(l, ";", true);
		}
		case "a_cellmap_city_cell_api.aspx":
		case "a_cellmap_city_bid_api.aspx": {
			if ((a = auth(q)) != null)
				return a;
			boolean cdma = name.contains("bid");
			List<Place> l = new ArrayList<>();
			for (Place p : cells)
				if (p.radio.equals("CDMA") == cdma && p.cell == num(q.get(cdma ? "bid" : "cell")) && p.address.contains(q.getOrDefault("city", "")))
					l.add(p);
			return list(l, ";", false);
		}
		case "cellmap_city_sid_api.aspx": {
			Set<String> s = new LinkedHashSet<>();
			for (Place p : cells)
				if (p.radio.equals("CDMA") && p.address.contains(q.getOrDefault("city", "")))
					s.add(p.mnc + "-" + p.lac);
			return q.get("city") + "," + s.size() + (s.isEmpty() ? "" : "," + String.join(",", s));
		}
		case "cellmapgsmrecord.aspx":
		case "cellmap4androidinitaboutview.aspx":
			return "ok";
		case "cellmapidregedit.aspx":
			if (users.containsKey(q.get("id")) || q.getOrDefault("id", "").isEmpty() || num(q.get("days")) < 0)
				return "error";
			users.put(q.get("id"), new String[] { "888888", LocalDate.now().plusDays(num(q.get("days"))).toString(), settings.get("newlimit") });
			return "ok";
		case "cellmapidrenew.aspx": {
			String[] u = users.get(q.get("id"));
			if (u == null || num(q.get("days")) < 0)
				return "error";
			u[1] = (expired(u) ? LocalDate.now() : LocalDate.parse(u[1])).plusDays(num(q.get("days"))).toString();
			return "ok";
		}
		case "cellmapupdateinfo.aspx":
			return settings.get("update");
		case "cellmapuseradmin.aspx":
			return page("账号管理", "账号状态、有效期和续费请联系管理员。");
		case "cellmappwrevise.aspx":
			return page("修改密码", "修改密码请联系管理员。");
		case "privacy.html":
			return page("隐私政策", "本应用只在查询时把基站编号发送到服务器。");
		case "regeo": {
			// Unlike AMap, which describes the actual spot, this gives the address and city of the
			// nearest loaded cell or Wi-Fi row, however far away, measured in raw degrees against
			// both its WGS-84 and GCJ-02 positions; the key parameter is never read.
			String[] ll = q.get("location").split(",");
			double lng = dbl(ll[0]), lat = dbl(ll[1]);
			Place best = null;
			double d = Double.MAX_VALUE;
			for (List<Place> l : List.of(cells, wifi))
				for (Place p : l) {
					double e = Math.min(Math.hypot(p.lat - lat, p.lng - lng), Math.hypot(p.olat - lat, p.olng - lng));
					if (e < d) {
						d = e;
						best = p;
					}
				}
			return "{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\",\"regeocode\":{\"formatted_address\":\"" + best.address
					+ "\",\"addressComponent\":{\"city\":\"" + best.city + "\"}}}";
		}
		case "geo":
			// An address that no data row contains gives count 0, where AMap would geocode any
			// real address. At most one match comes back: the first row whose address contains the
			// query, with its GCJ-02 point.
			for (List<Place> l : List.of(cells, wifi))
				for (Place p : l)
					if (p.address.contains(q.getOrDefault("address", "")))
						return "{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\",\"count\":\"1\",\"geocodes\":[{\"formatted_address\":\""
								+ p.address + "\",\"location\":\"" + f(p.olng) + "," + f(p.olat) + "\"}]}";
			return "{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\",\"count\":\"0\",\"geocodes\":[]}";
		default:
			return "null";
		}
	}

	// null when the account may look up; else "error" (unknown, wrong password, expired) or "overuse".
	static String auth(Map<String, String> q) {
		String[] u = users.get(q.get("userid"));
		if (u == null || !u[0].equals(q.get("password")) || expired(u))
			return "error";
		return over("u:" + q.get("userid"), num(u[2])) ? "overuse" : null;
	}

	static boolean over(String who, long limit) {
		return counts.merge(LocalDate.now() + who, 1, Integer::sum) > limit;
	}

	static boolean expired(String[] u) {
		return LocalDate.parse(u[1]).isBefore(LocalDate.now());
	}

	// A GSM/WCDMA/LTE/NR cell by mcc, mnc, lac and cell; rows of the radio prefer are taken first.
	static Place find(Map<String, String> q, String prefer) {
		Place hit = null;
		for (Place p : cells)
			if (!p.radio.equals("CDMA") && p.mcc == num(q.get("mcc")) && p.mnc == num(q.get("mnc"))
					&& p.lac == num(q.get("lac")) && p.cell == num(q.get("cell")) && (hit == null || p.radio.equals(prefer)))
				hit = p;
		return hit;
	}

	static String gsmrec(Place p) {
		return p == null ? "null" : f(p.lat) + "," + f(p.lng) + "," + f(p.olat) + "," + f(p.olng) + "," + p.address + "," + p.radius + ",db";
	}

	// Neighbour, city and LAC lists: lac,cell,lat,lng,olat,olng,address (sid first for CDMA).
	static String list(List<Place> l, String sep, boolean countFirst) {
		if (l.isEmpty())
			return "null";
		List<String> r = new ArrayList<>();
		for (Place p : l.subList(0, Math.min(30, l.size())))
			r.add((p.radio.equals("CDMA") ? p.mnc + "," : "") + p.lac + "," + p.cell + "," + f(p.lat) + "," + f(p.lng) + "," + f(p.olat) + "," + f(p.olng) + "," + p.address);
		return countFirst ? r.size() + sep + String.join(sep, r) : String.join(sep, r) + sep + r.size();
	}

	// from=6: spherical Mercator metres of a BD-09 point; to=5 answers BD-09, to=3 GCJ-02.
	static String geoconv(Map<String, String> q) {
		StringBuilder r = new StringBuilder();
		try {
			// The from parameter is never read, so every point is taken as Mercator metres. Any to
			// other than 3 gets BD-09 degrees, including to=6, for which Baidu answers in Mercator
			// metres. No ak key is checked, unlike Baidu, which requires one.
			for (String c : q.get("coords").split(";")) {
				String[] xy = c.split(",");
				double lng = Double.parseDouble(xy[0]) / 6378137 * 180 / Math.PI;
				double lat = (2 * Math.atan(Math.exp(Double.parseDouble(xy[1]) / 6378137)) - Math.PI / 2) * 180 / Math.PI;
				if ("3".equals(q.get("to"))) {
					double xp = Math.PI * 3000 / 180, x = lng - 0.0065, y = lat - 0.006;
					double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xp), th = Math.atan2(y, x) - 0.000003 * Math.cos(x * xp);
					lng = z * Math.cos(th);
					lat = z * Math.sin(th);
				}
				r.append(r.length() > 0 ? "," : "").append("{\"x\":").append(lng).append(",\"y\":").append(lat).append("}");
			}
		} catch (Exception e) {
			return "{\"status\":24,\"result\":[]}";
		}
		return "{\"status\":0,\"result\":[" + r + "]}";
	}

	static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

	static Place place(String lat, String lng, String radius, String city, String address) {
		Place p = new Place();
		p.lat = dbl(lat);
		p.lng = dbl(lng);
		p.radius = (int) num(radius);
		p.city = city;
		p.address = address;
		double[] g = gcj(p.lat, p.lng);
		p.olat = g[0];
		p.olng = g[1];
		return p;
	}

	static List<String[]> rows(Path file) throws Exception {
		List<String[]> r = new ArrayList<>();
		for (String l : Files.readAllLines(file, StandardCharsets.UTF_8))
			if (!l.isBlank() && !l.startsWith("#"))
				r.add(l.trim().split(",", -1));
		return r;
	}

	// Query values: percent-decoded as UTF-8; city and address were encoded in GB2312 (UTF-8 is taken too).
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int e = kv.indexOf('=');
				String k = (e < 0 ? kv : kv.substring(0, e)).toLowerCase(), v = e < 0 ? "" : kv.substring(e + 1);
				boolean gb = k.equals("city") || k.equals("address");
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int i = 0; i < v.length(); i++) {
					char c = v.charAt(i);
					if (c == '%' && i + 2 < v.length() && Character.digit(v.charAt(i + 1), 16) >= 0 && Character.digit(v.charAt(i + 2), 16) >= 0) {
						b.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
						i += 2;
					} else
						b.write(gb && c == '+' ? ' ' : c);
				}
				byte[] d = b.toByteArray();
				String s = new String(d, StandardCharsets.UTF_8);
				if (gb)
					try {
						s = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(d)).toString();
					} catch (CharacterCodingException x) {
						s = new String(d, Charset.forName("GBK"));
					}
				q.put(k, s);
			}
		return q;
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static String f(double d) {
		return String.format(Locale.ROOT, "%.6f", d);
	}

	// WGS-84 to GCJ-02 (Krasovsky ellipsoid), the transform of CellmapManager.FixGpsApi; outside China unchanged.
	static double[] gcj(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new double[] { lat, lng };
		double a = 6378245.0, ee = 0.00669342162296594323, pi = 3.14159265358979324;
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		dLat += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		dLat += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		dLat += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		dLng += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		dLng += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		dLng += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * pi, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat), sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
		return new double[] { lat + dLat, lng + dLng };
	}
}
