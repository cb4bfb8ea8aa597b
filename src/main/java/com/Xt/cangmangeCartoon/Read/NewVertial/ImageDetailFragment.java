/*
 * A pager page that keeps its ImageLink in its arguments, so the link survives the fragment being
 * recreated. Once the activity exists, it asks the hosting activity's ImageFetcher to load that
 * link into its ImageView. It works only inside ImageDetailActivity, since it casts its activity
 * to that class.
 */
package com.Xt.cangmangeCartoon.Read.NewVertial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.Read.ImageLink;

/** One page of the pager reader, loaded through ImageDetailActivity's ImageFetcher. */
public class ImageDetailFragment extends Fragment {

	private static final String IMAGE_DATA_EXTRA = "extra_image_data";
	private ImageLink mImageLink;
	private ImageView mImageView;

	public static ImageDetailFragment newInstance(ImageLink link) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(IMAGE_DATA_EXTRA, link);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLink = (ImageLink) getArguments().getSerializable(IMAGE_DATA_EXTRA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.imageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loading waits until now because getActivity must be the created ImageDetailActivity, and
		// mImageView must already have been set by onCreateView.
		super.onActivityCreated(savedInstanceState);
		((ImageDetailActivity) getActivity()).getImageFetcher().loadImage(mImageLink, mImageView);
	}
}
