/*
 * Lets the user write a text, pick pictures from the gallery and post them together as a new joke.
 * Each picked picture is decoded, kept in images and shown as a thumbnail. On submit, a worker
 * thread saves each bitmap through JokeManager, collects the returned names, creates the joke
 * under the logged-in email and, on success, reloads the user's jokes. The result goes back
 * through handler, which closes the progress dialog and then either refreshes the episode list and
 * finishes or shows a failure toast.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;

/**
 * Posts a new joke: its text and the pictures picked for it. Each picture is uploaded first, and
 * the joke then names the uploaded files.
 */
public class AddEpisodeActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that ties onActivityResult to the gallery pick started in onClick.
	 */
	private static final int PICK_IMAGE = 1;

	private EditText addText;
	private TextView texSize;
	private LinearLayout imageLayout;
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.add_episode_layout);
		addText = (EditText) findViewById(R.id.add_text);
		texSize = (TextView) findViewById(R.id.tex_size);
		imageLayout = (LinearLayout) findViewById(R.id.image_layout_1);
		findViewById(R.id.episode_return_btn).setOnClickListener(this);
		findViewById(R.id.add_img).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		dialog = new MyProgressDialog(this);
		addText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Shows the live character count after every edit.
				texSize.setText(s.length() + "字");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.episode_return_btn) {
			finish();
		} else if (v.getId() == R.id.add_img) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
		} else if (v.getId() == R.id.submit) {
			final String content = addText.getText().toString();
			// A post needs text or at least one picture; it is refused only when both are empty.
			if (content.equals("") && images.isEmpty()) {
				CustomToast.showToast(this, "内容不能为空", 1000);
				return;
			}
			dialog.initDialog("提交中...");
			new Thread(new Runnable() {
				public void run() {
					JokeManager manager = JokeManager.getInstance(AddEpisodeActivity.this);
					ArrayList<String> names = new ArrayList<String>();
					for (Bitmap bmp : images) {
						// Pictures are saved one at a time in pick order, so names lists the
						// stored names in that same order; trim drops whitespace around the name
						// that SaveImage returns.
						names.add(manager.SaveImage(JokeManager.BitMaptoStream(bmp)).trim());
					}
					boolean bOk = manager.createNewJoke(LoadingActivity.USERINFO.email, content, names);
					if (bOk) {
						// LoadingActivity.myJoke is reloaded here, off the UI thread, so the
						// UpdateUI call in handler already sees the new joke.
						LoadingActivity.myJoke = manager.requestMyJoke(LoadingActivity.USERINFO.email, 0);
					}
					// what is 1 for success and 0 for failure; handler was created with the
					// activity, so handleMessage runs on the UI thread.
					handler.sendMessage(handler.obtainMessage(bOk ? 1 : 0));
				}
			}).start();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.closeDialog();
			if (msg.what == 1) {
				MainActivity.getInstance().episode.myEpisode.UpdateUI();
				CustomToast.showToast(AddEpisodeActivity.this, "发表成功", 1000);
				finish();
			} else {
				CustomToast.showToast(AddEpisodeActivity.this, "发表失败", 1000);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and results that carry no URI.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			if (bmp == null) {
				return;
			}
			images.add(bmp);
			ImageView img = new ImageView(this);
			img.setImageBitmap(bmp);
			img.setAdjustViewBounds(true);
			// Thumbnails keep their aspect ratio and are at most an eighth of the screen height.
			img.setMaxHeight(MainActivity.screenHeight / 8);
			imageLayout.addView(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
