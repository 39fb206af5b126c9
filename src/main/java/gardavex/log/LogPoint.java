/*
 * Reports analytics events by posting a JSON record to the host's /LogData/event endpoint through
 * a lazily created shared instance. Room identity set by setRoomInfo stays in fields across
 * events, while eventUploadLog overwrites the six event fields on every call before sending, so no
 * values carry over from an earlier event. destroy clears all fields and drops the shared
 * instance, after which getInstance builds a fresh one that needs setRoomInfo again.
 */
package gardavex.log;

import android.os.Build;
import android.util.Log;

import gardavex.net.AsyncHttpURLConnection;
import gardavex.room.YSUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPoint {
    private String SDKVERSION = null;
    private String SDKDate = null;
    private String cdn = null;
    private String line = null;
    private String companyid = null;
    private String role = null;
    private String userid = null;
    private String serial = null;
    private String type = null;
    private String date = null;
    private String streamid = null;
    private String fileid = null;

    private static LogPoint instance;

    public void setRoomInfo(String orgId, String roomSerial, String userId, int role) {
        companyid = orgId;
        serial = roomSerial;
        userid = userId;
        // role is stored as its decimal text, so role 2 is sent as "2".
        this.role = role + "";
    }

    public void uploadLog() {
        // The host is read from YSUrl on each upload, so it follows any change made there between
        // events.
        String url = "https://" + YSUrl.getInstance()._host + "/LogData/event";

        JSONObject jsonObject = new JSONObject();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String stringDate = sdf.format(new Date());
            // logts is the current time formatted in GMT to whole seconds and parsed back, giving
            // epoch milliseconds with the millisecond part dropped, e.g. 1500000000789 becomes
            // 1500000000000; it stays 0 if parsing fails.
            long mTiem = 0;
            try {
                mTiem = sdf.parse(stringDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // org.json removes a key when put receives null, so fields still unset are omitted
            // from the record rather than sent as null.
            jsonObject.put("type", type);
            jsonObject.put("fileid", fileid);
            jsonObject.put("streamid", streamid);
            jsonObject.put("date", date);
            jsonObject.put("line", line);
            jsonObject.put("cdn", cdn);
            jsonObject.put("logts", String.valueOf(mTiem));
            jsonObject.put("platform", "android");
            jsonObject.put("osversion", Build.VERSION.RELEASE);
            jsonObject.put("device", Build.DEVICE);
            jsonObject.put("cpu", Build.CPU_ABI);
            jsonObject.put("companyid", companyid);
            jsonObject.put("room", serial);
            jsonObject.put("userid", userid);
            jsonObject.put("role", role);
            jsonObject.put("sdkversion", SDKVERSION);
            jsonObject.put("sdkdate", SDKDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request body is a single eventjson parameter whose value is the JSON text.
        String params = "eventjson=" + jsonObject.toString();
        AsyncHttpURLConnection httpConnection = new AsyncHttpURLConnection("POST", url, params, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e("LogPoint", "errorMessage:" + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when code is missing or not numeric, which lands in the catch;
                    // only code 0 is logged.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 0) {
                        Log.e("LogPoint", "Success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        httpConnection.send();
    }

    public void destroy() {
        companyid = null;
        userid = null;
        role = null;
        serial = null;
        type = null;
        SDKVERSION = null;
        SDKDate = null;
        date = null;

        streamid = null;
        fileid = null;

        line = null;
        cdn = null;


        if (instance != null) {
            instance = null;
        }
    }

    public static LogPoint getInstance() {
        if (null == instance) {
            synchronized (LogPoint.class) {
                if (null == instance) {
                    instance = new LogPoint();
                }
            }
        }
        return instance;
    }

    public void eventUploadLog(String type, String cdn, String line, String fileid, String streamid, String date) {
        this.type = type;
        this.cdn = cdn;
        this.line = line;

        this.fileid = fileid;
        this.streamid = streamid;
        this.date = date;

        uploadLog();
    }

    public void uploadLogOfFailDoc(String docUploadType, String docName, String failText, String docId) {
        // The failure text goes into date as the map's text form, e.g. {FIAL_DOCSTUCK=timeout},
        // and docName fills the cdn slot, with line and streamid left null.
        Map dateMap = new HashMap();
        dateMap.put("FIAL_DOCSTUCK", failText);
        eventUploadLog(docUploadType, docName, null, docId, null,dateMap.toString());
    }

}
