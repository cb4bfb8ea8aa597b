/*
 * Exercises the jokes tab through the static lists that the tab and the tests both read:
 * LoadingActivity.freshJoke for the new list and LoadingActivity.myJoke for the user's own. Login
 * is played by setting the fields of LoadingActivity.USERINFO, or clearing it, before the taps
 * that check it. JokeManager is queried to confirm what the stub server stored. Every load-more is
 * a tap on the adapter's last view, followed by a settle so the page can arrive. The hot list, my
 * jokes and the new list share the buttons of one page, so which screen a button opens depends on
 * the steps before it.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The jokes tab: the new list and its next page, the hot list, a bookmark, votes behind the login,
 * collecting, comments, my jokes and posting a joke with a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class JokeTest {

	/**
	 * Offsets by the header count, so `i` counts jokes, not header rows.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void jokes() throws Exception {
		MainActivity main = App.main();
		main.findViewById(R.id.btn2).performClick();
		View page = main.episode.toView();
		ListView fresh = (ListView) page.findViewById(R.id.usalist);
		// Five jokes on the first page, the newest with id 7.
		assertEquals(5, App.rows(fresh));
		assertEquals(7, ((JokeItem) LoadingActivity.freshJoke.get(0)).id);
		// load more on an emptied list brings the newest jokes again
		LoadingActivity.freshJoke.clear();
		fresh.getAdapter().getView(fresh.getAdapter().getCount() - 1, null, fresh).performClick();
		App.settle(6000);
		assertEquals(5, App.rows(fresh));
		assertEquals(7, ((JokeItem) LoadingActivity.freshJoke.get(0)).id);
		fresh.getAdapter().getView(fresh.getAdapter().getCount() - 1, null, fresh).performClick(); // load more
		App.settle(6000);
		// The next page adds two jokes, 5 + 2 = 7.
		assertEquals(7, App.rows(fresh));

		// a bookmark, and the new list restarts from it
		row(fresh, 2).findViewById(R.id.bookmark).performClick();
		// The bookmark on the third joke stores id 5 in "jokeMarkId.data", and the list restarts
		// from that id below.
		assertEquals(5, FileUtils.unSerializableObject((byte[]) FileUtils.readSerial2Local(main, "jokeMarkId.data")));
		App.tap(page.findViewById(R.id.episode_collect_btn));
		App.settle(1000);
		// Looked up again after the restart rather than reusing the earlier reference.
		fresh = (ListView) page.findViewById(R.id.usalist);
		assertEquals(5, LoadingActivity.freshJoke.get(0).id);

		// voting asks for the login, then counts
		row(fresh, 0).findViewById(R.id.good_).performClick();
		// With no login state, a vote opens the login screen instead of counting.
		assertEquals(User_login.class.getName(), App.waitForStart().getComponent().getClassName());
		// Setting the status and user fields plays a logged-in user for the votes, collecting and
		// posts that follow.
		LoadingActivity.USERINFO.status = 1;
		LoadingActivity.USERINFO.email = "reader@example.com";
		LoadingActivity.USERINFO.username = "阿漫";
		Button good = (Button) row(fresh, 0).findViewById(R.id.good_);
		good.performClick();
		App.settle(1000);
		assertTrue(good.getText().toString().contains("1"));

		// collecting, once
		row(fresh, 0).findViewById(R.id.collect).performClick();
		assertEquals("收藏完毕", ShadowToast.getTextOfLatestToast());
		row(fresh, 0).findViewById(R.id.collect).performClick();
		assertEquals("该段子已经收藏过了", ShadowToast.getTextOfLatestToast());
		// A second joke is collected so the collected list below holds two.
		row(fresh, 1).findViewById(R.id.collect).performClick();
		main.findViewById(R.id.btn3).performClick();
		App.tap(main.favorite.toView().findViewById(R.id.history_btn));
		ListView collected = (ListView) main.favorite.toView().findViewById(R.id.usalist2);
		assertEquals(2, collected.getAdapter().getCount());
		// Forcing a layout makes the child count reflect the rows actually shown.
		App.layout(main.getWindow().getDecorView());
		assertEquals(2, collected.getChildCount()); // both show
		main.findViewById(R.id.btn2).performClick();

		// comments: the list, and a new one posted through the editor
		row(fresh, 0).findViewById(R.id.comment).performClick();
		App.settle(500);
		CommentEpisodeActivity comments = Robolectric.buildActivity(CommentEpisodeActivity.class, App.waitForStart()).setup().get();
		// without user info, sending asks for the login
		com.Xt.cangmangeCartoon.Model.UserInfo user = LoadingActivity.USERINFO;
		LoadingActivity.USERINFO = null;
		comments.findViewById(R.id.submit).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		LoadingActivity.USERINFO = user;
		comments.findViewById(R.id.add_btn).performClick();
		Intent editIntent = App.waitForStart();
		EpisodeEditActivity edit = Robolectric.buildActivity(EpisodeEditActivity.class, editIntent).setup().get();
		((EditText) edit.findViewById(R.id.add_text)).setText("哈哈");
		edit.findViewById(R.id.submit).performClick();
		App.settle(1000);
		// The editor's result is handed back by hand, since the two activities were built
		// separately.
		Shadows.shadowOf(comments).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
		assertEquals(1, ((ListView) comments.findViewById(R.id.myepisode_list_content)).getAdapter().getCount());
		// The stub server files the comment under the joke's uuid.
		assertEquals("哈哈", JokeManager.getInstance(main).reportJokeComment(LoadingActivity.freshJoke.get(0).uuid).get(0).content);

		// the hot list
		App.tap(page.findViewById(R.id.episode_hotlist_btn));
		assertEquals(5, App.rows((ListView) main.episode.hotLayout.toView().findViewById(R.id.usalist)));

		// my jokes, and a new one with a picture
		App.tap(page.findViewById(R.id.episode_return_btn));
		ListView mine = (ListView) main.episode.myEpisode.toView().findViewById(R.id.usalist);
		mine.getAdapter().getView(mine.getAdapter().getCount() - 1, null, mine).performClick(); // load more
		App.settle(6000);
		assertEquals(5, App.rows(mine));
		// From my jokes, the same collect button opens the screen that adds a joke.
		App.tap(page.findViewById(R.id.episode_collect_btn));
		AddEpisodeActivity add = Robolectric.buildActivity(AddEpisodeActivity.class, App.waitForStart()).setup().get();
		((EditText) add.findViewById(R.id.add_text)).setText("新的段子");
		add.findViewById(R.id.add_img).performClick();
		Intent pick = App.waitForStart();
		Uri picture = Uri.parse("content://media/picture/1");
		// The content address is tied to a local picture file, so the picker's result reads real
		// bytes.
		Shadows.shadowOf(add.getContentResolver()).registerInputStream(picture, new FileInputStream("stubs/server/data/img/icon.png"));
		Shadows.shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		add.findViewById(R.id.submit).performClick();
		App.settle(1500);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新的段子", ((TextView) row(mine, 0).findViewById(R.id.episode_content)).getText().toString());
		JokeItem posted = LoadingActivity.myJoke.get(0);
		// The picture's stored address ends with the name the server gave it.
		assertTrue(posted.imgurl.get(0).endsWith("/joke1.png"));

		// with 11 jokes, the hot list shows the eleventh after two pages more
		for (int i = 0; i < 3; i++) {
			JokeManager.getInstance(main).createNewJoke("reader@example.com", "又一个段子" + i, new ArrayList<String>());
		}
		App.tap(page.findViewById(R.id.episode_return_btn)); // back from my jokes to the hot list
		ListView hot = (ListView) main.episode.hotLayout.toView().findViewById(R.id.usalist);
		// Starting from the five rows shown first, two more pages reach all eleven jokes.
		for (int i = 0; i < 2; i++) {
			hot.getAdapter().getView(hot.getAdapter().getCount() - 1, null, hot).performClick(); // load more
			App.settle(3000);
		}
		assertEquals(11, App.rows(hot));
	}
}
