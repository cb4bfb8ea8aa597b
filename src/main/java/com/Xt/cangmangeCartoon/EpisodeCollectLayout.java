/*
 * Shows the collected jokes in LoadingActivity.collectJoke as a plain list with no paging, reusing
 * the episode child layout. Its pull-to-refresh list is hidden and a ListView inside a ScrollView
 * is shown instead. The adapter runs in mode 4, and UpdateUI rebuilds it so the view follows the
 * current contents and reference of the shared list.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.UI.XlistView.XListView;

import java.util.ArrayList;

public class EpisodeCollectLayout {

	private Context context;
	private View episode;
	private ListView listView;
	private EpisodeAdapter adapter;
	private ScrollView scroll;
	private XListView listView2;
	private int type;

	public EpisodeCollectLayout(Context context, int type) {
		this.context = context;
		this.type = type;
		initUI();
	}

	public View toView(){

		return episode;
	}

	private void initUI(){
		episode=LayoutInflater.from(context).inflate(R.layout.episode_child_layout, null);
		listView2=(XListView)episode.findViewById(R.id.usalist);
		listView2.setVisibility(View.GONE);

		listView=(ListView)episode.findViewById(R.id.usalist2);
		listView.setDividerHeight(0);

		scroll = (ScrollView)episode.findViewById(R.id.scroll);
		scroll.setVisibility(View.VISIBLE);

		if(LoadingActivity.collectJoke==null)
		{
			LoadingActivity.collectJoke=new ArrayList<JokeItem>();
		}
		adapter=new EpisodeAdapter(context, LoadingActivity.collectJoke, 4);
		listView.setAdapter(adapter);
	}
	

	/**
	 * A new adapter is built rather than notifying the old one, so a replaced collectJoke list is
	 * picked up too.
	 */
	public void UpdateUI(){
		adapter=new EpisodeAdapter(context, LoadingActivity.collectJoke, 4);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}


}
