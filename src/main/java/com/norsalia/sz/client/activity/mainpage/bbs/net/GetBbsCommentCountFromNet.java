/*
 * Looks up the comment count for one object key through a JSON request whose URL is built from
 * that key. The "count" field is then passed to a listener as a string. The request runs on the
 * worker thread, parsing happens on the UI thread, and no dialog is shown.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * @ClassName: GetBbsCommentCountFromNet
 * @Description: 获取bbs的评论数
 */
public class GetBbsCommentCountFromNet extends AsyncTask<Void, Void, String> {

	private GetBbsCommentNumberListener getCommentNumberListener;
	private String objectKey;
	
	public GetBbsCommentCountFromNet(String objectKey){
		this.objectKey = objectKey;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// There is no try/catch here; the raw response string is returned as is and checked for
		// null in onPostExecute.
		String resultJson = CommonApplication.getJson(XFJYUtils.getBbsCommentCountUrl(objectKey));
		return resultJson;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// When the response is null, neither parsing nor the callback happens.
		if(result!=null){
			String commentNuber = JsonUtils.getInstance().parserJson(result, "count");
			if(getCommentNumberListener!=null){
				getCommentNumberListener.GetBbsCommentNumberResult(commentNuber);
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetBbsCommentNumberListener getGetCommentNumberListener() {
		return getCommentNumberListener;
	}

	public void setGetCommentNumberListener(
			GetBbsCommentNumberListener getCommentNumberListener) {
		this.getCommentNumberListener = getCommentNumberListener;
	}

	public interface GetBbsCommentNumberListener{
		void GetBbsCommentNumberResult(String commentNumber);
	}
	
}
