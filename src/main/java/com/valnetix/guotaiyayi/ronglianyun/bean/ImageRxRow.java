/*
 * Received-image chat row: buildChatView reuses a recycled view only when its holder was built for
 * this row type. buildChattingData takes the thumbnail path from the image info store, falling
 * back to the message body's local URL, then decodes the file scaled to the screen width. When no
 * file exists at that path, the image view is cleared so a recycled row does not keep another
 * message's picture.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.ronglianyun.holder.BaseHolder;
import com.valnetix.guotaiyayi.ronglianyun.holder.ImageRowViewHolder;
import com.valnetix.guotaiyayi.ronglianyun.manager.ImgInfoSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.DemoUtils;
import com.valnetix.guotaiyayi.ronglianyun.utils.FileAccessor;
import com.valnetix.guotaiyayi.ronglianyun.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.io.File;

/**
 * 收到的图片消息：显示缩略图，没有缩略图时显示原图
 */
public class ImageRxRow extends BaseChattingRow {

    public ImageRxRow(int type) {
        super(type);
    }

    protected int getLayoutId() {
        return R.layout.chatting_item_image_from;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A view from a different row type carries a holder of another class, so it is replaced
        // rather than cast to ImageRowViewHolder.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, getLayoutId());
            convertView.setTag(new ImageRowViewHolder(mRowType).initBaseHolder(convertView,
                    mRowType == ChattingRowType.IMAGE_ROW_RECEIVED.ordinal()));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position,
                                  String docName, long mRecipients, int o_status) {
        ImageRowViewHolder holder = (ImageRowViewHolder) baseHolder;
        ImgInfo imgInfo = ImgInfoSqlManager.getInstance().getImgInfo(detail.getMsgId());
        // The stored thumbnail path is relative to FileAccessor.getImagePathName().
        String path = imgInfo != null
                ? new File(FileAccessor.getImagePathName(), imgInfo.getThumbImgPath()).getAbsolutePath()
                : ((ECFileMessageBody) detail.getBody()).getLocalUrl();
        if (path != null && new File(path).isFile()) {
            BitmapFactory.Options options = DemoUtils.getBitmapOptions(path);
            options.inJustDecodeBounds = false;
            // The sample size is the longer side divided by the screen width: a 4000×3000 picture
            // on a 1080-pixel screen gives 3, while a picture whose longer side is under the
            // screen width gives 0, which BitmapFactory treats as 1 (full size).
            options.inSampleSize = Math.max(options.outWidth, options.outHeight)
                    / context.getResources().getDisplayMetrics().widthPixels;
            holder.getImageView().setImageBitmap(BitmapFactory.decodeFile(path, options));
        } else {
            holder.getImageView().setImageDrawable(null);
        }
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.IMAGE_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, ECMessage detail) {
        return false;
    }
}
