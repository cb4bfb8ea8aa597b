/*
 * Stand-in for the comic reader's content server, which can't be had. A small JDK-only HTTP
 * server that the app reaches through the JVM's http.proxyHost/http.proxyPort settings: every
 * host the app names (the interface host, update.example, upload.example) lands here, and it
 * routes by path. It serves the requests of Model/DataManager, Model/UserManager,
 * Model/Joke/JokeManager, Ad/GameDataManager and Ad_read/ReadDataManager from the data set in
 * stubs/server/data, computing each reply from the request; users, jokes, comments, votes,
 * feedback and reports are kept in memory.
 *
 * Start: java -cp target/test-classes stub.ContentServer [port] [data dir]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

	/** Base of the URLs this server hands out for covers, pages, packages and zips. */
	static final String HOST = "http://interface.example";
	static final int PAGE_SIZE = 5;
	static final int CHAPTER_PAGE_SIZE = 20;
	static final int JOKE_PAGE_SIZE = 5;
	static final int PAGES_PER_CHAPTER = 3;
	static final String VERSION = "1.0";

	static class Comic {
		int id, chapters;
		String title, wacoin, popular, search, desc;
	}

	static class User {
		String email, password, nickname, sex, age, company, favorite;
		int balance;
	}

	static class Joke {
		int id, good, bad;
		String uuid, content, email, nickname;
		List<String> images = new ArrayList<>();
		List<String[]> comments = new ArrayList<>();
		Set<String> voters = new HashSet<>();
	}

	final File dataDir;
	final List<Comic> comics = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Joke> jokes = new ArrayList<>();
	final List<String[]> nine = new ArrayList<>();
	final List<String[]> games = new ArrayList<>();
	final List<String[]> reads = new ArrayList<>();
	final List<String[]> uploads = new ArrayList<>();
	/** What the app reported: "path body" lines, newest last. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;

	public ContentServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		for (String[] f : rows("comics.txt")) {
			Comic c = new Comic();
			c.id = Integer.parseInt(f[0]);
			c.title = f[1];
			c.wacoin = f[2];
			c.popular = f[3];
			c.search = f[4];
			c.desc = f[5];
			c.chapters = Integer.parseInt(f[6]);
			comics.add(c);
		}
		for (String[] f : rows("users.txt")) {
			User u = new User();
			u.email = f[0];
			u.password = f[1];
			u.nickname = f[2];
			u.sex = f[3];
			u.age = f[4];
			u.company = f[5];
			u.favorite = f[6];
			u.balance = Integer.parseInt(f[7]);
			users.put(u.email, u);
		}
		for (String[] f : rows("jokes.txt")) {
			Joke j = addJoke(f[0], f[1], f[2]);
			for (int i = 1; i <= Integer.parseInt(f[3]); i++) {
				j.images.add(HOST + "/img/joke/" + j.id + "_" + i + ".png");
			}
		}
		nine.addAll(rows("nine.txt"));
		games.addAll(rows("games.txt"));
		reads.addAll(rows("reads.txt"));
	}

	private List<String[]> rows(String name) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				list.add(line.split("\\|", -1));
			}
		}
		return list;
	}

	private Joke addJoke(String email, String nickname, String content) {
		Joke j = new Joke();
		j.id = jokes.size() + 1;
		j.uuid = "joke-" + j.id;
		j.email = email;
		j.nickname = nickname;
		j.content = content;
		jokes.add(j);
		return j;
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/** A new chapter of a comic comes out. */
	public synchronized void newChapter(int comicId) {
		comic(comicId).chapters++;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
		System.out.println("content server on 127.0.0.1:" + new ContentServer(data).start(port));
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
			if (path.startsWith("/img/")) {
				send(ex, 200, image(path));
			} else if (path.startsWith("/zip/")) {
				send(ex, 200, zip(Integer.parseInt(name.replace(".xtdm", ""))));
			} else if (path.startsWith("/apk/")) {
				send(ex, 200, ("package " + name).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/RequestUpdate.do")) {
				String q = ex.getRequestURI().getQuery();
				send(ex, 200, text(q != null && q.equals("version=" + VERSION) ? "0" : HOST + "/apk/cangmangeCartoon.apk"));
			} else if (path.endsWith("/SaveFileByResult.do")) {
				send(ex, 200, text(upload(body)));
			} else if (ENCRYPTED.contains(name)) {
				String req = xor(body);
				reports.add(name + " " + req);
				send(ex, 200, xorBytes(encrypted(name, req)));
			} else {
				String req = new String(body, StandardCharsets.UTF_8);
				reports.add(name + " " + req);
				send(ex, 200, text(plain(name, req)));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, text("error"));
		}
	}

	static final Set<String> ENCRYPTED = Set.of("UserLogin", "UserRegister", "ModifyUserInfo", "ModifyPassword",
			"ForgetPassword", "RequestGameAds", "RequestGameAdsDetail", "ReportGameAds", "RequestRead", "ReportRead");

	private String plain(String name, String req) {
		switch (name) {
		case "RequestRecommend": return recommend(req);
		case "RequestHotCartoon": return classify2(comics, tag(req, "PageNo"));
		case "RequestSearchClassify2": return classify2(find(tag(req, "KeyWord")), tag(req, "PageNo"));
		case "RequestSecondClassify": return classify2(comics, tag(req, "PageNo"));
		case "RequestThirdClassify": return chapters(req);
		case "RequestPicture": return picture(tag(req, "Id"));
		case "RequestSearch": return search(tag(req, "KeyWord"), tag(req, "PageNo"));
		case "RequestHotWord": return hotWords();
		case "RequestCategoryList": return names(List.of("热血", "爱情", "悬疑", "搞笑"));
		case "RequestWebsite": return websites(tag(req, "SecondClassifyId"));
		case "RequestWebsiteCatalog": return catalogs(tag(req, "WebsiteId"));
		case "RequestWebsiteResource": return resource(tag(req, "CatalogId"));
		case "RequestNine": return nineGrid();
		case "RequestGame": return "<Response></Response>";
		case "RequestMore": return crossRecommend();
		case "RequestPush": return push(tag(req, "RecommendId"));
		case "RequestGlobalPush": return "<Response><Title>藏漫阁</Title><Content>本周新增" + comics.size() + "部漫画</Content></Response>";
		case "RequestNewJoke": return jokeList(newest(null, tag(req, "StartId")));
		case "RequestMyJoke": return jokeList(newest(tag(req, "Email"), tag(req, "StartId")));
		case "RequestTopJoke": return jokeList(top(tag(req, "PageNo")));
		case "RequestJokeComment": return comments(tag(req, "Uuid"));
		case "CreateNewComment": return comment(req);
		case "ReportUserJudge": return judge(req);
		case "CreateNewJoke": return newJoke(req);
		case "ReportFeedback":
		case "ReportNine":
		case "ReportGame":
		case "ReportDownloadZip":
			return "<Response><Result>success</Result></Response>";
		default:
			return "<Response></Response>";
		}
	}

	private String encrypted(String name, String req) {
		switch (name) {
		case "UserLogin": return login(tag(req, "Email"), tag(req, "Password"));
		case "UserRegister": return register(req);
		case "ModifyUserInfo": return modify(req);
		case "ModifyPassword": return password(req);
		case "ForgetPassword": return forget(tag(req, "Email"));
		case "RequestGameAds": return templates();
		case "RequestGameAdsDetail": return gameDetail(tag(req, "Id"));
		case "ReportGameAds": return "<Response><Result>success</Result></Response>";
		case "RequestRead": return readApps();
		default: return "<Response><Result>success</Result></Response>";
		}
	}

	// ---------------------------------------------------------------- catalog

	private static String cdata(String tag, String value) {
		return "<" + tag + "><![CDATA[" + value + "]]></" + tag + ">";
	}

	private Comic comic(int id) {
		for (Comic c : comics) {
			if (c.id == id) return c;
		}
		return null;
	}

	private static int chapterId(Comic c, int n) {
		return c.id * 100 + n;
	}

	private List<Comic> find(String keyword) {
		List<Comic> found = new ArrayList<>();
		for (Comic c : comics) {
			if (!keyword.isEmpty() && (c.title.contains(keyword) || c.search.contains(keyword))) found.add(c);
		}
		return found;
	}

	private static int pageNo(String s) {
		try {
			return Math.max(1, Integer.parseInt(s.trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private static int pageCount(int size, int pageSize) {
		return (size + pageSize - 1) / pageSize;
	}

	private static <T> List<T> page(List<T> list, int page, int pageSize) {
		int from = Math.min((page - 1) * pageSize, list.size());
		return list.subList(from, Math.min(from + pageSize, list.size()));
	}

	private String brief(String tag, Comic c) {
		return "<" + tag + "><Id>" + c.id + "</Id>" + cdata("Name", c.title) + "<WaCoin>" + c.wacoin + "</WaCoin><Image>"
				+ HOST + "/img/cover/" + c.id + ".png</Image>" + cdata("Desc", c.desc) + "<UpdateTime>2026-12-0" + (c.id % 9 + 1)
				+ "</UpdateTime><Popular>" + c.popular + "</Popular>" + cdata("Search", c.search) + "</" + tag + ">";
	}

	private String classify2(List<Comic> list, String sPage) {
		int page = pageNo(sPage);
		StringBuilder sb = new StringBuilder("<Response><PageNo>" + page + "</PageNo><PageCount>" + pageCount(list.size(), PAGE_SIZE) + "</PageCount>");
		for (Comic c : page(list, page, PAGE_SIZE)) sb.append(brief("Classify", c));
		return sb.append("</Response>").toString();
	}

	private String chapter(String tag, Comic c, int n, boolean neighbours) {
		int id = chapterId(c, n);
		String s = "<" + tag + "><Id>" + id + "</Id>" + cdata("Name", "第" + n + "话") + "<Zip>" + HOST + "/zip/" + id
				+ ".xtdm</Zip><ZipSize>" + (PAGES_PER_CHAPTER * 0.5) + "</ZipSize><UpdateTime>2026-11-" + (10 + n % 18) + "</UpdateTime>";
		if (neighbours) {
			s += "<BeforeId>" + (n > 1 ? String.valueOf(id - 1) : "") + "</BeforeId><NextId>" + (n < c.chapters ? String.valueOf(id + 1) : "") + "</NextId>";
		}
		return s + "</" + tag + ">";
	}

	private String chapters(String req) {
		Comic c = comic(pageNo(tag(req, "Id")));
		List<Integer> numbers = new ArrayList<>();
		for (int n = 1; c != null && n <= c.chapters; n++) numbers.add(n);
		if (tag(req, "Order").equals("desc")) Collections.reverse(numbers);
		int page = pageNo(tag(req, "PageNo"));
		StringBuilder sb = new StringBuilder("<Response><PageNo>" + page + "</PageNo><PageCount>" + pageCount(numbers.size(), CHAPTER_PAGE_SIZE) + "</PageCount>");
		for (int n : page(numbers, page, CHAPTER_PAGE_SIZE)) sb.append(chapter("Classify", c, n, false));
		return sb.append("</Response>").toString();
	}

	/** The comic and chapter number of a chapter id, or null. */
	private Object[] chapterOf(String sId) {
		int id;
		try {
			id = Integer.parseInt(sId.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		Comic c = comic(id / 100);
		int n = id % 100;
		return c == null || n < 1 || n > c.chapters ? null : new Object[] { c, n };
	}

	private String picture(String sId) {
		Object[] ch = chapterOf(sId);
		if (ch == null) return "<Response></Response>";
		Comic c = (Comic) ch[0];
		int n = (Integer) ch[1];
		StringBuilder sb = new StringBuilder("<Response>" + brief("Classify2", c) + chapter("Classify3", c, n, true) + "<Picture>");
		for (int p = 1; p <= PAGES_PER_CHAPTER; p++) sb.append("<Image>").append(pageUrl(chapterId(c, n), p)).append("</Image>");
		return sb.append("</Picture></Response>").toString();
	}

	private static String pageUrl(int chapterId, int p) {
		return HOST + "/img/page/" + chapterId + "/" + p + ".png";
	}

	private String search(String keyword, String sPage) {
		List<String> results = new ArrayList<>();
		for (Comic c : find(keyword)) {
			for (int n = 1; n <= c.chapters; n++) results.add("<Result>" + brief("Classify2", c) + chapter("Classify3", c, n, false) + "</Result>");
		}
		int page = pageNo(sPage);
		StringBuilder sb = new StringBuilder("<Response><PageNo>" + page + "</PageNo><PageCount>" + pageCount(results.size(), PAGE_SIZE * 2) + "</PageCount>");
		for (String r : page(results, page, PAGE_SIZE * 2)) sb.append(r);
		return sb.append("</Response>").toString();
	}

	/** The comics' titles and the words of their categories. */
	private String hotWords() {
		List<String> words = new ArrayList<>();
		for (Comic c : comics) words.add(c.title);
		for (String w : List.of("热血", "爱情", "悬疑", "搞笑", "四格", "萝莉", "少女", "欧美", "港台", "青春", "恐怖", "小清新", "无厘头", "连载中", "已完结")) {
			if (!find(w).isEmpty()) words.add(w);
		}
		return names(words);
	}

	private static String names(List<String> names) {
		StringBuilder sb = new StringBuilder("<Response>");
		for (String n : names) sb.append("<Name>").append(n).append("</Name>");
		return sb.append("</Response>").toString();
	}

	/** The eight recommend templates, each with as many images as its type shows. */
	private String recommend(String req) {
		int[] counts = { 1, 2, 2, 3, 3, 3, 3, 4 };
		StringBuilder sb = new StringBuilder("<Response>");
		int k = 0;
		for (int type = 1; type <= 8; type++) {
			sb.append("<Recommend><Type>").append(type).append("</Type>");
			for (int i = 0; i < counts[type - 1]; i++, k++) {
				Comic c = comics.get(k % comics.size());
				sb.append("<Image><Id>").append(chapterId(c, 1)).append("</Id><Url>").append(HOST).append("/img/cover/").append(c.id)
						.append(".png</Url>").append(cdata("Desc", c.title)).append("<SecondClassifyId>").append(c.id)
						.append("</SecondClassifyId><WaCoin>").append(c.wacoin).append("</WaCoin><LastSort>").append(c.chapters)
						.append("</LastSort></Image>");
			}
			sb.append("</Recommend>");
		}
		return sb.append("</Response>").toString();
	}

	private String websites(String sBriefId) {
		Comic c = comic(pageNo(sBriefId));
		if (c == null || c.id % 2 == 1) return "<Response></Response>";
		return "<Response><Website><Id>" + c.id + "</Id><Name>漫画站" + c.id + "</Name><Url>http://site" + c.id
				+ ".example/</Url><LastUpdate>2026-12-01</LastUpdate></Website></Response>";
	}

	private String catalogs(String sWebsiteId) {
		Comic c = comic(pageNo(sWebsiteId));
		StringBuilder sb = new StringBuilder("<Response>");
		for (int n = 1; c != null && n <= Math.min(3, c.chapters); n++) {
			sb.append("<Catalog><Id>").append(chapterId(c, n)).append("</Id><Name>").append(c.title).append(" 第").append(n)
					.append("话</Name><PageCount>").append(PAGES_PER_CHAPTER).append("</PageCount></Catalog>");
		}
		return sb.append("</Response>").toString();
	}

	private String resource(String sCatalogId) {
		Object[] ch = chapterOf(sCatalogId);
		if (ch == null) return "<Response></Response>";
		int id = chapterId((Comic) ch[0], (Integer) ch[1]);
		StringBuilder sb = new StringBuilder("<Response><Referer>http://site" + ((Comic) ch[0]).id + ".example/</Referer>");
		for (int p = 1; p <= PAGES_PER_CHAPTER; p++) sb.append("<ImageUrl>").append(pageUrl(id, p)).append("</ImageUrl>");
		return sb.append("</Response>").toString();
	}

	private String nineGrid() {
		StringBuilder sb = new StringBuilder("<Response>");
		for (String[] f : nine) {
			sb.append("<Jiugonge><Id>").append(f[0]).append("</Id><Title>").append(f[1]).append("</Title><Icon>").append(HOST)
					.append("/img/icon/nine").append(f[0]).append(".png</Icon><Url>").append(f[2]).append("</Url></Jiugonge>");
		}
		return sb.append("</Response>").toString();
	}

	/** The latest chapter of each followed comic. */
	private String push(String ids) {
		StringBuilder sb = new StringBuilder("<Response>");
		for (String id : ids.split(",")) {
			Comic c = id.trim().isEmpty() ? null : comic(pageNo(id));
			if (c != null) {
				sb.append("<Classify><Id>").append(c.id).append("</Id><Name>").append(c.title).append("</Name><LastSort>")
						.append(c.chapters).append("</LastSort></Classify>");
			}
		}
		return sb.append("</Response>").toString();
	}

	// ---------------------------------------------------------------- images and packages

	private byte[] image(String path) throws IOException {
		String kind = path.startsWith("/img/cover/") ? "cover" : path.startsWith("/img/page/") ? "page"
				: path.startsWith("/img/game/") ? "game" : "icon";
		if (path.startsWith("/img/upload/")) {
			String name = path.substring("/img/upload/".length());
			for (String[] u : uploads) {
				if (u[0].equals(name)) return u[1].getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return Files.readAllBytes(new File(dataDir, "img/" + kind + ".png").toPath());
	}

	/** A chapter package: one top folder with picture.xml and the pages it names. */
	private byte[] zip(int chapterId) throws IOException {
		Object[] ch = chapterOf(String.valueOf(chapterId));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		if (ch != null) {
			String dir = chapterId + "/";
			zos.putNextEntry(new ZipEntry(dir + "picture.xml"));
			zos.write(picture(String.valueOf(chapterId)).getBytes(StandardCharsets.UTF_8));
			byte[] page = Files.readAllBytes(new File(dataDir, "img/page.png").toPath());
			for (int p = 1; p <= PAGES_PER_CHAPTER; p++) {
				zos.putNextEntry(new ZipEntry(dir + p + ".png"));
				zos.write(page);
			}
		}
		zos.close();
		return bos.toByteArray();
	}

	// ---------------------------------------------------------------- users

	private static String profile(User u) {
		return "<Response><Status>1</Status><Email>" + esc(u.email) + "</Email><Nickname>" + esc(u.nickname) + "</Nickname><Sex>"
				+ u.sex + "</Sex><Age>" + u.age + "</Age><Company>" + esc(u.company) + "</Company><Balance>" + u.balance
				+ "</Balance><FavoriteCartoon>" + esc(u.favorite) + "</FavoriteCartoon></Response>";
	}

	private static String error(String message) {
		return "<Response><Status>0</Status><Error>" + esc(message) + "</Error></Response>";
	}

	private synchronized String login(String email, String password) {
		User u = users.get(email);
		if (u == null) return error("该邮箱尚未注册");
		if (!u.password.equals(password)) return error("密码错误");
		return profile(u);
	}

	private synchronized String register(String req) {
		String email = tag(req, "Email");
		if (email.isEmpty() || users.containsKey(email)) return error("该邮箱已被注册");
		User u = new User();
		u.email = email;
		u.password = tag(req, "Password");
		fill(u, req);
		u.balance = 0;
		users.put(email, u);
		return profile(u);
	}

	private static void fill(User u, String req) {
		u.nickname = tag(req, "Nickname");
		u.sex = tag(req, "Sex").isEmpty() ? "2" : tag(req, "Sex");
		u.age = tag(req, "Age").isEmpty() ? "0" : tag(req, "Age");
		u.company = tag(req, "Company");
		u.favorite = tag(req, "FavoriteCartoon");
	}

	private synchronized String modify(String req) {
		User u = users.get(tag(req, "Email"));
		if (u == null) return error("用户不存在");
		fill(u, req);
		return profile(u);
	}

	private synchronized String password(String req) {
		User u = users.get(tag(req, "Email"));
		if (u == null) return error("用户不存在");
		if (!u.password.equals(tag(req, "Oldpassword"))) return error("原密码错误");
		u.password = tag(req, "Newpassword");
		return "<Response><Status>1</Status><Email>" + esc(u.email) + "</Email><Error>密码修改成功</Error></Response>";
	}

	private synchronized String forget(String email) {
		if (!users.containsKey(email)) return error("该邮箱尚未注册");
		return "<Response><Status>1</Status><Error>密码已发送到" + esc(email) + "</Error></Response>";
	}

	// ---------------------------------------------------------------- games and read apps

	private String game(String[] f) {
		return "<Image><Id>" + f[0] + "</Id>" + cdata("Name", f[1]) + cdata("Description", f[2]) + cdata("Company", "游戏工作室")
				+ cdata("Detail", f[2] + "。") + "<IconUrl>" + HOST + "/img/icon/game" + f[0] + ".png</IconUrl><ImageUrl1>" + HOST
				+ "/img/game/" + f[0] + "_1.png</ImageUrl1><ImageUrl2>" + HOST + "/img/game/" + f[0] + "_2.png</ImageUrl2><ImageType>1</ImageType><PackageUrl>"
				+ HOST + "/apk/" + f[3] + ".apk</PackageUrl><PackageName>" + f[3] + "</PackageName><PackageSize>1048576</PackageSize><Popular>"
				+ f[4] + "</Popular><Version>1.0</Version>" + cdata("Language", "中文") + "</Image>";
	}

	/** Templates of types 0 to 8, each with as many games as it shows. */
	private String templates() {
		int[] types = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		int[] counts = { 3, 1, 2, 2, 3, 3, 3, 3, 4 };
		StringBuilder sb = new StringBuilder("<Response>");
		for (int t = 0; t < types.length; t++) {
			sb.append("<Template><Type>").append(types[t]).append("</Type>");
			for (int i = 0; i < counts[t]; i++) sb.append(game(games.get((t + i) % games.size())));
			sb.append("</Template>");
		}
		return sb.append("</Response>").toString();
	}

	private String gameDetail(String id) {
		StringBuilder sb = new StringBuilder("<Response><DetailImages>");
		for (int i = 1; i <= 3; i++) sb.append("<Image>").append(HOST).append("/img/game/").append(id).append("_shot").append(i).append(".png</Image>");
		return sb.append("</DetailImages></Response>").toString();
	}

	private String readApps() {
		StringBuilder sb = new StringBuilder("<Response>");
		for (String[] f : reads) {
			sb.append("<Read><Id>").append(f[0]).append("</Id><Title>").append(f[1]).append("</Title><ImageUrl>").append(HOST)
					.append("/img/icon/read").append(f[0]).append(".png</ImageUrl><DownloadUrl>").append(HOST).append("/apk/")
					.append(f[2]).append(".apk</DownloadUrl><PackageName>").append(f[2]).append("</PackageName><PackageSize>1048576</PackageSize></Read>");
		}
		return sb.append("</Response>").toString();
	}

	/** The read apps, as the More page's cross-promotion rows. */
	private String crossRecommend() {
		StringBuilder sb = new StringBuilder("<Response>");
		for (String[] f : reads) {
			sb.append("<CrossRecommend><DownloadUrl>").append(HOST).append("/apk/").append(f[2]).append(".apk</DownloadUrl><ImageUrl>")
					.append(HOST).append("/img/icon/read").append(f[0]).append(".png</ImageUrl></CrossRecommend>");
		}
		return sb.append("</Response>").toString();
	}

	// ---------------------------------------------------------------- jokes

	/** Jokes with ids up to StartId (all when absent), newest first, one page; of one author when given. */
	private synchronized List<Joke> newest(String email, String startId) {
		int start = startId.isEmpty() ? Integer.MAX_VALUE : pageNo(startId);
		List<Joke> list = new ArrayList<>();
		for (int i = jokes.size() - 1; i >= 0 && list.size() < JOKE_PAGE_SIZE; i--) {
			Joke j = jokes.get(i);
			if (j.id <= start && (email == null || j.email.equals(email))) list.add(j);
		}
		return list;
	}

	/** Most liked first, one page. */
	private synchronized List<Joke> top(String sPage) {
		List<Joke> list = new ArrayList<>(jokes);
		list.sort((a, b) -> b.good - a.good);
		return page(list, pageNo(sPage), JOKE_PAGE_SIZE);
	}

	private synchronized String jokeList(List<Joke> list) {
		StringBuilder sb = new StringBuilder("<Response>");
		for (Joke j : list) {
			sb.append("<Joke><Id>").append(j.id).append("</Id><Uuid>").append(j.uuid).append("</Uuid><Content>").append(esc(j.content))
					.append("</Content><Email>").append(esc(j.email)).append("</Email><Nickname>").append(esc(j.nickname))
					.append("</Nickname><GoodCount>").append(j.good).append("</GoodCount><BadCount>").append(j.bad)
					.append("</BadCount><CommentCount>").append(j.comments.size()).append("</CommentCount>");
			for (String url : j.images) sb.append("<Url>").append(esc(url)).append("</Url>");
			sb.append("</Joke>");
		}
		return sb.append("</Response>").toString();
	}

	private Joke joke(String uuid) {
		for (Joke j : jokes) {
			if (j.uuid.equals(uuid)) return j;
		}
		return null;
	}

	private synchronized String comments(String uuid) {
		Joke j = joke(uuid);
		StringBuilder sb = new StringBuilder("<Response>");
		for (String[] c : j == null ? new ArrayList<String[]>() : j.comments) {
			sb.append("<Comment><Email>").append(esc(c[0])).append("</Email><Nickname>").append(esc(c[1])).append("</Nickname><Content>")
					.append(esc(c[2])).append("</Content><CreateTime>").append(c[3]).append("</CreateTime></Comment>");
		}
		return sb.append("</Response>").toString();
	}

	private String nickname(String email) {
		User u = users.get(email);
		return u == null ? email : u.nickname;
	}

	private synchronized String comment(String req) {
		Joke j = joke(tag(req, "JokeUuid"));
		String email = tag(req, "Email");
		if (j == null || !users.containsKey(email)) return "<Response><Result>false</Result></Response>";
		j.comments.add(new String[] { email, nickname(email), tag(req, "Content"), "2026-12-15 12:00:00" });
		return "<Response><Result>success</Result></Response>";
	}

	private synchronized String judge(String req) {
		Joke j = joke(tag(req, "JokeUuid"));
		String email = tag(req, "Email");
		if (j == null || !users.containsKey(email) || !j.voters.add(email)) return "<Response><Result>false</Result></Response>";
		if (tag(req, "Type").equals("1")) j.good++;
		else j.bad++;
		return "<Response><Result>success</Result></Response>";
	}

	private synchronized String newJoke(String req) {
		String email = tag(req, "Email");
		if (!users.containsKey(email)) return "<Response><Result>false</Result></Response>";
		Joke j = addJoke(email, nickname(email), tag(req, "Content"));
		Matcher m = Pattern.compile("<Image sort=\"\\d+\">(.*?)</Image>", Pattern.DOTALL).matcher(req);
		while (m.find()) j.images.add(HOST + "/img/upload/" + unesc(m.group(1)));
		return "<Response><Result>success</Result></Response>";
	}

	/** Keeps the uploaded file and answers its name. */
	private synchronized String upload(byte[] body) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int start = s.indexOf("\r\n\r\n") + 4;
		int end = s.lastIndexOf("\r\n--");
		String name = "joke" + (uploads.size() + 1) + ".png";
		uploads.add(new String[] { name, start < 4 || end < start ? "" : s.substring(start, end) });
		return name;
	}

	// ---------------------------------------------------------------- helpers

	/** The text of the last &lt;name&gt; element, CDATA unwrapped and entities decoded, or "". */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		String value = "";
		while (m.find()) value = m.group(1);
		if (value.startsWith("<![CDATA[")) {
			return value.substring(9, value.length() - 3).replace("]]]]><![CDATA[>", "]]>");
		}
		return unesc(value);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&#39;", "'")
				.replace("&amp;", "&");
	}

	/** The protocol's byte encoding: the key stream is 0x41, 0x14, 0x41, ... (util/CommonUtil). */
	static byte[] xorBytes(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) b[i] ^= (i % 2 == 0) ? 0x41 : 0x14;
		return b;
	}

	static String xor(byte[] body) {
		byte[] b = body.clone();
		for (int i = 0; i < b.length; i++) b[i] ^= (i % 2 == 0) ? 0x41 : 0x14;
		return new String(b, StandardCharsets.UTF_8);
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		// Images and packages go as plain bytes: the app reads them with URL.getContent(), which
		// hands back the stream for a type it has no handler for.
		String path = ex.getRequestURI().getPath();
		boolean binary = path.startsWith("/img/") || path.startsWith("/zip/") || path.startsWith("/apk/");
		ex.getResponseHeaders().set("Content-Type", binary ? "application/octet-stream" : "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
