/*
 * Runs the service home screen: a header with the user's photo, signature and a sign-in button,
 * over a draggable grid of ten service tiles that open other screens. Each onResume reloads the
 * login state from the "ZTX" preferences, may prompt for an app update, and starts a background
 * thread that loads the profile bitmap and asks the server whether the user has signed in today.
 * Network work runs on plain threads, and results come back as numbered messages to handler, which
 * updates views on the main thread. The tile order lives in the static words array; rearranging
 * the grid rewrites it, and click handling reads it to match a grid position to a service.
 */
package com.solmeza.mainInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.moduleInterface.Module1Activity;
import com.solmeza.moduleInterface.Module3Activity;
import com.solmeza.moduleInterface.Module4Activity;
import com.solmeza.moduleInterface.Module2Activity;
import com.solmeza.moduleInterface.Module5Activity;
import com.solmeza.moduleInterface.Module6Activity;
import com.solmeza.moduleInterface.Module7Activity;
import com.solmeza.moduleInterface.Module9Activity;
import com.solmeza.personalcenterInterface.EditPersonalinfoActivity;
import com.solmeza.util.HttpUtils;
import com.solmeza.util.Judge;
import com.solmeza.util.MyApplication;
import com.solmeza.util.UpdateService;
import com.solmeza.view.CircularImage;
import com.solmeza.view.DraggableGridView;
import com.solmeza.view.ModuleView;
import com.solmeza.view.MyCircleView;
import com.solmeza.view.OnRearrangeListener;
import com.solmeza.zhoubianInterface.AmbitusOption22;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main-screen activity; login state is re-read from SharedPreferences on every resume, so fields
 * such as USERLOGIN reflect the values at the last onResume, not the values at click time.
 */
public class ServiceActivity extends Activity {

    private TextView name;
    private TextView qiandao;
    /**
     * Round profile picture; it shows CacheSetting.bmp when that is non-null and the defaultpic
     * drawable otherwise.
     */
    private CircularImage cover_user_photo;
    /**
     * Circle drawn behind the profile photo, sized slightly larger (105 versus 100 base units) so
     * it rims the picture.
     */
    private MyCircleView diyuan;
    private DraggableGridView dgv;
    public static ArrayList<Bitmap> list = new ArrayList<Bitmap>();
    /**
     * Tile order for the grid, one string resource id per slot. It is static, so a reorder made by
     * dragging outlives this activity instance and is reused by setDGV the next time the activity
     * is created in the same process.
     */
    private static int[] words = {R.string.xqtz, R.string.jzfw, R.string.wdgz,
            R.string.wyfw, R.string.zufang, R.string.wyf, R.string.kddf,
            R.string.mima, R.string.gdfl, R.string.anfang};
    /**
     * Profile values read in onResume: USERPHOTO is the URL used to download the photo when no
     * cached file decodes, and USERSIGN is the signature text, null when none is saved.
     */
    private String USERPHOTO, USERID, USERSIGN;
    private ArrayList<String> poem = new ArrayList<String>();
    private SharedPreferences preferences;
    private boolean USERLOGIN;
    LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);
    LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private int width, height;
    private TextView qianming;
    /**
     * USER_SESS_NAME is read from the "sess_name" preference, and USER_SESS_ID is read from the
     * preference whose key is that name. Both sign-in requests post them as a single key/value
     * pair.
     */
    private String USER_SESS_NAME;
    private String USER_SESS_ID;
    private RelativeLayout relative01;
    private ProgressDialog mDialog;
    private MyApplication myApplication;
    /**
     * Receiver that closes the update progress dialog; onResume replaces it each time, and
     * onDestroy unregisters it.
     */
    private ColseDialogReciver receiver;

    /**
     * Built on the main thread during activity construction, so worker threads can post here to
     * touch views. Message codes: 0 means a sign-in just succeeded, 1 means not yet signed in
     * today, 2 means sign-in failed, 3 means the server reports today's sign-in is already done,
     * and 4 means CacheSetting.bmp has been loaded and should be shown.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The button text doubles as state: the click handler reads "已签到" to refuse a
                    // second sign-in the same day.
                    qiandao.setText("已签到");
                    Toast.makeText(ServiceActivity.this, "已签到！",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    qiandao.setText("签到");
                    break;
                case 2:
                    Toast.makeText(ServiceActivity.this, "签到失败，请检查网络！", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    qiandao.setText("已签到");
                    break;
                case 4:
                    // The worker can leave bmp null after a failed download or decode; in that
                    // case the image set in onResume stays.
                    if (CacheSetting.bmp != null) {
                        cover_user_photo.setImageBitmap(CacheSetting.bmp);
                    }
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.service);
        /**
         * 获取图标字体
         */
        Typeface.createFromAsset(getAssets(),
                "iconfont/iconfont.ttf");
        // Sizes the header from the real screen width, with 480 px as the design base. For
        // example, a width of 720 gives a factor of 1.5: the header becomes 330 px tall, the photo
        // 150 px square and the ring 157 px (157.5 truncated). The width is also published to
        // CacheSetting.screenwidth for other screens.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        CacheSetting.screenwidth = width;
        height = dm.heightPixels;
        // 头像
        relative01 = (RelativeLayout) findViewById(R.id.relative01);
        ViewGroup.LayoutParams layoutParams = relative01.getLayoutParams();
        layoutParams.height = (int) (220.0f * (width / 480.0f));
        relative01.setLayoutParams(layoutParams);
        cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);
        diyuan = (MyCircleView) findViewById(R.id.diyuan);
        cover_user_photo.setImageResource(R.drawable.defaultpic);
        layoutParams = cover_user_photo.getLayoutParams();
        layoutParams.width = (int) (width / 480.0f * 100.0f);
        layoutParams.height = (int) (width / 480.0f * 100.0f);
        cover_user_photo.setLayoutParams(layoutParams);
        layoutParams = diyuan.getLayoutParams();
        layoutParams.width = (int) (width / 480.0f * 105.0f);
        layoutParams.height = (int) (width / 480.0f * 105.0f);
        diyuan.setLayoutParams(layoutParams);
        qiandao = (TextView) findViewById(R.id.qiandao);
        dgv = (DraggableGridView) findViewById(R.id.dgv);
        name = (TextView) findViewById(R.id.name);
        qianming = (TextView) findViewById(R.id.qianming);
        // The signature only reacts while it shows the placeholder that onResume sets when no
        // signature is saved. A logged-in user goes to the profile editor; otherwise a dialog
        // offers login.
        qianming.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if ("你需要一个伟大的签名！".equals(qianming.getText().toString())) {
                    if (USERLOGIN) {
                        startActivity(new Intent(ServiceActivity.this,
                                EditPersonalinfoActivity.class));
                    } else {
                        // In this dialog the positive button is "取消" and has no listener, so it
                        // only dismisses; the negative button "登录" opens LoginActivity. The other
                        // login prompts in this class use the same layout.
                        new AlertDialog.Builder(ServiceActivity.this)
                                .setTitle("提示")
                                .setMessage("您还未登录！")
                                .setPositiveButton("取消", null)
                                .setNegativeButton("登录",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    DialogInterface arg0,
                                                    int arg1) {
                                                startActivity(new Intent(
                                                        ServiceActivity.this,
                                                        LoginActivity.class));
                                            }
                                        }).show();
                    }
                }
            }
        });
        // 响应点击事件
        cover_user_photo.setOnClickListener(new View.OnClickListener() {

            // Only broadcasts the "com.solmeza.personal" action; what happens next depends on
            // whichever receiver registered for it.
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("com.solmeza.personal");
                ServiceActivity.this.sendBroadcast(intent);
            }
        });
        qiandao.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (USERLOGIN) {
                    // Relies on the label set by handler messages 0 and 3 to tell whether today's
                    // sign-in is already done, so no request is sent in that case.
                    if ("已签到".equals(qiandao.getText().toString())) {
                        Toast.makeText(ServiceActivity.this, "今天已经签到过了！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The sign-in request runs on its own thread because
                        // HttpUtils.submitPostData is a blocking network call, and that is not
                        // allowed on the main thread.
                        Runnable runnable = new Runnable() {

                            public void run() {

                                try {
                                    Thread.sleep(100);
                                    Map<String, String> params = new HashMap<String, String>();
                                    // The session is sent as a parameter named after
                                    // USER_SESS_NAME, with USER_SESS_ID as its value.
                                    params.put(USER_SESS_NAME, USER_SESS_ID);
                                    String returnValue = HttpUtils
                                            .submitPostData(
                                                    params,
                                                    CacheSetting.gen_url
                                                            + "sns/Registration/registrar",
                                                    "utf-8");
                                    Log.i("ccc", "later : " + returnValue);
                                    try {
                                        JSONObject json = new JSONObject(returnValue);
                                        int code = json.optInt("code");
                                        // Codes 0 and 2 both count as success. Any other code, or
                                        // a reply that is not JSON, falls through to message 2. An
                                        // interrupt during the initial sleep skips the request, so
                                        // no message is sent at all.
                                        if (code == 2 || code == 0) {
                                            handler.sendEmptyMessage(0);
                                            return;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendEmptyMessage(2);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        new Thread(runnable).start();
                    }
                } else {
                    new AlertDialog.Builder(ServiceActivity.this)
                            .setTitle("提示")
                            .setMessage("您还未登录！")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("登录",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface arg0, int arg1) {
                                            startActivity(new Intent(
                                                    ServiceActivity.this,
                                                    LoginActivity.class));
                                        }
                                    }).show();
                }

            }
        });
        // The grid is filled once per creation; onResume only refreshes the header, so tiles are
        // not added twice.
        setDGV();

    }

    /**
     * Listens for "com.solmeza.closedialog" and hides the update progress dialog opened from the
     * upgrade prompt.
     */
    private class ColseDialogReciver extends BroadcastReceiver {

        public void onReceive(Context arg0, Intent arg1) {
            closeProgressDialog();
        }

    }

    /**
     * Writes the bitmap as touxiang.png under CacheSetting.path, creating the folder first if
     * needed. An existing file is deleted and then re-created by FileOutputStream; a missing one
     * is created empty and then overwritten. Failures are only logged, so callers get no signal.
     * onResume later reads this same file through lessenUriImage.
     */
    public void saveBitmap(Bitmap bitmap) {
        Log.i("ccc", "保存图片");
        if (bitmap == null) {
            return;
        }
        File f = new File(CacheSetting.path);
        if (!f.exists()) {
            f.mkdirs();// 新建文件夹
        }
        File f1 = new File(CacheSetting.path, "touxiang.png");

        if (!f1.exists()) {
            try {
                f1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("ccc", "delete");
            f1.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f1);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i("ccc", "已经保存");
        } catch (FileNotFoundException e) {
            Log.i("ccc", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("ccc", e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Decodes an image file scaled down by its height. The first pass reads only the bounds; the
     * second decodes with inSampleSize equal to the height divided by 320, truncated. For example,
     * a 1280-px-tall image gives be = 4, so it is decoded at a quarter of its size. Any height
     * under 320 gives 0, which is raised to 1 (full size). BitmapFactory returns null when the
     * file is missing or cannot be decoded, and onResume uses that null to trigger a download.
     */
    public static final Bitmap lessenUriImage(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // 计算图片缩放比例，按高度 320 计算
        final int minSideLength = 320;
        int be = (int) (options.outHeight / (float) minSideLength);
        if (be <= 0) {
            be = 1; // 防止出错
        }
        options.inSampleSize = be;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Stores the new intent so that later getIntent() calls see it rather than the one that first
     * created the activity.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        // Paired with XGPushManager.onActivityStarted in onResume, so the push library sees this
        // screen as visible only between resume and pause.
        XGPushManager.onActivityStoped(this);
    }

    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    protected void onResume() {
        super.onResume();
        boolean isnew = false;
        // Compares versions character by character at indexes 0, 2 and 4, which fits a
        // single-digit dotted form such as "1.2.3". For example, local "1.2.3" against server
        // "1.3.0": index 0 is equal, and at index 2 '3' is greater than '2' while index 0 matches,
        // so isnew becomes true. Any exception, such as a version string that is too short or
        // null, is swallowed and leaves isnew false.
        try {
            myApplication = (MyApplication) getApplication();
            char[] local = MyApplication.localVersion.toCharArray();
            char[] server = MyApplication.serverVersion.toCharArray();
            if (Integer.valueOf(server[0]) > Integer.valueOf(local[0])) {
                isnew = true;
            } else if (Integer.valueOf(server[2]) > Integer.valueOf(local[2])
                    && server[0] == Integer.valueOf(local[0])) {
                isnew = true;
            } else if (Integer.valueOf(server[4]) > Integer.valueOf(local[4])
                    && server[2] == Integer.valueOf(local[2])
                    && server[0] == Integer.valueOf(local[0])) {
                isnew = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CacheSetting.isupdate is static, so once it is set here later resumes skip the prompt
        // unless some other code clears it.
        if (isnew && !CacheSetting.isupdate) {
            CacheSetting.isupdate = true;
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("软件升级")
                    .setMessage("发现新版本,建议立即更新使用.")
                    .setPositiveButton("更新",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // 开启更新服务UpdateService
                                    if (Judge.isSDcardOk(ServiceActivity.this)) {
                                        Intent updateIntent = new Intent(
                                                ServiceActivity.this,
                                                UpdateService.class);
                                        updateIntent.putExtra("app_name",
                                                getResources().getString(
                                                        R.string.app_name));
                                        startService(updateIntent);
                                        showProgressDialog();
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            alert.create().show();
        }
        // Reloaded on every resume so that changes made on the login or profile screens show up
        // when the user returns here.
        preferences = this.getSharedPreferences("ZTX", MODE_PRIVATE);
        USERID = preferences.getString("userid", null);
        USER_SESS_NAME = preferences.getString("sess_name", null);
        USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
        USERPHOTO = preferences.getString("userphoto", null);
        USERSIGN = preferences.getString("usersign", null);
        USERLOGIN = preferences.getBoolean("islogin", false);

        name.setText("智慧洛城");
        if (CacheSetting.bmp != null) {
            cover_user_photo.setImageBitmap(CacheSetting.bmp);

        } else {
            cover_user_photo.setImageResource(R.drawable.defaultpic);

        }
        if (USERSIGN == null) {
            qianming.setText("你需要一个伟大的签名！");
        } else {
            qianming.setText(USERSIGN);
        }
        XGPushManager.onActivityStarted(this);
        // Background work for each resume. First it sets CacheSetting.bmp: the default drawable
        // when logged out; when logged in, the cached touxiang.png, or if that fails, a GET of
        // USERPHOTO with a 5 s connect timeout. The download is decoded at half size in RGB_565
        // and then saved back to the cache file. Message 4 is sent only on the logged-in path.
        // After that it always asks the server about today's sign-in status.
        Runnable runnable = new Runnable() {

            public void run() {

                if (!USERLOGIN) {
                    CacheSetting.bmp = BitmapFactory.decodeResource(getResources(), R.drawable.defaultpic);
                } else {
                    CacheSetting.bmp = lessenUriImage(CacheSetting.path + "/touxiang.png");
                    Log.i("ccc", "ccc:" + CacheSetting.bmp);
                    if (CacheSetting.bmp == null) {

                        URL url;
                        HttpURLConnection conn = null;
                        try {
                            url = new URL(USERPHOTO);
                            // 使用url打开 HttpURLConnection
                            conn = (HttpURLConnection) url
                                    .openConnection();
                            // 设置请求方式
                            conn.setRequestMethod("GET");
                            // 设置超时时间
                            conn.setConnectTimeout(5000);
                            int responseCode = conn.getResponseCode();

                            if (responseCode == 200) {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                // inSampleSize 2 halves each dimension, and RGB_565 uses 2 bytes
                                // per pixel instead of 4, so the downloaded photo takes about an
                                // eighth of the memory of a full-size ARGB decode.
                                opt.inSampleSize = 2;
                                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                                opt.inPurgeable = true;
                                opt.inInputShareable = true;
                                opt.inJustDecodeBounds = false;
                                // 将流转化为bitmap图片
                                InputStream in = conn.getInputStream();
                                try {
                                    CacheSetting.bmp = BitmapFactory.decodeStream(in,
                                            null, opt);
                                } finally {
                                    in.close();
                                }
                                // Caches the download so later resumes take the lessenUriImage
                                // path and skip the network. A failed decode still reaches this
                                // call with a null bitmap.
                                saveBitmap(CacheSetting.bmp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                    handler.sendEmptyMessage(4);
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(USER_SESS_NAME, USER_SESS_ID);
                String returnValue = HttpUtils
                        .submitPostData(
                                params,
                                CacheSetting.gen_url
                                        + "sns/Registration/istoday",
                                "utf-8");
                Log.i("ccc", "front : " + returnValue);
                try {
                    JSONObject json = new JSONObject(returnValue);
                    int code = json.optInt("code");
                    // Only code 3 means today's sign-in is done (message 3). Every other code
                    // resets the button to "签到" through message 1. A reply that is not JSON sends
                    // no message, so the label keeps its previous text.
                    if (code == 3) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();

        // 注册广播
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new ColseDialogReciver();
        IntentFilter initFilter = new IntentFilter();
        initFilter.addAction("com.solmeza.closedialog");
        registerReceiver(receiver, initFilter);

    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // Creates and shows a dialog only when none is open, so repeated taps do not stack
        // dialogs. Back can cancel it but a touch outside cannot. The dismiss listener clears
        // mDialog, however the dialog was closed, so the next call builds a fresh one.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("正在加载 ，请等待...");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    /**
     * 隐藏对话框
     */
    private void closeProgressDialog() {
        // Safe to call when no dialog is open. mDialog is cleared here as well as in the dismiss
        // listener.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Adds one ModuleView per slot in the current order of words, each with its fixed label, its
     * own resource id and R.string.diyuan. An id with no case would add no tile, and later
     * positions would then shift against words.
     */
    private void setDGV() {
        for (int i = 0; i < words.length; ++i) {
            switch (words[i]) {

                case R.string.xqtz:
                    dgv.addView(new ModuleView(this, "小区通知", R.string.xqtz,
                            R.string.diyuan));
                    break;
                case R.string.jzfw:
                    dgv.addView(new ModuleView(this, "家政服务", R.string.jzfw,
                            R.string.diyuan));
                    break;
                case R.string.wdgz:
                    dgv.addView(new ModuleView(this, "洗衣店", R.string.wdgz,
                            R.string.diyuan));
                    break;
                case R.string.wyfw:
                    dgv.addView(new ModuleView(this, "物业服务", R.string.wyfw,
                            R.string.diyuan));
                    break;
                case R.string.zufang:
                    dgv.addView(new ModuleView(this, "润洁环保", R.string.zufang,
                            R.string.diyuan));
                    break;
                case R.string.wyf:
                    dgv.addView(new ModuleView(this, "金智电脑", R.string.wyf,
                            R.string.diyuan));
                    break;
                case R.string.kddf:
                    dgv.addView(new ModuleView(this, "管道疏通", R.string.kddf,
                            R.string.diyuan));
                    break;
                case R.string.mima:
                    dgv.addView(new ModuleView(this, "开锁", R.string.mima,
                            R.string.diyuan));
                    break;
                case R.string.gdfl:
                    dgv.addView(new ModuleView(this, "便民服务", R.string.gdfl,
                            R.string.diyuan));
                    break;
                case R.string.anfang:
                    dgv.addView(new ModuleView(this, "安防", R.string.anfang,
                            R.string.diyuan));
                    break;

            }

        }
        // Keeps words in step with the grid by moving the dragged entry and shifting the ones
        // between. For example, oldIndex 1 and newIndex 3: temp = words[1], then words[1] =
        // words[2], words[2] = words[3], and words[3] = temp. Equal indexes leave the array
        // unchanged.
        dgv.setOnRearrangeListener(new OnRearrangeListener() {

            public void onRearrange(int oldIndex, int newIndex) {

                if (oldIndex < newIndex) {
                    int temp = words[oldIndex];
                    for (int i = oldIndex; i < newIndex; ++i) {
                        words[i] = words[i + 1];
                    }
                    words[newIndex] = temp;
                } else if (oldIndex > newIndex) {
                    int temp = words[oldIndex];
                    for (int i = oldIndex; i > newIndex; --i) {
                        words[i] = words[i - 1];
                    }
                    words[newIndex] = temp;
                }
            }
        });
        dgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Maps the clicked position to a service through the reordered words array, so a
                // dragged tile still opens its own screen. The tiles for xqtz, jzfw, wyfw, wyf and
                // kddf need login; wdgz, zufang, mima and gdfl open directly.
                switch (words[arg2]) {
                    case R.string.xqtz:
                        if (USERLOGIN) {
                            startActivity(new Intent(ServiceActivity.this,
                                    Module1Activity.class));
                        } else {
                            new AlertDialog.Builder(ServiceActivity.this)
                                    .setTitle("提示")
                                    .setMessage("您还未登录！")
                                    .setPositiveButton("取消", null)
                                    .setNegativeButton("登录",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    startActivity(new Intent(
                                                            ServiceActivity.this,
                                                            LoginActivity.class));
                                                }
                                            }).show();
                        }
                        break;
                    case R.string.jzfw:
                        if (USERLOGIN) {
                            startActivity(new Intent(ServiceActivity.this,
                                    Module3Activity.class));
                        } else {
                            new AlertDialog.Builder(ServiceActivity.this)
                                    .setTitle("提示")
                                    .setMessage("您还未登录！")
                                    .setPositiveButton("取消", null)
                                    .setNegativeButton("登录",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    startActivity(new Intent(
                                                            ServiceActivity.this,
                                                            LoginActivity.class));
                                                }
                                            }).show();
                        }
                        break;
                    case R.string.wdgz:
                        // The shop list is opened in "zhoubian" mode with the shop name "洗衣店" and
                        // category id "18", all passed as strings.
                        Intent wa = new Intent(ServiceActivity.this,
                                AmbitusOption22.class);
                        Bundle b = new Bundle();
                        b.putString("is_waimai_or_zhoubian", "zhoubian");
                        b.putString("shop_name", "洗衣店");
                        b.putString("id", String.valueOf(18));
                        wa.putExtras(b);
                        startActivity(wa);
                        break;
                    case R.string.wyfw:
                        if (USERLOGIN) {
                            startActivity(new Intent(ServiceActivity.this,
                                    Module4Activity.class));
                        } else {
                            new AlertDialog.Builder(ServiceActivity.this)
                                    .setTitle("提示")
                                    .setMessage("您还未登录！")
                                    .setPositiveButton("取消", null)
                                    .setNegativeButton("登录",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    startActivity(new Intent(
                                                            ServiceActivity.this,
                                                            LoginActivity.class));
                                                }
                                            }).show();
                        }
                        break;
                    case R.string.zufang:
                        startActivity(new Intent(ServiceActivity.this,
                                Module7Activity.class));
                        break;
                    case R.string.wyf:
                        if (USERLOGIN) {
                            startActivity(new Intent(ServiceActivity.this,
                                    Module2Activity.class));
                        } else {
                            new AlertDialog.Builder(ServiceActivity.this)
                                    .setTitle("提示")
                                    .setMessage("您还未登录！")
                                    .setPositiveButton("取消", null)
                                    .setNegativeButton("登录",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    startActivity(new Intent(
                                                            ServiceActivity.this,
                                                            LoginActivity.class));
                                                }
                                            }).show();
                        }
                        break;
                    case R.string.kddf:
                        if (USERLOGIN) {
                            startActivity(new Intent(ServiceActivity.this,
                                    Module5Activity.class));
                        } else {
                            new AlertDialog.Builder(ServiceActivity.this)
                                    .setTitle("提示")
                                    .setMessage("您还未登录！")
                                    .setPositiveButton("取消", null)
                                    .setNegativeButton("登录",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    startActivity(new Intent(
                                                            ServiceActivity.this,
                                                            LoginActivity.class));
                                                }
                                            }).show();
                        }

                        break;
                    case R.string.mima:
                        // Opens AmbitusOption22 with the same extra keys as the wdgz tile, but
                        // with shop name "开锁" and id "2".
                        Intent intent = new Intent(ServiceActivity.this,
                                AmbitusOption22.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("is_waimai_or_zhoubian", "zhoubian");
                        bundle.putString("shop_name", "开锁");
                        bundle.putString("id", String.valueOf(2));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.string.gdfl:
                        startActivity(new Intent(ServiceActivity.this,
                                Module9Activity.class));
                        break;
                    case R.string.anfang:
                        startActivity(new Intent(ServiceActivity.this,
                                Module6Activity.class));
                        break;

                }
            }
        });
    }

    /**
     * A first back press, not an auto-repeat, asks for confirmation, and the activity finishes
     * only on "是". That choice is the negative button, while "否" is the positive button and only
     * closes the dialog. The method returns false for every key and does not call super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出？")
                    .setPositiveButton("否", null)
                    .setNegativeButton("是", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            ServiceActivity.this.finish();
                        }
                    }).show();
        return false;
    }

}
