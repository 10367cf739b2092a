/*
 * Draws a random captcha. getBitmap picks a new code from a character set without easily confused
 * glyphs, then draws each character with a random colour, slant and offset. It then adds random
 * lines and dots. The singleton keeps the last code so getCode returns what the latest image
 * shows; each getBitmap call replaces it.
 */
package com.norsalia.jy.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norsalia.jy.base.view.Config;

import java.util.Random;

/**
 * 图形验证码：随机字符画在位图上，加干扰线和干扰点；记住最近一次生成的验证码
 */
public class CodeUtil {

	/** 去掉了容易看混的 0 O 1 I l */
	private static final char[] CHARS = {
			'2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static CodeUtil codeUtil;

	private final Random random = new Random();

	/** 最近一次生成的验证码 */
	private String code;

	private CodeUtil() {
	}

	public static synchronized CodeUtil getInstance() {
		if (codeUtil == null) {
			codeUtil = new CodeUtil();
		}
		return codeUtil;
	}

	/**
	 * 生成新的验证码并画成图片（字号、位数、干扰线和干扰点数量、背景色见 {@link Config}）
	 */
	public Bitmap getBitmap() {
		final int textSize = Config.TEXT_SIZE;
		final int length = Math.max(1, Config.TEXT_LENGTH);
		final int padding = textSize / 2;
		// The width fits all characters plus half a text size of padding on each side; for
		// example, size 40 and 4 characters give 20*2 + 160 = 200 by 64 pixels.
		final int width = padding * 2 + textSize * length;
		final int height = (int) (textSize * 1.6f);

		code = createCode(length);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Config.COLOR);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(true);
		// ascent is negative, so this baseline centres the text box vertically in the bitmap.
		float baseline = (height - (paint.descent() + paint.ascent())) / 2f;
		for (int i = 0; i < length; i++) {
			paint.setColor(randomColor(160));
			// 每个字符稍微倾斜、上下错开
			paint.setTextSkewX((random.nextInt(11) - 5) / 10f);
			// Each character starts in its own slot of textSize width and is jittered right by up
			// to a quarter of the size; Math.max keeps nextInt from getting 0, which happens when
			// the size is under 4.
			float x = padding + i * textSize + random.nextInt(Math.max(1, textSize / 4));
			float y = baseline + random.nextInt(Math.max(1, textSize / 4)) - textSize / 8f;
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}
		// The skew is reset so the lines and dots are drawn without slant.
		paint.setTextSkewX(0);

		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < Config.LINE_NUM; i++) {
			paint.setColor(randomColor(200));
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		// 干扰点
		paint.setStrokeWidth(1);
		for (int i = 0; i < Config.POINT_NUM; i++) {
			paint.setColor(randomColor(255));
			canvas.drawPoint(random.nextInt(width), random.nextInt(height), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次 {@link #getBitmap()} 生成的验证码；还没生成过时为 null
	 */
	public String getCode() {
		return code;
	}

	private String createCode(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	/**
	 * 随机颜色，各分量不超过 max（字符用深色，干扰用浅色）
	 */
	private int randomColor(int max) {
		return Color.rgb(random.nextInt(max), random.nextInt(max), random.nextInt(max));
	}
}
