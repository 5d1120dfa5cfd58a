/*
 * Helpers for chat: one builds an outgoing Tencent IM location message from an AMap place, and the
 * other shrinks image bytes below about 7 KB. buildLocationMessage puts three elements into one
 * TIMMessage: a placeholder text element, a JSON custom element holding the place's name, address
 * and coordinates, and an image element that points at a map snapshot file. It then wraps the
 * message in a MessageInfo marked as sent by the logged-in user and still sending.
 */
package com.zentalix.dofun8.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.zentalix.dofun8.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.model.TIMCustomData;

import java.io.ByteArrayOutputStream;

public class BuildMessageUtils {


    /**
     * Returns null for a null locationBean, so callers must check the result before sending.
     */
    public static MessageInfo buildLocationMessage(PoiItem locationBean, String imageSnapshotPath) {
        if (locationBean == null) {
            return null;
        }
        MessageInfo msgInfo = new MessageInfo();

        TIMMessage locationMsg = new TIMMessage();
        TIMTextElem elemText = new TIMTextElem();
        elemText.setText("[" + StringUtils.getString(R.string.location) + "]");
        TIMMessageExt msgExt = new TIMMessageExt(locationMsg);
        msgExt.setSender(TIMManager.getInstance().getLoginUser());
        // The SDK message timestamp is in seconds, whereas setMsgTime below takes milliseconds.
        msgExt.setTimestamp(System.currentTimeMillis() / 1000);
        locationMsg.addElement(elemText);

        TIMImageElem elemImage = new TIMImageElem();
        elemImage.setPath(imageSnapshotPath);

        TIMCustomElem elemCustom = new TIMCustomElem();
        TIMCustomData data = new TIMCustomData();

        // The address joins city, district and snippet with no separator, so "A", "B" and "C" give
        // "ABC"; a null city or district is skipped.
        String address = "";
        if (locationBean.getCityName() != null) {
            address += locationBean.getCityName();
        }
        if (locationBean.getAdName() != null) {
            address += locationBean.getAdName();
        }
        address += locationBean.getSnippet();

        // The display name falls back to the full address when the place has no title.
        if (TextUtils.isEmpty(locationBean.getTitle())) {
            data.setLocation(address);
        } else {
            data.setLocation(locationBean.getTitle());
        }
        data.setAddress(address);
        data.setLatitude(String.valueOf(locationBean.getLatLonPoint().getLatitude()));
        data.setLongitude(String.valueOf(locationBean.getLatLonPoint().getLongitude()));

        data.setMsg_type("location");
        // The custom payload is the Gson JSON of data, encoded to bytes with the platform default
        // charset.
        elemCustom.setData(new Gson().toJson(data).getBytes());
        // Elements are added in the order text, custom, image, so the custom element sits at index
        // 1 and the image at index 2.
        locationMsg.addElement(elemCustom);
        locationMsg.addElement(elemImage);


        msgInfo.setSelf(true);
        msgInfo.setTIMMessage(locationMsg);
        // The bracketed placeholder text is also kept on the MessageInfo as its extra text.
        msgInfo.setExtra(elemText.getText());
        msgInfo.setMsgTime(System.currentTimeMillis());
        msgInfo.setFromUser(TIMManager.getInstance().getLoginUser());
        msgInfo.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
        msgInfo.setStatus(MessageInfo.MSG_STATUS_SENDING);
        return msgInfo;
    }



    /**
     * First encodes the image as a lossless PNG. If that is 7 KB or more, it re-encodes it as JPEG
     * at quality 95, 90 and so on, returning the first result small enough.
     */
    public static byte[] compressImage(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        int options = 95;
        // Integer division means 7167 bytes gives 6 and ends the loop, while 7168 gives 7 and goes
        // on. A PNG that is already small enough is returned unchanged.
        while (baos.toByteArray().length / 1024 >= 7) { //循环判断压缩后图片是否不小于7k,是则继续压缩
            baos.reset(); //重置baos即清空baos
            //这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 5;//每次都减少5
            // After the quality-5 attempt, options drops to 0 and the loop ends, so the result may
            // still be 7 KB or larger.
            if (options <= 0) {
                break;
            }
        }
        return baos.toByteArray();
    }
}
