/*
 * Reviews the goods of a received order from the to-review list. Validation toasts are checked
 * first, then the ratings, then a photo handed back by a stubbed camera result, and finally the
 * comment sent to the server. The stored comment is checked field by field and then found on the
 * goods' comment list. Each goods line of the order is reviewed on its own, and the order leaves
 * the list only after the last one.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.shop.ShopMoreApprise;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Reviewing received goods (ShoppingGoodsApprise) from the to-review list. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		Orders.logIn("13800000001");
	}

	/**
	 * Opens the list afresh on each call, so its content follows the server after each review.
	 */
	private static Activity toReview() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitingAppriseActivity_NEW.class);
		intent.putExtra("flag", "1");
		Activity list = AppDriver.launch(WaitingAppriseActivity_NEW.class, intent);
		AppDriver.settle(1500);
		return list;
	}

	/** A finger sets the four ratings: the goods, description, service and speed. */
	private static void rate(Activity review, int... stars) {
		// The order of these ids fixes the order of the stars arguments. Fewer than four values
		// throws an index exception.
		int[] bars = { R.id.ratingBar, R.id.agree_ratingBar, R.id.attitude_ratingBar, R.id.speed_ratingBar };
		for (int i = 0; i < bars.length; i++) {
			AppDriver.rate((RatingBar) review.findViewById(bars[i]), stars[i]);
		}
	}

	@Test
	public void reviewWithPhotoShowsInTheGoodsCommentsAndTheOrderLeavesTheList() {
		String code = Orders.receive(Orders.ship(Orders.pay(Orders.place("G001:K0011:1", "G002:K0021:1"))));
		Activity list = toReview();
		AppDriver.tap(list, R.id.goto_apprise);
		Activity review = AppDriver.follow(list);
		assertTrue(AppDriver.screenText(review).contains("红富士苹果"));

		AppDriver.tap(review, R.id.submit);
		// Content is checked before the ratings, so the rating toast appears only once text is
		// filled in.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		AppDriver.type(review, R.id.contentText, "很新鲜，送得快");
		AppDriver.tap(review, R.id.submit);
		assertEquals("评分不能为0", ShadowToast.getTextOfLatestToast());
		rate(review, 4, 5, 4, 3);
		AppDriver.tap(review, R.id.bottom_all_select);

		// a photo: the camera screen, whose camera hands back a picture
		AppDriver.tap(review, R.id.add_take_img1);
		AppDriver.tapDialog(R.id.dialog_take_photo_text);
		Activity camera = AppDriver.follow(review);
		assertEquals(UseCameraActivity.class, camera.getClass());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// The camera screen's own outgoing intent is answered with RESULT_OK and a 64 by 48 bitmap
		// in the data extra.
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, photo);
		AppDriver.backTo(review, camera);
		// The longer wait lets the returned picture be handled before the image row is counted.
		AppDriver.settle(2500);
		assertEquals(2, ((ViewGroup) review.findViewById(R.id.imgs_layout)).getChildCount());

		AppDriver.tap(review, R.id.submit);
		AppDriver.settle(1500);
		assertEquals("增加商品评价信息成功！", ShadowToast.getTextOfLatestToast());
		JSONObject comment = StubServer.store().find("comments", "ordercode", code);
		assertEquals("0", comment.getString("isanonymity"));
		// rate(review, 4, 5, 4, 3) set goods, description, service and speed in that order, so the
		// stored grades read 4.0 5.0 4.0 3.0.
		assertEquals("4.0 5.0 4.0 3.0", comment.getDoubleValue("gradenum") + " " + comment.getDoubleValue("describematch") + " "
				+ comment.getDoubleValue("serviceattitude") + " " + comment.getDoubleValue("deliveryspeed"));
		// The photo must have been uploaded and stored as a numbered jpg path under pic.
		assertTrue(comment.getString("affixurl"), comment.getString("affixurl").matches(".*/pic/upload_\\d+\\.jpg"));

		Intent goods = new Intent(RuntimeEnvironment.getApplication(), ShopMoreApprise.class);
		// These extras are the ones the goods page passes when it lists its comments, for G001 of
		// shop S001, the goods reviewed above.
		goods.putExtra("goodskey", "G001").putExtra("shopkey", "S001").putExtra("appriseNum", "2").putExtra("score", "4.5");
		Activity comments = AppDriver.launch(ShopMoreApprise.class, goods);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(comments), AppDriver.screenText(comments).contains("很新鲜，送得快"));

		// the bananas still wait for their review; once reviewed, the order leaves the list
		list = toReview();
		// The order's second goods line is still waiting even though the first line was reviewed.
		assertTrue(AppDriver.screenText(list).contains("海南香蕉"));
		AppDriver.tap(list, R.id.goto_apprise);
		review = AppDriver.follow(list);
		rate(review, 5, 5, 5, 5);
		AppDriver.type(review, R.id.contentText, "好吃");
		AppDriver.tap(review, R.id.submit);
		AppDriver.settle(1500);
		// A fresh list shows its empty text once both lines are reviewed.
		assertTrue(AppDriver.screenText(toReview()).contains("暂无待评价订单"));
	}
}
