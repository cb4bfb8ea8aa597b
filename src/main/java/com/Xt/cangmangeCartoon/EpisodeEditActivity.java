/*
 * Lets a logged-in user write a comment on the joke whose uuid arrives in the starting intent.
 * Submitting checks login and non-empty text, shows a progress dialog and posts the comment
 * through JokeManager on a worker thread. myhandler then, on the UI thread, closes the dialog,
 * returns the typed text as the data extra with result code 1 and finishes the activity.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.Xt.cangmangeCartoon.Model.Joke.CommentItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CustomToast;

public class EpisodeEditActivity extends Activity {

	private EditText addEdit;
	private Button btn;
	private MyProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.setContentView(R.layout.episode_edit_activity);
		addEdit = (EditText) findViewById(R.id.add_text);
		addEdit.setBackgroundResource(R.drawable.add_edtext);
		dialog=new MyProgressDialog(this);
		
		btn = (Button) findViewById(R.id.submit);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final CommentItem comment=new CommentItem();
				comment.email=LoadingActivity.USERINFO.email;
				// A null or empty email is taken as not logged in, and nothing is sent.
				if(comment.email==null||comment.email.equals(""))
				{
					CustomToast.showToast(EpisodeEditActivity.this, "请登录", 1000);
					return;
				}
				
				comment.content=addEdit.getText().toString();
				if(comment.content==null||comment.content.equals(""))
				{
					CustomToast.showToast(EpisodeEditActivity.this, "评论不能为空", 1000);
					return;
				}
				
				comment.nickname=LoadingActivity.USERINFO.username;
				final Intent intent=getIntent();
				// The caller must supply a uuid extra; getExtras() returns null when the intent
				// carries no extras.
				final String uuid=intent.getExtras().getString("uuid");
				dialog.initDialog("提交中...");
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						JokeManager.getInstance(EpisodeEditActivity.this).createNewComment(comment.email, uuid, comment.content);
						Message msg = new Message();
						// The message is empty: its arrival alone tells myhandler that the request
						// has returned.
						myhandler.sendMessage(msg);
						
					}
				}).start();
			}
		});
	}
	
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.closeDialog();
			Intent intent = getIntent();
			// The result reuses the starting intent and reads the text field again at this point,
			// after the request has finished.
			intent.putExtra("data", addEdit.getText().toString());
			
			EpisodeEditActivity.this.setResult(1, intent);
			
			finish();
			
		};
	};

}
