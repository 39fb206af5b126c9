/*
 * Runs the home screen: it first asks a remote version endpoint whether a newer build exists and,
 * if the user agrees, downloads the APK on a worker thread and hands it to the package installer.
 * A first launch is gated behind an agreement dialog and then a one-time guide screen, each
 * remembered in its own preferences file. After those gates it shows three panes switched by a
 * radio group, and other components switch panes through sendMessage. Once set up, it requests the
 * user profile and current course through YuanbaoApi and re-requests the course every three
 * minutes on a main-thread handler. setData takes the Result<Map> replies and either stores a
 * serialized Coursing under "course"/"person" or refreshes the cached User.
 */
package com.rennetia.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.myapplication.nav.NavFragment;
import com.rennetia.teacher.TeacherViewFragment;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.UserInfoFragment;
import com.rennetia.user.bean.Coursing;
import com.rennetia.user.bean.User;
import com.rennetia.util.AgreementCancelDialog;
import com.rennetia.util.AgreementDialog;
import com.rennetia.util.PollingUtil;
import com.rennetia.util.QMUITouchableSpan;
import com.rennetia.util.SharedPreferencesList;
import com.rennetia.widget.GsonUtils;
import com.rennetia.widget.SimplexToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.internal.StringUtil;

/**
 * Anonymous listener classes are used throughout, and this annotation silences the IDE inspection
 * that suggests turning them into lambdas.
 */
@SuppressWarnings("Convert2Lambda")
public class MainActivity extends BaseDetailActivity<Map> implements SendMessageCommunitor {

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * The "guideActivity" file, whose "firstStart" flag decides whether the guide screen is shown;
     * it is opened either in initWidget or in the agreement dialog's accept branch.
     */
    public SharedPreferences preferences;
    @BindView(R.id.rl_all)
    RelativeLayout relativeLayout;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime = 0;
    /**
     * Read from the "isFirstUse" file, and true until the user accepts the agreement dialog.
     */
    private boolean isFirstUse = false;
    /**
     * Assigned at the end of the post-agreement setup in both initWidget and the accept branch of
     * openwin.
     */
    SharedPreferencesList dataSave;
    private SharedPreferences.Editor editor;
    @BindView(R.id.btn_0)
    RadioButton btn0;
    @BindView(R.id.btn_1)
    RadioButton btn1;
    @BindView(R.id.btn_2)
    RadioButton btn2;

    private NavFragment mNavBar;
    private IndexFragment fragment1;
    private TeacherViewFragment fragment2;
    private UserInfoFragment fragment3;
    private FragmentManager manager;


    /**
     * Decides among three start paths: agreement dialog, guide screen, or tabs. updateApp is
     * called before any of them, so the version check runs even when the activity finishes early
     * to show the guide.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        /*
         * 检查版本更新
         */
        updateApp();

        final SharedPreferences mPreferences = getSharedPreferences("isFirstUse", MODE_PRIVATE);
        isFirstUse = mPreferences.getBoolean("isFirstUse", true);

        // The root layout stays GONE unless the tab branch runs; the agreement and guide paths
        // leave it hidden.
        relativeLayout.setVisibility(View.GONE);
        if (isFirstUse) {
            openwin(mPreferences);
        } else {

            //创建预设置
            preferences = getSharedPreferences("guideActivity", MODE_PRIVATE);
            boolean userFirst = preferences.getBoolean("firstStart", true);
            if (userFirst) {//判断用户是否第一次开启此程序，如果是则进入引导页面
                // The flag is written with commit, which writes synchronously, before the guide
                // starts, so the next launch skips the guide even though this instance finishes at
                // once.
                editor = preferences.edit();
                editor.putBoolean("firstStart", false);
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, GuideActivity.class);
                startActivity(intent);
                // finish ends this instance, so its hidden layout is never shown in this run.
                finish();
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                // mTitleBar comes from the base class and is hidden on the tab screen.
                mTitleBar.setVisibility(View.GONE);
                //获取radiogroup
                radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
                //给radiogroup设置监听事件
                RadioGroupList radioGroupList = new RadioGroupList();
                // The listener is attached before btn_0 is checked, so the setChecked call below
                // already fires onCheckedChanged for the first pane.
                radioGroup.setOnCheckedChangeListener(radioGroupList);
                radioButton = (RadioButton) findViewById(R.id.btn_0);
                radioButton.setChecked(true);

                fragment1 = new IndexFragment();
                fragment2 = new TeacherViewFragment();
                fragment3 = new UserInfoFragment();

                // Panes are switched only by visibility. INVISIBLE keeps the other two panes in
                // the layout, so switching does not re-measure them.
                findViewById(R.id.fragment_msg).setVisibility(View.VISIBLE);
                findViewById(R.id.fragment_look).setVisibility(View.INVISIBLE);
                findViewById(R.id.fragment_my).setVisibility(View.INVISIBLE);


            }

            dataSave = new SharedPreferencesList(getApplicationContext(), "course");
        }
    }

    /**
     * Shows the agreement dialog. Declining opens openwin1, whose "next" button calls back here,
     * so the two dialogs alternate until the user accepts or exits. Accepting stores
     * isFirstUse=false and then repeats the guide-or-tabs decision from initWidget. Any change to
     * one copy of that decision must be mirrored in the other.
     */
    private void openwin(SharedPreferences mPreferences) {
        AgreementDialog dialog = new AgreementDialog(this,
                generateSp("感谢您信任并使用示例教育,请完整阅读《用户协议》和《隐私条款》。示例教育讲使用的权限如下："), null,
                null, "温馨提示");
        // The first label belongs to tv_dialog_ok (accept) and the second to tv_dialog_no
        // (decline), matching the cases below.
        dialog.setBtName("同意", "不同意");
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_no:
                        //取消
                        openwin1(mPreferences);
                        break;
                    // isFirstUse is committed first, so an accepted agreement holds even when the
                    // guide branch below finishes the activity.
                    case R.id.tv_dialog_ok:
                        //确定
                        SharedPreferences.Editor mEditor = mPreferences.edit();
                        //放入boolean值，表明已经时第一次启动了，下次启动就不再是第一次了
                        mEditor.putBoolean("isFirstUse", false);
                        //提交修改了的内容
                        mEditor.commit();

                        //创建预设置
                        preferences = getSharedPreferences("guideActivity", MODE_PRIVATE);
                        boolean userFirst = preferences.getBoolean("firstStart", true);
                        if (userFirst) {//判断用户是否第一次开启此程序，如果是则进入引导页面
                            SharedPreferences.Editor guideEditor = preferences.edit();
                            guideEditor.putBoolean("firstStart", false);
                            guideEditor.commit();
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, GuideActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            relativeLayout.setVisibility(View.VISIBLE);
                            mTitleBar.setVisibility(View.GONE);
                            //获取radiogroup
                            radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
                            //给radiogroup设置监听事件
                            RadioGroupList radioGroupList = new RadioGroupList();
                            radioGroup.setOnCheckedChangeListener(radioGroupList);
                            radioButton = (RadioButton) findViewById(R.id.btn_0);
                            radioButton.setChecked(true);

                            fragment1 = new IndexFragment();
                            fragment2 = new TeacherViewFragment();
                            fragment3 = new UserInfoFragment();
                            findViewById(R.id.fragment_msg).setVisibility(View.VISIBLE);
                            findViewById(R.id.fragment_look).setVisibility(View.INVISIBLE);
                            findViewById(R.id.fragment_my).setVisibility(View.INVISIBLE);

                        }

                        // Reached on both the guide and tab paths, matching the end of the else
                        // branch in initWidget.
                        dataSave = new SharedPreferencesList(getApplicationContext(), "course");
                        break;
                    default:
                }
            }
        }).show();
    }

    /**
     * Confirms the refusal. "退出应用" ends the app, and "下一步" opens a fresh agreement dialog.
     */
    private void openwin1(SharedPreferences mPreferences) {
        AgreementCancelDialog cancelDialog = new AgreementCancelDialog(this,
                generateSp("若您不同意本隐私协议，很遗憾我们将无法为您服务"), null, null,
                "请您先同意相关协议和隐私协议在继续使用");
        cancelDialog.setBtName("下一步", "退出应用");
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_no:
                        //退出应用
                        finish();
                        // System.exit ends the process right after finish, so no part of the app
                        // stays alive after a refusal.
                        System.exit(0);
                        break;
                    case R.id.tv_dialog_ok:
                        //回去点同意
                        openwin(mPreferences);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Makes every occurrence of 《用户协议》 and 《隐私条款》 in the text tappable. For the agreement text the
     * first marker sits at index 18, so its span covers 18..24, and the second at index 25 covers
     * 25..31. Text with neither marker, such as the refusal message, comes back with no spans.
     */
    private SpannableString generateSp(String str) {
        SpannableString spannableString = new SpannableString(str);
        int end = 0;
        int indexStart;
        int startIndexOf = 0;
        while (true) {
            // The search resumes from the end of the last match, so repeated markers each get
            // their own span. indexOf returns -1 when nothing more is found, which ends the loop.
            indexStart = str.indexOf("《用户协议》", startIndexOf);
            if (indexStart <= -1) {
                break;
            }
            // 6 is the marker's length including both brackets, so the brackets are tappable too.
            int indexEnd = indexStart + 6;
            startIndexOf = indexEnd;

            spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorPrimary),
                            getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white),
                            getResources().getColor(R.color.white)) {
                        @Override
                        public void onSpanClick(View widget) {
                            // The config is fetched again on every tap, not cached. A failed
                            // request only prints, so the tap then does nothing visible.
                            OkHttpUtils
                                    .get()
                                    .url( "https://www.app-server.example/api/v1/app/config")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Response resp, Exception e, int id) {
                                            System.out.println("错误信息：" + e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(String str, int id) {
                                            try {
                                                // The reply is read as {"data": {...}}. optString
                                                // returns a nested object as JSON text, which is
                                                // then parsed again. A missing "data" yields "", and
                                                // parsing "" throws JSONException, so no screen
                                                // opens.
                                                JSONObject object = new JSONObject(str);
                                                String data = object.optString("data");
                                                JSONObject datas = new JSONObject(data);
                                                String agreementUrl = datas.optString("agreementUrl").trim();

                                                Intent intent1 = new Intent(MainActivity.this, PrivacyActivity.class);
                                                // Both spans use the "privacyUrl" extra key; only
                                                // the config field read differs (agreementUrl here,
                                                // privacyUrl below).
                                                intent1.putExtra("privacyUrl",agreementUrl);
                                                // onActivityResult ignores request code 101 and
                                                // checks only resultCode. If this screen ends
                                                // without setting a result, the code is 0
                                                // (RESULT_CANCELED), which triggers initUser and
                                                // getCourse.
                                                startActivityForResult(intent1, 101);


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                        }
                    }
                    , indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The privacy marker keeps its own cursor, end, so both scans start from index 0.
        while (true) {
            final int startCityIndexOf = str.indexOf("《隐私条款》", end);
            if (startCityIndexOf <= -1) {
                break;
            }
            int endCityIndexOf = startCityIndexOf + 6;
            end = endCityIndexOf;

            spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorPrimary),
                            getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white),
                            getResources().getColor(R.color.white)) {
                        @Override
                        public void onSpanClick(View widget) {
                            OkHttpUtils
                                    .get()
                                    .url( "https://www.app-server.example/api/v1/app/config")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Response resp, Exception e, int id) {
                                            System.out.println("错误信息：" + e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(String str, int id) {
                                            try {
                                                JSONObject object = new JSONObject(str);
                                                String data = object.optString("data");
                                                JSONObject datas = new JSONObject(data);
                                                String privacyUrl = datas.optString("privacyUrl").trim();

                                                Intent intent1 = new Intent(MainActivity.this, PrivacyActivity.class);
                                                intent1.putExtra("privacyUrl",privacyUrl);
                                                startActivityForResult(intent1, 101);


                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                        }
                    }
                    , startCityIndexOf, endCityIndexOf, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    //检查版本更新
    public void updateApp(){
        // Version endpoint with type=1. The reply's data.new_version is compared with the
        // installed versionCode.
        OkHttpUtils
                .get()
                .url( "https://www.app-server.example/api/v1/app/version?type=1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response resp, Exception e, int id) {
                        System.out.println("错误信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String str, int id) {
                        // A missing package gives 0 here, so any positive new_version would offer
                        // an update.
                        final int versionCode = getVersionCode(getApplicationContext());
                        try {
                            // 最外层
                            JSONObject object = new JSONObject(str);
                            // 解析data
                            String data = object.optString("data");
                            // 从data中提取数据
                            JSONObject datas = new JSONObject(data);
                            // new_version is a string field turned into an int. A non-numeric
                            // value throws NumberFormatException, which is caught below, so no
                            // dialog is shown.
                            int new_version = Integer.valueOf(datas.optString("new_version").trim());
                            String target_size = datas.optString("target_size");
                            String update_log = datas.optString("update_log");
                            // newurl is stored before the comparison and is read later by
                            // DownloadApk on its worker thread.
                            newurl = datas.optString("apk_links");
                            // Only a strictly newer version prompts. Installed 12 with new_version
                            // "13" shows the dialog; "12" does not.
                            if (versionCode < new_version) {

                                showDiyDialog( target_size, update_log, newurl);

                            }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).
                    versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds the message from whichever parts are non-empty. Size "20MB" with log "fixes" gives
     * "新版本大小：20MB\n\nfixes"; two empty values give an empty message.
     */
    private void showDiyDialog(  String size, String desc, final String url) {
        String message = "";
        if (!TextUtils.isEmpty(size)) {
            message = message + "新版本大小：" + size + "\n\n";
        }
        if (!TextUtils.isEmpty(desc)) {
            message = message + desc;
        }
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle(String.format("是否升级到最新版本？"))
                .setMessage(message)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //下载安装包文件
                        downloadApk();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Download link from the last version reply. It is written on the callback thread and read by
     * DownloadApk.
     */
    private String newurl;

    private void downloadApk() {

        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot dismiss the progress while the worker thread runs;
        // only that thread's code dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new DownloadApk(progressDialog)).start();
    }


    /**
     * Turns a byte count into megabytes with two decimals rounded up, as a float string. 5,000,000
     * bytes / 1,048,576 = 4.768… gives "4.77", and 0 gives "0.0". ROUND_UP rounds away from zero,
     * so -1 (unknown length) gives "-0.01".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024 * 1024);
        filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();

        return returnValue + "";
    }

    //安装新版本应用
    private void installApk(File file) {
        // Opens the downloaded APK in the system installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)   //判断>= Android N
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = getApplicationContext();
            Uri apkUri = FileProvider.getUriForFile(context, "com.rennetia", file);
            // The read grant lets the installer open the content Uri without file access of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Runs on a plain Thread started by downloadApk. It streams the APK into the app's files
     * directory, updates the progress dialog, then calls installApk. The streams are fields so the
     * finally block can close whichever ones were opened.
     */
    private class DownloadApk implements Runnable {
        private ProgressDialog progressDialog;

        FileOutputStream output = null;
        InputStream input = null;

        public DownloadApk(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void run() {
            // The file is written with openFileOutput, but the whole download still runs only when
            // external storage reports MEDIA_MOUNTED.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // On O and later, if installing unknown apps is not yet allowed, this asks for it
                // with request code 1 and goes on downloading without waiting for the answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        !getPackageManager().canRequestPackageInstalls()) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);

                }
                OkHttpClient okHttpClinet = new OkHttpClient();
                String url = newurl;
                //如果没有取到下载链接，提示一下。
                if (TextUtils.isEmpty(url) || "null".equals(url)) {
                    // Looper.prepare gives this worker thread a message queue, so the toast can be
                    // shown from it; Looper.loop then keeps running that queue.
                    Looper.prepare();
                    SimplexToast.show(getApplicationContext(), "下载链接暂时还没有");
                    progressDialog.dismiss();
                    Looper.loop();
                    return;
                }
                Request request = new Request.Builder().get().url(url).build();
                try {
                    // execute is synchronous, which is allowed here because this is not the main
                    // thread.
                    Response response = okHttpClinet.newCall(request).execute();
                    if (response.isSuccessful()) {
                        long contentLength = response.body().contentLength();
                        String size = bytes2kb(contentLength);
                        // The dialog's max is the byte length cast to int, so setProgress(sum)
                        // below moves in bytes.
                        progressDialog.setMax((int) contentLength);
                        // Before N the installer gets the file's path, so the file must be readable to it.
                        output = openFileOutput("56.apk", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? MODE_PRIVATE : MODE_WORLD_READABLE);
                        input = response.body().byteStream();
                        // Reads 1 KB at a time. After 2,621,440 of 5,242,880 bytes, the label
                        // reads "2.5MB/5.0MB".
                        byte[] bytes = new byte[1024];
                        int len;
                        int sum = 0;
                        while ((len = input.read(bytes)) != -1) {
                            try {
                                Thread.sleep(1);
                                output.write(bytes, 0, len);
                                output.flush();
                                sum += len;
                                String sumSize = bytes2kb(sum);
                                progressDialog.setProgress(sum);
                                BigDecimal bigDecimal = new BigDecimal(size);
                                BigDecimal bigDecimal1 = new BigDecimal(sumSize);
                                progressDialog.setProgressNumberFormat(sumSize + "MB/" + size + "MB");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }


                        // Same file that openFileOutput wrote, since it places "56.apk" in
                        // getFilesDir. Each download overwrites it.
                        File file1 = new File(getFilesDir() + "/56.apk");
                        installApk(file1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    //关闭释放资源
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        input = null;
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        output = null;
                    }
                }
                // Reached after a successful install hand-off, an IOException, or a reply that was
                // not successful; only the empty-link path returns earlier.
                progressDialog.dismiss();
            } else {
                // The AlertDialog is built on the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(MainActivity.this).setMessage("无法读取内存卡！").show();
                    }
                });
            }
        }
    }

    @Override
    public void sendMessage(String msg) {
        if ("open".equals(msg)) {
            findViewById(R.id.fragment_msg).setVisibility(View.INVISIBLE);
            findViewById(R.id.fragment_look).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_my).setVisibility(View.INVISIBLE);
            btn1.setChecked(true);
            Log.d("消息", "提示");
        } else if ("wode".equals(msg)) {
            findViewById(R.id.fragment_msg).setVisibility(View.INVISIBLE);
            findViewById(R.id.fragment_look).setVisibility(View.INVISIBLE);
            findViewById(R.id.fragment_my).setVisibility(View.VISIBLE);
            btn2.setChecked(true);
            Log.d("消息", "提示");
        } else if ("login".equals(msg)) {
            findViewById(R.id.fragment_msg).setVisibility(View.INVISIBLE);
            findViewById(R.id.fragment_look).setVisibility(View.INVISIBLE);
            findViewById(R.id.fragment_my).setVisibility(View.VISIBLE);
            btn2.setChecked(true);
            Log.d("消息", "提示");
        }

    }

    /**
     * Main-looper handler that carries the course poll; it is created in initData.
     */
    private Handler pollingHandler;

    @Override
    protected void onDestroy() {
        // Removes every callback and message queued on the polling handler before the base
        // teardown, so no poll runs on a destroyed activity.
        if (pollingHandler != null) {
            pollingHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        getCourse();

        pollingHandler = new Handler(getMainLooper());
        PollingUtil pollingUtil = new PollingUtil(pollingHandler);
        pollingUtil.startPolling(new Runnable() {
            @Override
            public void run() {
                Log.e("MainActivity","----------handler 定时轮询任务----------");

                Params params = new Params();
                // Each tick checks the login again, so polling stays silent while logged out. The
                // poll sends an empty Params, just as getCourse does.
                if (AccountHelper.getUser()!=null && AccountHelper.getUser().getToken()!=null){
                    try {
                        YuanbaoApi.getCourse(params, mHandler);
                    } catch (Exception e) {
                        // If the request throws, the stored course is cleared; putString with null
                        // removes the "person" key, so getObject returns null.
                        SharedPreferences mpPreferences =getSharedPreferences("course",MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mpPreferences.edit();
                        mEditor.putString("person",null);
                        mEditor.commit();

                        e.printStackTrace();
                    }
                }



            }
        }, 3000*60, true);

        if (AccountHelper.getUser()!=null && AccountHelper.getUser().getToken()!=null){
            initUser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 0) {

            initUser();
            getCourse();
        }
        // 22: the class detail cancelled the booking shown on the home card
        if (resultCode ==1 || resultCode == 22){
            Log.d("1111", "11");
            initUser();
            SharedPreferences mpPreferences =getSharedPreferences("course",getApplicationContext().MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mpPreferences.edit();
            mEditor.putString("person",null);
            mEditor.commit();
            getCourse();

        }
    }

    /**
     * Unlike getCourse, this request carries the cached token in Params. Nothing is sent when no
     * user or token is cached.
     */
    public void initUser() {
        Params params = new Params();
        if (AccountHelper.getUser()!=null && AccountHelper.getUser().getToken()!=null){
            params.put("token", AccountHelper.getUser().getToken());

            try {
                YuanbaoApi.getUser(params, mHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends an empty Params while logged in. If the call throws, the stored course is removed,
     * just as in the poll.
     */
    private void getCourse() {
        Params params = new Params();

        if (AccountHelper.getUser()!=null && AccountHelper.getUser().getToken()!=null){
            try {
                YuanbaoApi.getCourse(params, mHandler);
            } catch (Exception e) {
                SharedPreferences mpPreferences =getSharedPreferences("course",getApplicationContext().MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mpPreferences.edit();
                mEditor.putString("person",null);
                mEditor.commit();
                e.printStackTrace();

            }

        }

    }


    @Override
    protected boolean initBundle(Bundle bundle) {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.test_main;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 800) {
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
                // System.exit stops the process, so the call to super below is not reached on this
                // path.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    /**
     * 序列化对象为String
     *
     * @return String类型
     */
    private String serialize(Coursing params) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(params);

        String str = URLEncoder.encode(baos.toString("ISO-8859-1"), "UTF-8");

        oos.close();
        baos.close();

        Log.d("serial", "serialize str =" + str);
        return str;
    }

    /**
     * Writes under "course"/"person"; a null argument removes the key.
     */
    void saveObject(String stringa) {
        SharedPreferences mpPreferences =getSharedPreferences("course",getApplicationContext().MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mpPreferences.edit();
        mEditor.putString("person",stringa);
        mEditor.commit();

    }

    /**
     * Returns the string stored by saveObject, or null when nothing is stored or it was cleared.
     */
    String getObject() {
        SharedPreferences mpPreferences =getSharedPreferences("course",getApplicationContext().MODE_PRIVATE);
        String person = mpPreferences.getString("person",null);
        return person;
    }

    @Override
    protected void setData(Result<Map> result) {
        Log.d("aaaaaaa","qqqqqqqqqq");
        if ("ok".equals(result.getMsg()) && result.getData() != null) {
            if (result.getData().containsKey("reservation_id")){
                Gson gson = new GsonBuilder().create();
                java.lang.reflect.Type type = new TypeToken<Coursing>() {
                }.getType();
                //Using gson to get the data
                Coursing mCoursing = GsonUtils.fromJson(gson.toJson(result.getData()), type);
                String str = null;
                try {
                    str = serialize(mCoursing);
                    //存储上课的数据到本地
                    saveObject(str);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }else{
                Map map = result.getData();
                User user = new User();
                // Token, expiry and login fields come from the cached user, so updateUserCache
                // keeps them while id, avatar, name and the numbers come from the reply.
                user.setToken(AccountHelper.getUser().getToken());
                user.setExpiredAt(AccountHelper.getUser().getExpiredAt());
                user.setLogin_name(AccountHelper.getUser().getLogin_name());
                user.setLogin_pwd(AccountHelper.getUser().getLogin_pwd());
                if (!StringUtil.isBlank(map.get("id").toString())) {
                    user.setId(map.get("id").toString());
                }
                if (map.get("avatar") != null && map.get("avatar") != "") {
                    user.setAvatar(map.get("avatar").toString());
                }
                if (map.get("name") != null && map.get("name") != "") {
                    user.setName(map.get("name").toString());
                }
                if (map.get("type") != null && map.get("type") != "") {
                    // Numbers arrive as doubles, so 3 becomes "3.0"; dropping the last two
                    // characters leaves "3" for parseInt. gender, free_course and coins below are
                    // trimmed the same way.
                    user.setType(Integer.parseInt(map.get("type").toString().substring(0, map.get("type").toString().length() - 2)));
                }
                if (map.get("gender") != null && !"".equals(map.get("gender"))) {
                    user.setGender(Integer.parseInt(map.get("gender").toString().substring(0, map.get("gender").toString().length() - 2)));
                }
                if (map.get("free_course") != null && map.get("free_course") != "") {
                    user.setFree_course(Integer.parseInt(map.get("free_course").toString().substring(0, map.get("free_course").toString().length() - 2)));
                }
                if (map.get("coins") != null && map.get("coins") != "") {
                    user.setCoins(Integer.parseInt(map.get("coins").toString().substring(0, map.get("coins").toString().length() - 2)));
                }
                // After the cache update, the course is requested again, so a profile refresh also
                // refreshes the home card.
                AccountHelper.updateUserCache(user);


                getCourse();
            }

        } else {
            saveObject(null);
        }
    }

    /**
     * 自写的RadioButton管理里面一个一个的事件
     */
    public class RadioGroupList implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (group.getId() == R.id.radiogroup) {
                switch (checkedId) {
                    case R.id.btn_0: {
                        findViewById(R.id.fragment_msg).setVisibility(View.VISIBLE);
                        findViewById(R.id.fragment_look).setVisibility(View.INVISIBLE);
                        findViewById(R.id.fragment_my).setVisibility(View.INVISIBLE);
                        Log.d("消息", "提示");
                        break;
                    }
                    case R.id.btn_1: {
                        findViewById(R.id.fragment_msg).setVisibility(View.INVISIBLE);
                        findViewById(R.id.fragment_look).setVisibility(View.VISIBLE);
                        findViewById(R.id.fragment_my).setVisibility(View.INVISIBLE);
                        Log.d("好友", "提示");
                        break;
                    }

                    case R.id.btn_2: {
                        findViewById(R.id.fragment_msg).setVisibility(View.INVISIBLE);
                        findViewById(R.id.fragment_look).setVisibility(View.INVISIBLE);
                        findViewById(R.id.fragment_my).setVisibility(View.VISIBLE);
                        Log.d("看点", "提示");
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

}
