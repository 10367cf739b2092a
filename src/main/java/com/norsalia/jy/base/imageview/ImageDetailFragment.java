/*
 * Shows one remote image as a pager page. newInstance stores the URL in the arguments and onCreate
 * reads it back. onCreateView finds the image and spinner views, and onActivityCreated starts the
 * Picasso load, whose callback hides the spinner or shows the failure toast. The lifecycle order
 * guarantees the views exist before the load starts.
 */
package com.norsalia.jy.base.imageview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.xtwl.xfjy.base.R;

/**
 * 单张图片详情（ImagePagerActivity 的一页）：加载时显示进度圈，失败时提示
 */
public class ImageDetailFragment extends Fragment {

	private static final String ARG_URL = "url";

	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;

	/**
	 * @param imageUrl 图片地址
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_URL, imageUrl);
		// Keeping the URL in the arguments bundle rather than only in a field lets the framework
		// hand it back when it recreates the fragment.
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (TextUtils.isEmpty(mImageUrl)) {
			// Picasso 不接受空地址
			showLoadFailed();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		Picasso.with(getActivity()).load(mImageUrl).into(mImageView, new Callback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				showLoadFailed();
			}
		});
	}

	private void showLoadFailed() {
		progressBar.setVisibility(View.GONE);
		// The load callback can arrive after the fragment has detached, when there is no activity
		// to build the toast from; the spinner is hidden either way.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.image_detail_load_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
