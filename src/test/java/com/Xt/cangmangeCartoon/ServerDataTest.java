/*
 * Calls the data managers against the ContentServer that App.startServer returns before every
 * test, and checks the model objects each reply is parsed into: hot pages, search results, chapter
 * lists and pictures, login, jokes, game and read lists. Other tests cover DataManager's local
 * state: the history cap, collections read back after the singleton is cleared, and cached
 * recommendations with no network. The NetUtil and NetUtils helpers are tested under a mobile
 * network and under a download cut short by a local socket. Each test reaches the singletons
 * through the Application that Robolectric creates for it.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.Xt.cangmangeCartoon.Ad.GameDataManager;
import com.Xt.cangmangeCartoon.Ad_read.ReadDataManager;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.Model.SecondClassify;
import com.Xt.cangmangeCartoon.Model.ThirdClassify;
import com.Xt.cangmangeCartoon.Model.UserInfo;
import com.Xt.cangmangeCartoon.Model.UserManager;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.NetUtil;
import com.Xt.cangmangeCartoon.util.NetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import stub.ContentServer;

/** The managers against the stand-in server: each call parses the server's reply into the model. */
@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {

	private ContentServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The server is started again before every test, and the context is read afterwards from
		// RuntimeEnvironment.
		server = App.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void hotListPagesThroughTheComics() {
		SecondClassify first = DataManager.getInstance(context).GetHotCartoonData("1");
		// Page 1 reports a page count of 2 and holds 5 comics, starting with 海边少年.
		assertEquals(2, first.m_iPageCount);
		assertEquals(5, first.m_lClassifyArray.size());
		assertEquals("海边少年", first.m_lClassifyArray.get(0).m_sTitle);
		SecondClassify last = DataManager.getInstance(context).GetHotCartoonData("2");
		assertEquals(5, last.m_lClassifyArray.size());
		// The fifth comic on page 2 has brief id 10.
		assertEquals(10, last.m_lClassifyArray.get(4).m_iBriefId);
	}

	@Test
	public void searchFindsAWordOfATitleAndNothingElse() {
		SearchResult found = DataManager.getInstance(context).GetSearchData("古堡", "1");
		assertTrue(found.m_lResultItem.size() > 0);
		assertEquals("古堡谜案", found.m_lResultItem.get(0).m_BriefItem.m_sTitle);
		assertEquals("第1话", found.m_lResultItem.get(0).m_DetailItem.m_sTitle);
		SearchResult none = DataManager.getInstance(context).GetSearchData("不存在的词", "1");
		assertEquals(0, none.m_lResultItem.size());
		// A word found in no title gives an empty list and a page count of 0.
		assertEquals(0, none.m_iPageCount);
	}

	@Test
	public void chapterListsInBothOrdersAndAChapterHasItsPages() {
		com.Xt.cangmangeCartoon.Model.BriefItem brief = DataManager.getInstance(context).GetHotCartoonData("1").m_lClassifyArray.get(0);
		ThirdClassify asc = DataManager.getInstance(context).GetDetailData(brief, 1, "asc");
		ThirdClassify desc = DataManager.getInstance(context).GetDetailData(brief, 1, "desc");
		assertEquals(12, asc.m_DetailRecord.m_lDetailItem.size());
		assertEquals(101, asc.m_DetailRecord.m_lDetailItem.get(0).m_iDetailId);
		// asc starts at chapter 101 and desc at 112, the two ends of the 12 chapters.
		assertEquals(112, desc.m_DetailRecord.m_lDetailItem.get(0).m_iDetailId);
		com.Xt.cangmangeCartoon.Model.DetailItem chapter = asc.m_DetailRecord.m_lDetailItem.get(1);
		// GetPictureData fills the item passed in, so the checks below read chapter 102 itself.
		DataManager.getInstance(context).GetPictureData(chapter);
		assertEquals(3, chapter.m_lPictures.size());
		assertEquals("101", chapter.m_sBeforeId);
		// The chapter's before and next ids are 101 and 103, its neighbours in the asc list.
		assertEquals("103", chapter.m_sNextId);
	}

	@Test
	public void loginSucceedsForAStoredUserAndFailsWithTheServersMessage() {
		UserInfo ok = UserManager.getInstance(context).UserLogin("reader@example.com", "secret1");
		assertEquals(1, ok.getStatus());
		assertEquals("阿漫", ok.getUsername());
		assertEquals(100, ok.getBalance());
		UserInfo wrong = UserManager.getInstance(context).UserLogin("reader@example.com", "nope");
		// A wrong password gives status 0, and the server's message arrives in the company field.
		assertEquals(0, wrong.getStatus());
		assertEquals("密码错误", wrong.getCompany());
	}

	@Test
	public void newJokesPageDownFromTheStartIdAndAPostedOneComesFirst() {
		JokeManager jokes = JokeManager.getInstance(context);
		ArrayList<JokeItem> first = jokes.requestNewJoke(0);
		assertEquals(5, first.size());
		// requestNewJoke(0) returns 5 jokes with id 7 first.
		assertEquals(7, first.get(0).id);
		// The argument is the id of the fifth joke minus 1. That page holds 2 jokes, and the last
		// has id 1.
		ArrayList<JokeItem> more = jokes.requestNewJoke(first.get(4).id - 1);
		assertEquals(2, more.size());
		assertEquals(1, more.get(1).id);
		ArrayList<String> images = new ArrayList<String>();
		// The text contains &, < and >, so it must come back unchanged through the post and the
		// fetch. An empty image list is accepted.
		assertTrue(jokes.createNewJoke("reader@example.com", "新段子 & <更多>", images));
		JokeItem mine = jokes.requestMyJoke("reader@example.com", 0).get(0);
		assertEquals("新段子 & <更多>", mine.content);
		assertTrue(jokes.reportUserJudge("reader@example.com", mine.uuid, 1));
		// A second identical vote by the same user on the same joke is refused.
		assertTrue(!jokes.reportUserJudge("reader@example.com", mine.uuid, 1));
	}

	@Test
	public void encryptedGameAndReadRequestsAreParsed() {
		GameDataManager.getInstance(context).RequestTemplateData();
		// The request calls come first, and the getters then read the lists those calls filled: 9
		// templates, with type "0" first.
		assertEquals(9, GameDataManager.getInstance(context).GetTemplateData().size());
		assertEquals("0", GameDataManager.getInstance(context).GetTemplateData().get(0).m_sType);
		assertEquals("跑酷少年", GameDataManager.getInstance(context).FindGameItemById("1").title);
		ReadDataManager.getInstance(context).RequestReadData();
		assertEquals("com.example.novel", ReadDataManager.getInstance(context).GetReadData().get(0).packagename);
	}

	@Test
	public void historyKeepsTheFiftyLatestComics() {
		DataManager data = DataManager.getInstance(context);
		// 51 distinct comics, each recorded once, leave 50 history entries.
		for (int i = 1; i <= 51; i++) {
			com.Xt.cangmangeCartoon.Model.BriefItem brief = new com.Xt.cangmangeCartoon.Model.BriefItem();
			brief.m_iBriefId = i;
			brief.m_sTitle = brief.m_sContent = brief.m_sLogoName = brief.m_sLogoUrl = brief.m_sUpdateTime = "comic " + i;
			com.Xt.cangmangeCartoon.Model.DetailItem chapter = new com.Xt.cangmangeCartoon.Model.DetailItem();
			chapter.m_iBriefId = i;
			chapter.m_iDetailId = i * 100 + 1;
			chapter.m_sZipUrl = "";
			data.UpdateHistoryRecord(brief, chapter);
		}
		assertEquals(50, data.GetHistory().size());
	}

	@Test
	public void twoCollectedComicsLoadAtTheNextStart() throws Exception {
		for (int i = 1; i <= 2; i++) {
			com.Xt.cangmangeCartoon.Model.BriefItem brief = DataManager.getInstance(context).GetHotCartoonData("1").m_lClassifyArray.get(i);
			com.Xt.cangmangeCartoon.Model.DetailItem chapter = DataManager.getInstance(context).GetDetailData(brief, 1, "asc").m_DetailRecord.m_lDetailItem.get(0);
			DataManager.getInstance(context).UpdateCollectionRecord(brief, chapter);
		}
		// uniqueInstance is set to null by reflection, so the next getInstance builds a new
		// DataManager, which must read the two collected comics back from storage and not from
		// memory.
		Field instance = DataManager.class.getDeclaredField("uniqueInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals(2, DataManager.getInstance(context).GetCollection().size());
	}

	@Test
	public void recommendationsStayWhenTheServerIsOutOfReach() {
		DataManager data = DataManager.getInstance(context);
		// The first fetch runs with the network up and must show at least one recommendation.
		data.GetRecommendData("");
		int shown = data.GetRecommend().size();
		assertTrue(shown > 0);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network, the second fetch keeps the number of recommendations shown.
		data.GetRecommendData("");
		assertEquals(shown, data.GetRecommend().size());
		// imgcache.data holds a serialized list of the same size.
		assertEquals(shown, ((List<?>) FileUtils.unSerializableObject((byte[]) FileUtils.readSerial2Local(context, "imgcache.data"))).size());
	}

	@Test
	public void aMobileNetworkWithoutExtraInfoIsNoWap() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(mobile);
		Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// A connected TYPE_MOBILE network with no extra info gives type 0 from both
		// NetUtils.getNettype and NetUtil.getNetType.
		assertEquals(0, NetUtils.getNettype(context));
		assertEquals(0, NetUtil.getNetType(context));
	}

	@Test
	public void aDownloadCutOffKeepsNoFile() throws Exception {
		// the proxy, for this download, is a server that announces a chunk and hangs up inside it
		final ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Port 0 lets the system choose a free port, and the thread serves a single connection.
		new Thread() {
			public void run() {
				try (Socket socket = cut.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// The loop reads request lines until the blank line that ends the headers, and
					// only then replies.
					while (!request.readLine().isEmpty()) {
					}
					// The first chunk declares 0x400 = 1024 bytes but sends only 5, and
					// try-with-resources then closes the socket.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nbegun".getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		String port = System.getProperty("http.proxyPort");
		// The download's proxy port is pointed at the cut socket and set back to the saved value
		// straight after the call.
		System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
		File target = new File(context.getCacheDir(), "page.png");
		boolean done = NetUtil.Download(context, "http://img.example/page.png", target.getPath());
		System.setProperty("http.proxyPort", port);
		cut.close();
		// Both a false result and no file at the target are required.
		assertTrue(!done && !target.exists());
	}
}
