/*
 * Builds a list page, created anew on each construction, whose ListView is bound to an
 * EpisodeAdapter over LoadingActivity.myJoke with 2 as its last argument.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

public class MyEpisodeLayout {
    private Context context;
    private View episode;
    private EpisodeAdapter adapter;
    private ListView listView;

    public MyEpisodeLayout(Context mCox){
        this.context = mCox;
        initUI();
    }

    public View toView(){
        return episode;
    }

    private void initUI(){
        episode = LayoutInflater.from(context).inflate(R.layout.my_episode_layout, null);
        listView = (ListView)episode.findViewById(R.id.myepisode_list);
        // The adapter is given the static LoadingActivity.myJoke list directly, so the page shows
        // whatever that list holds.
        adapter = new EpisodeAdapter(context, LoadingActivity.myJoke,2);
        listView.setAdapter(adapter);
    }
}
