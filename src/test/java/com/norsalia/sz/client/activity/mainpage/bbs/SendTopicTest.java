/*
 * Walks one user through posting a topic with a photo to the 邻里闲聊 board, then checks the result
 * three ways. It checks the store of StubServer, the board's newest list and the user's own posts.
 * Each screen comes from the previous one through Forum.next, and AppDriver.settle waits out each
 * load. The order matters: the empty-field checks run before anything is typed, so each toast
 * shows which field the send button checks first.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Posting a topic to a board with text and a photo. */
@RunWith(RobolectricTestRunner.class)
public class SendTopicTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	@Test
	public void postedTopicComesFirstUnderNewAndInMyPosts() throws IOException {
		// The topic is posted as this user, whose name 小明 is later expected on the new row.
		Forum.logIn("13800000001");
		BBSMainFragment forum = Forum.open();
		AppDriver.tapItem(forum, "邻里闲聊", false);
		Activity board = Forum.next(forum);
		AppDriver.tap(board, R.id.title_right_img);
		Activity send = Forum.next(board);
		// Screen text joins the visible texts with " | ", so the title bar reads as title, send
		// button and target board.
		assertTrue(AppDriver.screenText(send).startsWith("发新帖 | 发表 | 发表到：邻里闲聊"));

		// With both fields empty, the send button reports the missing title first; once the title
		// is typed, it reports the missing content.
		AppDriver.tap(send, R.id.title_right_text);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		AppDriver.type(send, R.id.topic_title_edit, "谁家的猫走丢了");
		AppDriver.tap(send, R.id.title_right_text);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		GridView pics = (GridView) send.findViewById(R.id.topic_pic_grid);
		// The first cell of the empty grid is the add button, which opens the photo dialog.
		AppDriver.tap(pics.getChildAt(0));
		assertTrue(AppDriver.tapDialog(R.id.dialog_take_photo_text));
		Intent camera = shadowOf(send).getNextStartedActivity();
		assertEquals(UseCameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera screen is given the path to write to in "img_path"; the test writes a real
		// 40×30 JPEG there, so the page has a file to read back.
		File photo = new File(camera.getStringExtra("img_path"));
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivers the camera's result with request code 16 and the file's path under
		// "image_path", as the camera screen would.
		shadowOf(send).receiveResult(camera, 16, new Intent().putExtra("image_path", photo.getPath()));
		AppDriver.settle(2000);
		// After one photo, the grid holds two cells: the photo and the add button behind it.
		assertEquals("the photo and the add button", 2, pics.getAdapter().getCount());

		AppDriver.type(send, R.id.topic_content_edit, "橘色的，戴红色项圈，在三号楼附近。");
		AppDriver.tap(send, R.id.title_right_text);
		AppDriver.settle(1500);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
		// The stored topic carries board key B002 and an uploaded picture path, which shows that
		// the photo went up with the post.
		JSONObject posted = StubServer.store().find("topics", "title", "谁家的猫走丢了");
		assertEquals("B002", posted.getString("platekey"));
		assertTrue(posted.getString("pics"), posted.getJSONArray("pics").getString(0).contains("/pic/upload_"));

		// Returning to the board makes it reload; the header then shows the board's name,
		// description and counts.
		AppDriver.backTo(board, send);
		AppDriver.settle(1500);
		assertTrue("the board reloads", AppDriver.screenText(board).startsWith("邻里闲聊 | 邻里闲聊 | 街坊邻居聊聊天 | 1 | 4 | "));
		// The "new" tab lists the posted topic with its content and author right after the "最热"
		// label.
		AppDriver.tap(board, R.id.tie_new);
		AppDriver.settle(1500);
		String text = AppDriver.screenText(board);
		assertTrue(text, text.contains("最热 | 谁家的猫走丢了 | 橘色的，戴红色项圈，在三号楼附近。 | 小明"));
		// The same topic must also appear under "my posts" in the forum's left menu and open to
		// its full text.
		Forum.menu(forum, R.id.menu_my_write);
		assertTrue(AppDriver.tapItem(forum, "谁家的猫走丢了", false));
		assertTrue(AppDriver.screenText(Forum.next(forum)).contains("谁家的猫走丢了 | 橘色的，戴红色项圈，在三号楼附近。"));
	}
}
