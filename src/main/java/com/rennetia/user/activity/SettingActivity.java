/*
 * Fills a profile form from AccountHelper's cached user at once, then asks the server for the
 * profile with the cached token through YuanbaoApi.getUser; setData fills QQ and Skype from the
 * reply. A picked image is copied to the cache dir and encoded with Base64Url into avatar. submit
 * sends that image with name, gender, QQ and Skype through YuanbaoApi.updateUser. The saving flag
 * makes the next good reply write name, gender and avatar back to the cached user and close the
 * screen.
 */
package com.rennetia.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.rennetia.R;
import com.rennetia.api.YuanbaoApi;
import com.rennetia.base.BaseDetailActivity;
import com.rennetia.common.param.Params;
import com.rennetia.common.result.Result;
import com.rennetia.user.AccountHelper;
import com.rennetia.user.bean.User;
import com.rennetia.util.Base64Url;
import com.rennetia.widget.SimplexToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 设置: edits the profile (avatar, name, gender, QQ, Skype), opens the password change and logs out
 * (right icon; result code 1 tells the me tab).
 */
public class SettingActivity extends BaseDetailActivity<Map> {
    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_AVATAR = 1;

    @BindView(R.id.ci_portrait)
    CircleImageView portrait;
    @BindView(R.id.et_login_msg)
    EditText name;
    @BindView(R.id.rg_group)
    RadioGroup radioGroup;
    @BindView(R.id.et_login_qq)
    EditText qq;
    @BindView(R.id.et_login_skype)
    EditText skype;
    @BindView(R.id.man)
    RadioButton man;
    @BindView(R.id.woman)
    RadioButton woman;
    @BindView(R.id.et_login_pwd)
    EditText pwd;
    @BindView(R.id.switch_bt_on_off)
    Switch switchComponent;

    /**
     * The encoded picked image. It stays null until a pick succeeds, and only then is an avatar
     * sent with the save.
     */
    private String avatar;
    /**
     * Set by submit; while true, setData treats a successful reply as the answer to the save.
     */
    private boolean saving;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTitleRes() {
        return R.string.setting;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getRightIconRes() {
        return R.drawable.ic_logout;
    }

    @Override
    protected View.OnClickListener getRightIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the cached user is the whole sign-out here; the result intent carries
                // the extra "setting".
                AccountHelper.clearUserCache();
                Intent intent = new Intent();
                intent.putExtra("setting", "setting");
                setResult(1, intent);
                SettingActivity.this.finish();
            }
        };
    }

    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        User user = AccountHelper.getUser();
        name.setText(user.getName());
        (user.getGender() == 1 ? man : woman).setChecked(true);
        // The password field shows the login password kept in the cached user.
        pwd.setText(user.getLogin_pwd());
        if (user.getAvatar() != null) {
            Glide.with(this).load(user.getAvatar()).into(portrait);
        } else {
            portrait.setImageResource(R.mipmap.weidenglu);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Params params = new Params();
        // The token comes from the cached user; when signed out that is the empty user's null
        // token.
        params.put("token", AccountHelper.getUser().getToken());
        try {
            YuanbaoApi.getUser(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ci_portrait)
    void ci_portrait() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null data intent is ignored, leaving the earlier avatar in place.
        if (requestCode == REQUEST_CODE_AVATAR && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The pick is copied to one fixed cache file, so each pick overwrites the one before.
            File file = new File(getCacheDir(), "avatar");
            // try-with-resources closes both streams even when the copy fails. A read failure
            // shows a toast and returns before avatar changes.
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int len; (len = in.read(buf)) != -1; ) {
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                SimplexToast.show(getApplicationContext(), "读取图片失败");
                return;
            }
            // The file is encoded only after both streams are closed, so the whole copy is on
            // disk.
            avatar = Base64Url.getbase64Url(file);
            portrait.setImageURI(uri);
        }
    }

    @OnClick(R.id.updatePwd)
    void updatePwd() {
        startActivity(new Intent(this, UpdatePwdActivity.class));
    }

    @OnClick(R.id.help)
    void help() {
        Intent intent = new MQIntentBuilder(this).build();
        // These MQConfig settings are static fields, so they style the chat screen started next
        // and stay set afterwards.
        MQConfig.ui.titleBackgroundResId = R.color.colorPrimary;
        MQConfig.ui.backArrowIconResId = R.drawable.selector_nav_back_light;
        MQConfig.ui.titleTextColorResId = R.color.white;
        startActivity(intent);
    }

    @OnClick(R.id.bt_login_submit)
    void submit() {
        // Only the name is required; QQ and Skype may be sent empty.
        if (name.getText().toString().trim().isEmpty()) {
            SimplexToast.show(getApplicationContext(), "昵称不能为空");
            return;
        }
        Params params = new Params();
        params.put("name", name.getText().toString().trim());
        // Gender is sent as 1 for the man button and 0 otherwise, the same coding initWidget
        // reads.
        params.put("gender", radioGroup.getCheckedRadioButtonId() == R.id.man ? 1 : 0);
        params.put("qq", qq.getText().toString().trim());
        params.put("skype", skype.getText().toString().trim());
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        // Set before the request goes out, so the reply reaching setData is known to answer the
        // save.
        saving = true;
        try {
            YuanbaoApi.updateUser(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the profile read and the save answer with the profile; a save is told apart by the
     * request it answers.
     */
    @Override
    protected void setData(Result<Map> result) {
        // A message other than "ok", or a missing data map, stops here with the message shown.
        if (!"ok".equals(result.getMsg()) || result.getData() == null) {
            SimplexToast.show(getApplicationContext(), result.getMsg());
            return;
        }
        Map map = result.getData();
        // QQ and Skype are filled only from the server reply, never from the cached user.
        if (map.get("qq") != null) {
            qq.setText(map.get("qq").toString());
        }
        if (map.get("skype") != null) {
            skype.setText(map.get("skype").toString());
        }
        if (saving) {
            User user = AccountHelper.getUser();
            user.setName(map.get("name").toString());
            String gender = map.get("gender").toString();
            // A number read into a Map prints as text like "1.0"; dropping the last two characters
            // leaves "1" for parseInt.
            user.setGender(Integer.parseInt(gender.substring(0, gender.length() - 2)));
            if (map.get("avatar") != null) {
                user.setAvatar(map.get("avatar").toString());
            }
            // Only name, gender and avatar are written back; QQ and Skype are not kept in the
            // cached user.
            AccountHelper.updateUserCache(user);
            SimplexToast.show(getApplicationContext(), "保存成功");
            finish();
        }
    }
}
