/*
 * Holds one feedback chat message and turns a server JSON reply into a flat list of them.
 * loadFromjson splits a message with several images into one entry per image. getType picks a row
 * kind from id and imgs. getTimeStemp reads sendtime as "yyyy-MM-dd HH:mm:ss" into epoch
 * milliseconds. getShowTime compares that value with the current clock to build the label shown
 * beside the message, and calls getWeekOfDate for the weekday name.
 */
package com.dramedor.wantake.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackEntity implements Serializable {
    /**
     * The three row kinds returned by getType: outgoing text, outgoing image and incoming text.
     */
    public final static int TYPE_RIGHT_TEXT = 0;
    public final static int TYPE_RIGHT_IMG = 1;
    public final static int TYPE_LEFT_TEXT = 2;


    public String id= "";//ID，为-1时表示是别人发给用户的消息
    public String txt= "";;//发送文字内容
    public String sendtime= "";;//发送时间
    /**
     * Holds a single image path despite the plural name; loadFromjson stores one imgpath per
     * entity, or "" when the message has no images.
     */
    public String imgs= "";;//图片路径

    public FeedbackEntity(String id, String txt, String sendtime, String imgs) {
        this.id = id;
        this.txt = txt;
        this.sendtime = sendtime;
        this.imgs = imgs;
    }

    /**
     * Returns an empty list when "data" is absent, and null (not an empty list) when result is not
     * valid JSON, so callers must tell the two apart. A message with three images becomes three
     * entities that share id, txt and sendtime.
     */
    public static List<FeedbackEntity> loadFromjson(String result) {
        List<FeedbackEntity> dataList = new ArrayList<FeedbackEntity>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject entityData = (JSONObject) data.opt(i);
                    String id = entityData.optString("id", "");
                    String txt = entityData.optString("txt", "");
                    String sendtime = entityData.optString("sendtime", "");
                    JSONArray imgs = entityData.optJSONArray("imgs");
                    // An absent or empty imgs array still yields one entity, with imgs set to "",
                    // so text-only messages are kept.
                    if (imgs != null && imgs.length() > 0) {
                        for (int j = 0; j < imgs.length(); j++) {
                            JSONObject imgJsonObject = (JSONObject) imgs.opt(j);
                            String img = imgJsonObject.optString("imgpath");
                            dataList.add(new FeedbackEntity(id, txt, sendtime, img));
                        }
                    } else {
                        dataList.add(new FeedbackEntity(id, txt, sendtime, ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dataList = null;
        }
        return dataList;
    }

    /**
     * The "-1" check runs first, so an incoming message is always TYPE_LEFT_TEXT even if it
     * carries an image.
     */
    public int getType() {
        if (TextUtils.equals(id, "-1")) {
            return TYPE_LEFT_TEXT;
        }
        if (!TextUtils.isEmpty(imgs)) {
            return TYPE_RIGHT_IMG;
        }
        return TYPE_RIGHT_TEXT;
    }

    /**
     * An empty sendtime counts as the current time; text that fails to parse returns 0. Parsing
     * uses the device's default locale and time zone.
     */
    public long getTimeStemp(){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            if(TextUtils.isEmpty(sendtime)){
                date=new Date();
            }else {

                date = simpleDateFormat.parse(sendtime);
            }
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;

    }
    /**
     * Only messages from the current year and month get a relative label; everything else shows
     * the raw sendtime. A message sent at 23:00 the day before and read at 09:00 is 10 hours old
     * with a day gap of one, so it shows 昨天 plus the time part.
     */
    public String getShowTime(){
        // 48 hours is 172,800,000 ms, which still fits in an int.
        final int INTERVAL_24H = 24 * 60 * 60 * 1000;
        final int INTERVAL_48H = 48 * 60 * 60 * 1000;

        Calendar todayC = Calendar.getInstance();//今天
        todayC.setTime(new Date());

        int year_today=todayC.get(Calendar.YEAR);
        int month_today=todayC.get(Calendar.MONTH)+1;
        int day_today=todayC.get(Calendar.DATE);

        Calendar msgC=Calendar.getInstance();//消息时间
        // A parse failure gives 0, which falls in a year other than the current one, so such text
        // takes the raw-sendtime branch.
        msgC.setTime(new Date(getTimeStemp()));
        int year_msg=msgC.get(Calendar.YEAR);
        int month_msg=msgC.get(Calendar.MONTH)+1;
        int day_msg=msgC.get(Calendar.DATE);


        if(year_today==year_msg&&month_today==month_msg){

                if((System.currentTimeMillis()-getTimeStemp())>INTERVAL_48H){
                    // The substring starts at the first space, so the result keeps a leading
                    // space.
                    return getWeekOfDate(new Date(getTimeStemp()))+sendtime.substring(sendtime.indexOf(" "));
                }else if((day_today-day_msg)==1){
                    return "昨天"+sendtime.substring(sendtime.indexOf(" "));
                }else if((System.currentTimeMillis()-getTimeStemp())<INTERVAL_24H){
                    // An empty sendtime counts as now and lands here with no space: it shows "".
                    return sendtime.substring(Math.max(0, sendtime.indexOf(" ")));
                }else {
                    // Reached for messages 24 to 48 hours old whose day-of-month gap is not one,
                    // e.g. sent at 23:30 two days back and read at 00:10.
                    return "昨天"+sendtime.substring(sendtime.indexOf(" "));
                }



        }else {
            return sendtime;
        }
    }
    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
     * weekDays, which starts at Sunday.
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

}
