/*
 * Shows an image passed as JPEG-or-other bytes in "imgBytes" in a ClipImageView for cropping. The
 * right title button clips it, encodes the clip as JPEG at quality 100 and finishes with result
 * code 3 and the new bytes under "imgBytes"; the back button finishes without setting a result.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.norsalia.jy.base.view.ClipImageView;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.main.R;

import java.io.ByteArrayOutputStream;

public class CropHeadImg extends BaseActivity implements View.OnClickListener {
    private ClipImageView srcImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadbook_crop_pic);
        byte[] imageBytes = getIntent().getByteArrayExtra("imgBytes");
        Bitmap bmp = ImageUtils.getInstance().Bytes2Bimap(imageBytes);
        setClickListener(this);
        initBaseView();
        initView();
        // initView must run first because it assigns srcImageView.
        srcImageView.setImageBitmap(bmp);
    }

    private void initView() {
        showLeftImgAndRightText(R.drawable.bbs_return, "裁剪");
        setTitleText("裁剪图片");
        srcImageView = (ClipImageView) findViewById(R.id.src_pic);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.title_right_text:
                Bitmap bitmap = srcImageView.clip();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail at the cost of larger byte arrays.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 将位图信息压缩到它指定的一个字节输出流中
                byte[] bitmapByte = baos.toByteArray();// 将图片流以字节数组形式存储下来
                // Callers recognise a finished crop by result code 3.
                setResult(3, new Intent().putExtra("imgBytes", bitmapByte));
                finish();
                break;
        }
    }
}
