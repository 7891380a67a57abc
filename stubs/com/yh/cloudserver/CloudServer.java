/*
 * Stand-in for the maker's cloud server: a server that commands other machines, so a plain stand-in
 * and not a rebuild. It listens on 127.0.0.1 at the port given, reads and writes the app's own
 * frames with Pkg/PkgParser, keeps in memory what the app sent (phones and uids, cars and bindings,
 * family members, addresses sent to phones or cars, GPS points) and answers each command from that
 * store with the reply its handlers parse. An SMS code is printed on the console instead of sent.
 * The GPS upload (UpLoader.releaseurl) is served over HTTP on the next port; its file holds one
 * point a line, "lng,lat,yyyy-MM-dd HH:mm:ss" (lines starting with @ or % are skipped). There too,
 * UpdateManager's version.get and version.download answer from the releases published to
 * version.post?type=client|device&id=<package or hardware id>&versionUuid=&version=&updateContent=
 * with the package as the body.
 *
 *   mvn -q compile exec:java -Dexec.mainClass=com.yh.cloudserver.CloudServer -Dexec.arguments=9911
 */
package com.yh.cloudserver;

import static com.yh.carcontrol.model.data.ServiceProtocalParam.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public class CloudServer {
	/** Brands and their series; ids are the 1-based index, and brand id * 100 + index for a series. */
	static final String BRANDS = "宝马:3系,5系,X5;奔驰:C级,E级,S级;奥迪:A4L,A6L,Q5;劳斯莱斯:古思特,幻影";
	/** Regions (name:initial) and their after-sales stores, numbered the same way. */
	static final String REGIONS = "北京:B:朝阳店,海淀店,丰台店;上海:S:浦东店,徐汇店;广东:G:广州天河店,深圳南山店";

	public final int port;
	public final int httpPort;
	private final Map<String, Integer> uids = new HashMap<String, Integer>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Car> cars = new HashMap<String, Car>();
	/** phone -> did -> time of its last bind */
	private final Map<String, Map<String, Long>> visits = new HashMap<String, Map<String, Long>>();
	private final List<Address> addresses = new ArrayList<Address>();
	/** did -> points {time, lng, lat}, in time order */
	private final Map<String, List<String[]>> gps = new HashMap<String, List<String[]>>();
	private final Map<String, Conn> online = new HashMap<String, Conn>();
	/** type:id -> its latest release, as RemoteVersion's JSON; id:versionUuid -> its package */
	private final Map<String, JSONObject> releases = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> packages = new HashMap<String, byte[]>();
	private final Random random = new Random();

	static class Car {
		String did, owner, brand = "", series = "", area = "", num = "";
		int id, brandId, seriesId, mileage, region, store;
		long seen;
		final List<Member> family = new ArrayList<Member>();

		Member member(String phone, int uid) {
			for (Member m : family) {
				if (m.phone.equals(phone) || m.uid == uid) {
					return m;
				}
			}
			return null;
		}
	}

	static class Member {
		int uid, friendSee;
		String phone, name;
	}

	static class Address {
		String to, contents, sendTime;
		boolean delivered;
	}

	public static void main(String[] args) throws IOException {
		CloudServer server = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 9911);
		System.out.printf("cloud stand-in on 127.0.0.1:%d, GPS upload and releases on http://127.0.0.1:%d/%n",
				server.port, server.httpPort);
	}

	/** Port 0 takes free ports for both listeners. */
	public CloudServer(int port) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		final ServerSocket serverSocket = new ServerSocket(port, 50, local);
		this.port = serverSocket.getLocalPort();
		HttpServer http = HttpServer.create(new InetSocketAddress(local, port == 0 ? 0 : port + 1), 0);
		http.createContext("/", this::upload);
		http.createContext("/version.", this::release);
		http.start();
		httpPort = http.getAddress().getPort();
		new Thread("CloudServer") {
			public void run() {
				try {
					while (true) {
						new Conn(serverSocket.accept()).start();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** One app connection: reads frames, answers them, and is where pushes to its phone go. */
	class Conn extends Thread {
		final Socket socket;
		String phone;

		Conn(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				int previous = 0;
				for (int b; (b = in.read()) >= 0; previous = b) {
					if (previous != 0xfa || b != 0xfb) {
						continue; // keep-alive text and other bytes between frames
					}
					int length = in.readInt();
					byte[] frame = new byte[length + 8];
					ByteBuffer.wrap(frame).putShort((short) 0xfafb).putInt(length);
					in.readFully(frame, 6, length + 2);
					try {
						handle(this, PkgParser.parsers(frame));
					} catch (RuntimeException e) {
						System.out.println("bad frame or fields: " + e);
					}
					b = 0;
				}
			} catch (IOException | RuntimeException e) {
				System.out.println("connection ended: " + e);
			}
			synchronized (CloudServer.this) {
				online.remove(phone, this);
			}
		}

		synchronized void send(int cmd, int status, Object json) {
			Pkg pkg = Pkg.rawPkg();
			pkg.cmd = cmd;
			pkg.put((byte) status);
			pkg.put(JSON.toJSONString(json));
			try {
				socket.getOutputStream().write(PkgParser.parsers(pkg));
			} catch (IOException e) {
				System.out.println("send failed: " + e);
			}
		}
	}

	static JSONObject json(Object... keysAndValues) {
		JSONObject object = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return object;
	}

	/** The body of an error reply, as BaseFragment reads it: "error" holds JSON text with "desc". */
	static JSONObject error(String desc) {
		return json("error", json("desc", desc).toJSONString());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	int uid(String phone) {
		if (!uids.containsKey(phone)) {
			uids.put(phone, uids.size() + 1);
		}
		return uids.get(phone);
	}

	Car car(String did) {
		Car car = cars.get(did);
		if (car == null) {
			car = new Car();
			car.did = did;
			car.id = cars.size() + 1;
			cars.put(did, car);
		}
		return car;
	}

	Map<String, Long> visits(String phone) {
		if (!visits.containsKey(phone)) {
			visits.put(phone, new HashMap<String, Long>());
		}
		return visits.get(phone);
	}

	List<String[]> gps(String did) {
		if (!gps.containsKey(did)) {
			gps.put(did, new ArrayList<String[]>());
		}
		return gps.get(did);
	}

	/** A phone is on one connection at a time: the one it had before is told it was logged off. */
	void attach(Conn conn, String phone) {
		if (conn.phone != null) {
			online.remove(conn.phone, conn);
		}
		conn.phone = phone;
		Conn before = online.put(phone, conn);
		if (before != null && before != conn) {
			before.send(CMD_UC_FORCESOFF, 1, error("用户在其他设备登陆"));
		}
	}

	/** Pushes the addresses not yet delivered to a phone that is online. */
	void push(String phone) {
		Conn conn = online.get(phone);
		if (conn == null) {
			return;
		}
		JSONArray list = new JSONArray();
		for (Address address : addresses) {
			if (!address.delivered && address.to.equals(phone)) {
				address.delivered = true;
				list.add(json("contents", address.contents, "sendtime", address.sendTime));
			}
		}
		if (!list.isEmpty()) {
			conn.send(CMD_UC_RECEIVE_ADDRESS, 0, list);
		}
	}

	JSONObject carJson(Car car, int isOwner, int friendSee, Long conntime) {
		return json("id", car.id, "brand", car.brand, "brandid", car.brandId, "conntime",
				conntime == null ? 0 : conntime, "did", car.did, "isfriendsee", friendSee, "isonline",
				System.currentTimeMillis() - car.seen < 30000, "isowner", isOwner, "mileage", car.mileage,
				"series", car.series, "seriesid", car.seriesId, "title", json("area", car.area, "num", car.num));
	}

	/** The car list of a phone: cars it owns or may use as family, and the cars it has visited. */
	JSONObject carList(String phone) {
		JSONArray mine = new JSONArray();
		JSONArray conneds = new JSONArray();
		int uid = uid(phone);
		for (Car car : cars.values()) {
			Member member = car.member(phone, -1);
			Long conntime = visits(phone).get(car.did);
			if (phone.equals(car.owner) || member != null) {
				mine.add(carJson(car, member == null ? 1 : 0, member == null ? 0 : member.friendSee, conntime));
			} else if (conntime != null) {
				conneds.add(carJson(car, 0, 0, conntime));
			}
		}
		return json("uid", uid, "cars", json("mycars", mine, "conneds", conneds));
	}

	/**
	 * Parent -1: the groups of a dictionary (its first column, and the second as {@code extra});
	 * else the names in {@code column} of the group with that id.
	 */
	static JSONArray entries(String dictionary, int parent, int column, String extra) {
		String[] groups = dictionary.split(";");
		JSONArray list = new JSONArray();
		if (parent == -1) {
			for (int i = 0; i < groups.length; i++) {
				String[] fields = groups[i].split(":");
				JSONObject entry = json("id", i + 1, "name", fields[0]);
				if (extra != null) {
					entry.put(extra, fields[1]);
				}
				list.add(entry);
			}
		} else if (parent >= 1 && parent <= groups.length) {
			String[] names = groups[parent - 1].split(":")[column].split(",");
			for (int i = 0; i < names.length; i++) {
				list.add(json("id", parent * 100 + i + 1, "name", names[i]));
			}
		}
		return list;
	}

	static String name(JSONArray entries, int id) {
		for (Object entry : entries) {
			if (((JSONObject) entry).getIntValue("id") == id) {
				return ((JSONObject) entry).getString("name");
			}
		}
		return "";
	}

	synchronized void handle(Conn conn, Pkg pkg) {
		String fields = pkg.fields.toString();
		System.out.printf("cmd 0x%X %s%n", pkg.cmd, fields.length() > 120 ? fields.substring(0, 120) + "..." : fields);
		Object reply = json();
		Car car;
		Member member;
		switch (pkg.cmd) {
		case CMD_SEND_TICK: // also hands a phone the addresses it was sent while away
			if (!pkg.getStr(0).isEmpty()) {
				attach(conn, pkg.getStr(0));
			}
			if (!pkg.getStr(2).isEmpty()) {
				car = car(pkg.getStr(2));
				car.seen = System.currentTimeMillis();
				car.mileage = pkg.getStr(3).matches("\\d+") ? Integer.parseInt(pkg.getStr(3)) : car.mileage;
			}
			conn.send(pkg.cmd, 0, reply);
			push(pkg.getStr(0));
			return;
		case CMD_UC_SEND_VERCODE:
			String phone = pkg.getStr(0);
			// the app fills in the last four digits itself for numbers starting with 852
			String code = phone.startsWith("852") && phone.length() >= 4 ? phone.substring(phone.length() - 4)
					: String.format("%04d", random.nextInt(10000));
			codes.put(phone, code);
			System.out.printf("SMS code for %s: %s%n", phone, code);
			break;
		case CMD_UC_Verif_VerCode:
			if (!pkg.getStr(1).equals(codes.get(pkg.getStr(0)))) {
				reply = error("验证码错误");
				break;
			}
			codes.remove(pkg.getStr(0));
			attach(conn, pkg.getStr(0));
			reply = json("uid", uid(pkg.getStr(0)), "username", pkg.getStr(0));
			break;
		case CMD_UC_CHANGE_USERNAME_PHONE:
			car = car(pkg.getStr(2));
			if (!pkg.getStr(3).equals(codes.remove(pkg.getStr(1)))) {
				reply = error("验证码错误");
			} else if (car.owner != null && !car.owner.equals(pkg.getStr(0))) {
				reply = error("原车主号码不正确");
			} else {
				car.owner = pkg.getStr(1);
				car.family.remove(car.member(car.owner, -1));
				reply = json("type", pkg.getInt(4));
			}
			break;
		case CMD_UC_BIN_CAR:
			car = car(pkg.getStr(1));
			car.owner = car.owner == null ? pkg.getStr(0) : car.owner;
			visits(pkg.getStr(0)).put(car.did, System.currentTimeMillis());
			reply = carList(pkg.getStr(0));
			break;
		case CMD_UC_GET_CAR_LIST:
			reply = carList(pkg.getStr(0));
			break;
		case CMD_UC_DEL_ACCESS_CAR:
			reply = visits(pkg.getStr(0)).remove(pkg.getStr(1)) != null ? reply : error("车辆不存在");
			break;
		case CMD_UC_POST_GPS_OTHER: // to a car's did or to a phone
			Address address = new Address();
			address.to = pkg.getStr(0);
			address.contents = pkg.getStr(1);
			address.sendTime = now();
			addresses.add(address);
			conn.send(pkg.cmd, 0, reply);
			push(address.to);
			return;
		case CMD_UC_CHECK_PHONE_ONLINE:
			JSONArray states = new JSONArray();
			for (Object tel : JSON.parseArray(pkg.getStr(0))) {
				states.add(json("username", tel, "isonline", online.containsKey(tel)));
			}
			reply = states;
			break;
		case CMD_UC_USER_MANAGER:
			car = car(pkg.getStr(1));
			JSONArray owner = new JSONArray();
			JSONArray relatives = new JSONArray();
			if (car.owner != null) {
				owner.add(json("nickname", "", "username", car.owner, "uid", uid(car.owner), "isowner", 1));
			}
			for (Member m : car.family) {
				relatives.add(json("nickname", m.name, "username", m.phone, "uid", m.uid, "isowner", 0,
						"isfriendsee", m.friendSee));
			}
			reply = json("users", json("owner", owner, "relatives", relatives));
			break;
		case CMD_UC_ADD_RELATIVE:
			car = car(pkg.getStr(3));
			if (pkg.getStr(2).equals(car.owner) || car.member(pkg.getStr(2), -1) != null) {
				reply = error("该号码已是车辆用户");
				break;
			}
			member = new Member();
			member.name = pkg.getStr(1);
			member.phone = pkg.getStr(2);
			member.uid = uid(member.phone);
			car.family.add(member);
			break;
		case CMD_UC_MODIFY_RELATIVE:
			car = car(pkg.getStr(1));
			member = car.member(null, pkg.getInt(2));
			String value = pkg.getStr(4);
			if (member == null && car.owner != null && uid(car.owner) == pkg.getInt(2) && "isfriendsee".equals(pkg.getStr(3))
					&& value.matches("\\d+")) {
				for (Member m : car.family) { // the owner's switch: whether the family may see the car
					m.friendSee = Integer.parseInt(value);
				}
			} else if (member == null) {
				reply = error("用户不存在");
			} else if ("nickname".equals(pkg.getStr(3))) {
				member.name = value;
			} else if ("username".equals(pkg.getStr(3))) {
				member.phone = value;
			} else if ("isfriendsee".equals(pkg.getStr(3)) && value.matches("\\d+")) {
				member.friendSee = Integer.parseInt(value);
			} else {
				reply = error("无法修改 " + pkg.getStr(3));
			}
			break;
		case CMD_UC_REMOVE_RELATIVE:
			car = car(pkg.getStr(1));
			reply = car.family.remove(car.member(null, pkg.getInt(2))) ? reply : error("用户不存在");
			break;
		case CMD_UC_POST_CARINFO:
			car = car(pkg.getStr(4));
			car.brandId = pkg.getInt(0);
			car.seriesId = pkg.getInt(1);
			car.brand = name(entries(BRANDS, -1, 0, null), car.brandId);
			car.series = name(entries(BRANDS, car.brandId, 1, null), car.seriesId);
			car.owner = car.owner == null ? pkg.getStr(2) : car.owner;
			JSONObject plate = pkg.getStr(3).startsWith("{") ? JSON.parseObject(pkg.getStr(3)) : json("num", pkg.getStr(3));
			car.area = plate.getString("area") == null ? "" : plate.getString("area");
			car.num = plate.getString("num") == null ? "" : plate.getString("num");
			break;
		case CMD_UC_MODIFY_CAR_INFO:
			car = car(pkg.getStr(0));
			if ("mileage".equals(pkg.getStr(1)) && pkg.getStr(2).matches("\\d+")) {
				car.mileage = Integer.parseInt(pkg.getStr(2));
			} else {
				reply = error("无法修改 " + pkg.getStr(1));
			}
			break;
		case CMD_UC_QUERY_CARDATADICTIONARY: // (-1, -1) the brands, (brand id, -1) its series
			int brand = pkg.getInt(0);
			reply = brand == -1 ? json("brand", entries(BRANDS, -1, 0, null)) : json("series", entries(BRANDS, brand, 1, null));
			break;
		case CMD_UC_QUERY_CUSTOMERDATADICTIONARY: // (-1, ...) the regions, (region id, -1, page, size) its stores
			int region = pkg.getInt(0);
			if (region == -1) {
				reply = json("area", entries(REGIONS, -1, 0, "initial"));
				break;
			}
			JSONArray stores = entries(REGIONS, region, 2, null);
			int from = Math.min(stores.size(), Math.max(0, (pkg.getInt(2) - 1) * pkg.getInt(3)));
			reply = json("store", stores.subList(from, Math.min(stores.size(), from + pkg.getInt(3))));
			break;
		case CMD_UC_POST_CUSTOMERINFO:
			car = car(pkg.getStr(1));
			car.region = pkg.getInt(2);
			car.store = pkg.getInt(3);
			break;
		case CMD_POSTGIS_QUERY_GPS: // mode 0: the last point; 1: the track between the two times, with the query
			List<String[]> points = gps(pkg.getStr(1));
			if (pkg.getInt(4) == 0 && !points.isEmpty()) {
				String[] last = points.get(points.size() - 1);
				reply = json("the_geom", "POINT (" + last[1] + " " + last[2] + ")", "the_positiointime", last[0]);
			} else if (pkg.getInt(4) == 1) {
				StringBuilder track = new StringBuilder();
				for (String[] point : points) {
					if (point[0].compareTo(pkg.getStr(2)) >= 0 && point[0].compareTo(pkg.getStr(3)) <= 0) {
						track.append(track.length() == 0 ? "" : ";").append(point[1]).append(',').append(point[2]);
					}
				}
				reply = track.length() == 0 ? reply
						: json("did", pkg.getStr(1), "stime", pkg.getStr(2), "etime", pkg.getStr(3), "data", track.toString());
			}
			break;
		case CMD_UC_GET_DRIVED_PATH_TIME:
			TreeSet<String> days = new TreeSet<String>();
			for (String[] point : gps(pkg.getStr(1))) {
				days.add(point[0].substring(0, 10));
			}
			JSONArray dates = new JSONArray();
			for (String day : days) {
				dates.add(json("date", day));
			}
			reply = dates;
			break;
		default:
			reply = error("未知命令");
		}
		conn.send(pkg.cmd, reply instanceof JSONObject && ((JSONObject) reply).containsKey("error") ? 1 : 0, reply);
	}

	/** The GPS file of a car, posted to ...?phone=%s&owner=%s&did=%s by UpLoader. */
	void upload(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int added = 0;
		synchronized (this) {
			List<String[]> points = gps(String.valueOf(query.get("did")));
			for (String line : body.split("\r?\n")) {
				String[] fields = line.replace("'", "").split(",");
				if (fields.length >= 3 && fields[0].trim().matches("-?[0-9.]+") && fields[1].trim().matches("-?[0-9.]+")) {
					points.add(new String[] { fields[2].trim(), fields[0].trim(), fields[1].trim() });
					added++;
				}
			}
			points.sort((a, b) -> a[0].compareTo(b[0]));
		}
		System.out.printf("GPS upload for %s: %d points%n", query.get("did"), added);
		answer(exchange, json("status", added > 0 ? "success" : "fail").toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** Publishes a release (version.post), or answers UpdateManager's version.get and version.download. */
	void release(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String key = query.get("type") + ":" + query.get("id");
		JSONObject release;
		synchronized (this) {
			if (path.endsWith("version.download")) {
				answer(exchange, packages.get(query.get("id") + ":" + query.get("uuid")));
				return;
			} else if (path.endsWith("version.post")) {
				releases.put(key, json("versionUuid", Integer.parseInt(query.get("versionUuid")), "version", query.get("version"),
						"size", (body.length + 1023) / 1024 + "KB", "updateContent", query.get("updateContent")));
				packages.put(query.get("id") + ":" + query.get("versionUuid"), body);
			}
			release = releases.containsKey(key) ? releases.get(key) : json();
		}
		answer(exchange, release.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return query;
	}

	/** Answers 200 with the bytes, or 404 for none. */
	static void answer(HttpExchange exchange, byte[] answer) throws IOException {
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer == null ? new byte[0] : answer);
		out.close();
	}
}
