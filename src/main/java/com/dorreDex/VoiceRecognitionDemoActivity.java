/*
 * Runs a speak, translate and read-aloud loop: a recognition dialog captures speech, the first
 * recognized phrase is sent over HTTP for translation into English, and the returned text is
 * spoken by the speech synthesizer. Each stage starts the next by clicking a button in code.
 * onResults clicks start_Translate, the network thread posts its result to resultHandler, and
 * resultHandler clicks start_Voice. Network and synthesis work run on new threads, while widget
 * updates go back to the main thread through handlers. onCreate must run first because it fills
 * installChannel, the WeChat flags, the ad setup and the synthesizer that later clicks depend on;
 * installChannel also picks the links used by sharing and the program list.
 */
package com.dorreDex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.c.StatConfig;
import com.tencent.c.StatService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button handled in onClick and as the synthesizer's
 * listener, so synthesis status arrives through the callbacks at the end of the class.
 */
public class VoiceRecognitionDemoActivity extends Activity implements View.OnClickListener,SpeechSynthesizerListener {
    public static List<String> logList = new CopyOnWriteArrayList<>();
    private TextView translateView; //翻译显示窗口
    /**
     * Created once in onCreate with this activity as its listener; speak is called on worker
     * threads started in the start_Voice branch.
     */
    private SpeechSynthesizer speechSynthesizer;
    //语音识别结果输入框
    private EditText recognitionEditText = null;
    //语音识别结果回调
    private DialogRecognitionListener recognitionListener;
    //----------腾讯广点通广告条字段
    public static RelativeLayout adContainer;
    /**
     * Created only when adType is 4 and stays null otherwise, which is why loadAD in onCreate is
     * guarded by the same test.
     */
    BannerView bannerView;
    String appKey = "YOUR_AD_APP_KEY";
    RelativeLayout.LayoutParams bannerLayoutParams = null;
    private String adChannel = "Adwo";
    /**
     * Starts at 1 and changes to 4 or 5 only in onCreate; a banner is built and loaded only for 4.
     */
    int adType = 1;
    /**
     * Bound to the main looper in onCreate; it must exist before any synthesizer callback reaches
     * appendColoredText, which posts through it.
     */
    private Handler logHandler;
    //语音识别对话框字段
    private BaiduASRDigitalDialog mDialog = null;
    /**
     * Reset to the configured theme each time the recognition dialog is opened.
     */
    private int mCurrentTheme = Config.DIALOG_THEME;
    private TextView mText;
    //----------推送字段
    private static DemoMessageReceiver.PushHelper mPushHelper;
    //微信分享字段
    private IWXAPI api;
    /**
     * Set in onCreate from the InstallChannel meta-data to a value from 0 to 5, and stays 0 when
     * the entry is missing or unrecognized.
     */
    int installChannel = 0;
    /**
     * Holds the result of registerApp in onCreate; together with networkAvailable it gates both
     * WeChat share buttons.
     */
    boolean wxSsoVersion = false;
    /**
     * Taken once in onCreate, so the share buttons act on the network state at creation time.
     */
    boolean networkAvailable = false;
    //翻译字段
    private String translateUrl = "http://api.fanyi.baidu.com/api/trans/vip/translate";
    /**
     * Goes both into the signed string and into the appid query parameter, so both uses must carry
     * the same value.
     */
    private String appid = "YOUR_TRANSLATE_APP_ID";


    /**
     * Formats a synthesizer error code as its description followed by the code in parentheses, so
     * code 5 becomes the description text plus (5).
     */
    private String describeError(int errorCode) {
        return SpeechError.errorDescription(errorCode) + "(" + errorCode + ")";
    }
    /**
     * Wraps the text in a colored span with a newline added and hands it to logHandler rather than
     * touching views directly.
     */
    private void appendColoredText(String text, int color) {
        SpannableString spannableText = new SpannableString(text + "\n");
        // The span covers only the text and not the added newline: for abc the string is abc plus
        // a newline, length 4, and the span runs from 0 to 3.
        spannableText.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 因为允许回调接口并非UI线程，所以此处将UI的更新封装可handler中，以保证UI安全性
        logHandler.sendMessage(logHandler.obtainMessage(0, spannableText));
    }


    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when the service is unavailable; otherwise it returns true as soon as any
        // listed network reports CONNECTED, and a null or empty list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }

        NetworkInfo[] infos = connectivity.getAllNetworkInfo();
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Returns the helper created by the first onCreate in this process, or null before that.
     */
    public static DemoMessageReceiver.PushHelper getPushHelper() {
        return mPushHelper;
    }


    /**
     * 解析JSON对象，获取翻译结果
     */
    private String getTranslation(String trans_result) {
        // Stays empty when the body is not JSON or lacks the expected keys, so the caller receives
        // an empty string instead of an exception.
        String trans = "";

        try {
            JSONObject jsonObject = new JSONObject(trans_result);
            // A body such as {"trans_result":[{"dst":"Hello"}]} yields Hello; only element 0 of
            // the array is read and any later elements are ignored.
            JSONArray jsonArray = jsonObject.getJSONArray("trans_result");
            JSONObject tranObject = jsonArray.getJSONObject(0);
            trans = tranObject.getString("dst");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trans;
    }

    /**
     * Builds a webpage share message and passes it to the WeChat API; scene 1 posts to the
     * timeline and any other value sends to a chat.
     */
    private void weixinSend(int scene) {
        try {
            //初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "儿童语音翻译：超好玩的儿童英语学习软件，本程序支持中文语音输入，并会自动翻译成英文，然后自动朗读英文出来";
            msg.description ="市场上线：儿童语音翻译：超好玩的儿童英语学习软件";
            // Starts with the default link, which installChannel 0 or 3 replaces; channel 2 sets
            // the same link as the default, and the other channels keep the default.
            webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dorreDex";
            if (installChannel == 0) {
                webpage.webpageUrl = "http://zhushou.360.cn/detail/index/soft_id/3132452";
            }
            if (installChannel == 2) {
                webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dorreDex";
            }
            if (installChannel == 3) {
                webpage.webpageUrl = "http://www.apk.anzhi.com/data3/apk/201510/28/33639354baa7ba80f1765c98db39f4b1_75205600.apk";
            }
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.sendwechat);
            // Any failure here or later in the method is caught below and only printed, so no
            // request is sent.
            msg.thumbData = BitmapUtils.compressToPng(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The tag is webpage followed by the current millisecond count, so shares made in
            // different milliseconds get different transaction values.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs bannerLayoutParams and adContainer to be set first, as onCreate does just before
     * calling it; the listener callbacks only log, and loading starts later with loadAD.
     */
    private void initAd() {
        bannerView = new BannerView(this, ADSize.BANNER,"YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
        bannerView.setRefresh(30);
        bannerView.setLayoutParams(bannerLayoutParams);
        bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                        error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        //添加bannerView到你的容器
        adContainer.addView(bannerView);
    }
    private void showInfo(String log) {
        appendColoredText(log, Color.BLUE);
    }
    /**
     * Runs on the worker thread from startRequest because it does blocking network I/O; it reads
     * the recognized text, builds a signed GET request and posts the parsed translation to
     * resultHandler.
     */
    private void sendToTranslation() {
        EditText contentText = (EditText) findViewById(R.id.recognition_text);
        String content = contentText.getText().toString();

        BufferedReader reader = null;
        try {
            // The signature is the MD5 of appid, the raw text, the salt and the secret key, in
            // that order; it is computed before URL encoding, so the signed text is the unencoded
            // original.
            String s = appid + content + "201202220" + "YOUR_TRANSLATE_SECRET_KEY";
            String sign = computeMd5(s);
            try {
                // If encoding fails, the exception is swallowed and the raw text goes into the URL
                // as it is.
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
            // The salt in the query must be the same literal as in the signed string, or the
            // signature will not match.
            s = translateUrl + "?q=" + content + "&from=auto&to=en&appid=" + appid + "&salt=201202220" + "&sign=" + sign;

            URL url = new URL(s);
            URLConnection con = url.openConnection();
            con.connect();
            InputStreamReader isr = new InputStreamReader(con.getInputStream());
            reader = new BufferedReader(isr);
            String line = null;
            StringBuffer bs = new StringBuffer();
            while ((line = reader.readLine()) != null)
                bs.append(line);

            String result = bs.toString();
            result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
            String translation = getTranslation(result);

            Message msg = new Message();
            msg.what = 0;
            Bundle data = new Bundle();
            data.putString("word", translation);
            msg.setData(data);
            // Any exception before this point skips the post, so the translation box is not
            // changed and nothing is read aloud.
            resultHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader closes isr and the connection's stream, also after a failed read.
            try {
                if (reader != null) reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built during field initialization on the thread that constructs the activity, so it uses the
     * main looper and may update widgets.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle b = msg.getData();
                    final String s = b.getString("word");
                    EditText ed=(EditText)findViewById(R.id.Translate_text);
                    ed.setText(s);
                    translateView.postInvalidate();
                    // Clicking start_Voice chains straight into reading the new translation aloud,
                    // so each successful translation is spoken without user action.
                    findViewById(R.id.start_Voice).performClick();
                    break;
            }

        }
    };
    private void showError(String log) {
        appendColoredText(log, Color.RED);
    }

    /**
     * Appends the current time in milliseconds to type, or returns only the time when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Each call starts a new thread, so repeated clicks can run several requests at once, each
     * posting its own result.
     */
    private void startRequest() {
        new Thread() {
            @Override
            public void run() {
                sendToTranslation();
            }
        }.start();// 线程启动
    }
    /**
     * 设置语音合成参数
     */
    private void configSpeech() {
        // Called on the start_Voice thread before every speak call, so each reading uses these
        // parameters.
        speechSynthesizer.setParam("per", "0");
        speechSynthesizer.setParam("vol", "9");
        speechSynthesizer.setParam("spd", "5");
        speechSynthesizer.setParam("pit", "5");
        speechSynthesizer.setParam("aue", "1");
        speechSynthesizer.setParam("rate", "4");
    }
    /**
     * 判断当前是否运行在主进程中
     */
    private boolean isAppMain() {
        // Checks this process's pid against the running processes and also requires the process
        // name to equal the package name, so other processes of the app get false and skip push
        // registration.
        final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = activityManager.getRunningAppProcesses();
        final String mainProcess = getPackageName();
        final int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessesList) {
            if (processInfo.pid == myPid && mainProcess.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 计算字符串的MD5值，返回32位十六进制字符串
     */
    public String computeMd5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes("UTF-8"));
            byte[] byteArray = md.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // Single-digit bytes get a leading zero: byte 0x0A gives a, padded to 0a, while
                // byte -1 masked with 0xFF gives 255 and ff, so the 16 digest bytes always give 32
                // characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            // On either failure the caller receives an empty string rather than an exception.
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_diolog:
                //恢复初识 显示提示内容
                if(com.dorreDex.Config.getLanguage() == 0) {
                    mText.setText(R.string.please_speak);
                } else {
                    mText.setText(R.string.please_speak_English);
                }

                mCurrentTheme = com.dorreDex.Config.DIALOG_THEME;
                // Any earlier dialog is dismissed before a new one is built, so only one
                // recognition dialog is open at a time.
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                Bundle params = new Bundle();
                params.putString("open_api_key", "YOUR_BAIDU_API_KEY");
                params.putString("open_secret_key", "YOUR_BAIDU_SECRET_KEY");
                params.putInt("BaiduASRDigitalDialog_theme", com.dorreDex.Config.DIALOG_THEME);

                mDialog = new BaiduASRDigitalDialog(this, params);

                // This listener's onResults starts translation; the dialog's params then receive
                // the language and tone settings before show is called.
                mDialog.setDialogRecognitionListener(recognitionListener);
                mDialog.getParams().putInt("prop", com.dorreDex.Config.PROP);
                mDialog.getParams().putString("language", com.dorreDex.Config.getLanguageName());

                Log.e("DEBUG","Config.PLAY_START_SOUND = "+Config.PLAY_START_SOUND);
                mDialog.getParams().putBoolean("start_tone_enable", com.dorreDex.Config.PLAY_START_SOUND);
                mDialog.getParams().putBoolean("end_tone_enable", com.dorreDex.Config.PLAY_END_SOUND);
                mDialog.getParams().putBoolean("tips_tone_enable", com.dorreDex.Config.PLAY_TIPS_SOUND);

                mDialog.show();

                break;

            case R.id.start_Voice:
                // Synthesis runs on a new thread that reads Translate_text there and reports a
                // nonzero speak result through showError, which posts back to the main looper.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        configSpeech();//设置我的合成参数
                        translateView.postInvalidate();
                        EditText contentText = (EditText)findViewById(R.id.Translate_text);
                        String text = contentText.getText().toString();

                        int result = speechSynthesizer.speak(text);//调用百度语音框架
                        if (result != 0) {
                            showError("开始合成器失败：" + describeError(result));
                        }

                    }

                }).start();// 线程启动

                break;


            case R.id.start_Translate:
                // Translation runs on its own thread; the one-second sleep blocks the clicking
                // thread but does not wait for the result, which arrives later through
                // resultHandler.
                startRequest();//线程翻译
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.more:
                Intent intent = new Intent(this, DemoListActivity.class);
                startActivity(intent);
                break;

            case R.id.setting:
                Intent intent1 = new Intent(this, SettingActivity.class);
                startActivity(intent1);

                break;
            case R.id.wechatsend:
                // The registration flag and the network state from onCreate must both be true;
                // otherwise a notice dialog is shown instead of sharing.
                if (wxSsoVersion && networkAvailable) {
                    weixinSend(0);
                } else {
                    new AlertDialog.Builder(                            this)
                            .setTitle("通知")
                            .setMessage("点击此按钮可以通过微信发送本程序给朋友，您的微信未能启用")
                            .setPositiveButton("确定", null)
                            .show();
                }
                break;
            case R.id.wechatfriend:

                if (wxSsoVersion && networkAvailable) {
                    weixinSend(1);
                } else {
                    new AlertDialog.Builder(                            this)
                            .setTitle("通知")
                            .setMessage("点击此按钮可以通过微信分享本程序给朋友圈，您的微信未能启用")
                            .setPositiveButton("确定", null)
                            .show();
                }
                break;
            case R.id.recommend:
                new AlertDialog.Builder(                        this)
                        .setTitle("使用帮助")
                        .setMessage("儿童语音翻译：" +
                                "\n本程序需要网络支持，可说中文，程序会采纳语音输入，并自动翻译成英文，然后自动朗读英文出来。\n\n1 点击语音识别，进入语音识别对话框，说中文后，会自动识别成中文文字显示。\n\n2 识别并显示中文后，会自动将中文翻译成英文，并朗读英文。\n\n3 点击再次朗读，会重新朗读一次英文。 \n\n4 点击选择语言，可以选择中文语音输入或英文语音输入。")
                        .setPositiveButton("确定", null)
                        .show();
                break;
            case R.id.id_my_program:
                showMyProgramsDialog();
                break;
        }
    }
    /**
     * Lists seven apps; the chosen index and installChannel select a link, with the default set
     * first kept when no branch matches, and the link is opened with ACTION_VIEW.
     */
    public void showMyProgramsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("我的程序");
        String[] items = {"电话自动重拨器","花千骨剧照壁纸","朋友圈视频分享","儿童语音翻译","电话自动录音器","越听越聪明催眠曲","最最简单手电筒"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Default link for any index and channel pair the branches below leave out, for
                // example index 0 on installChannel 3.
                intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.traintickets"));
                if(which == 0) {
                    if (installChannel == 0) {
                        intent.setData(Uri.parse("http://zhushou.360.cn/detail/index/soft_id/697777"));
                    } else if (installChannel == 2) {
                        intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.traintickets"));
                    }
                }else if(which == 1){
                    if (installChannel == 0) {
                        intent.setData(Uri.parse("http://zhushou.360.cn/detail/index/soft_id/757171"));
                    } else if (installChannel == 2) {
                        intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.photowallpaper"));
                    }
                }else if(which == 2){
                    if (installChannel == 0 || installChannel == 2) {
                        intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.videoshare"));
                    }
                }else if(which == 3){
                    if(installChannel == 0){
                        intent.setData(Uri.parse("http://zhushou.360.cn/detail/index/soft_id/3132452"));
                    }else if(installChannel == 2){
                        intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorreDex"));
                    }
                }else if(which == 4){
                    if (installChannel == 0 || installChannel == 2) {
                        intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.RecoderPhone"));
                    }
                }else if(which == 5){
                    if (installChannel == 0 || installChannel == 2) {
                        intent.setData(Uri.parse("http://zhushou.360.cn/detail/index/soft_id/2997356"));
                    }
                }else if(which  == 6){
                    if (installChannel == 0 || installChannel == 2) {
                        intent.setData(Uri.parse("http://openbox.mobilem.360.cn/index/d/sid/2300507"));
                    }
                }
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        builder.show();
    }
    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy so it does not stay attached to a destroyed
        // activity.
        if (mDialog !=null ){
            mDialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
        // mText and recognitionEditText point to the same view, so prompt text and recognized text
        // share one box.
        mText = (TextView)findViewById(R.id.recognition_text);
        mText.setMovementMethod(new ScrollingMovementMethod() );
        recognitionEditText =  (EditText) findViewById(R.id.recognition_text);

        //------------注册小米推送-----------
        if (isAppMain()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void log(String content) {
                Log.d("com.dorreDex", content);
            }
            @Override
            public void log(String content, Throwable t) {
                Log.d("com.dorreDex", content, t);
            }
        });
        if (mPushHelper == null) {
            mPushHelper = new DemoMessageReceiver.PushHelper(getApplicationContext());
        }

        //------------定义安装渠道----------
        try {
            // If the meta-data bundle or the InstallChannel entry is missing, the exception is
            // caught and installChannel keeps its default of 0.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String installStr = appInfo.metaData.getString("InstallChannel");

            if(installStr.equals("360APP")){
                installChannel = 0;
            }else if(installStr.equals("XiaoMi")){
                installChannel = 1;
            }else if(installStr.equals("OpenQQ")){
                installChannel = 2;
            }else if(installStr.equals("AnZhi")){
                installChannel = 3;
            }else if(installStr.equals("Lenovo")){
                installChannel = 4;
            }else if(installStr.equals("BaiduAppx")){
                installChannel = 5;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //------------初始化微信------
        try{
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            // The result of registerApp becomes wxSsoVersion; an exception here leaves both flags
            // false.
            wxSsoVersion = api.registerApp("YOUR_WECHAT_APP_ID");
            networkAvailable = isNetworkAvailable(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        //------------初始化广告----------
        StatConfig.setDebugEnable(false);
        StatService.trackCustomEvent(this, "onCreate", "");

        SharedPreferences adPreference = getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
        adPreference.getString("EnableGDT", "");
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Channels 0, 2 and 5 take adType from the EnableGDT custom property, where only 4 or 5
        // change it and other values leave 1; every other channel forces 4.
        if (installChannel == 0 || installChannel == 2 || installChannel == 5) {
            String parmGDT = StatConfig.getCustomProperty("EnableGDT");
            if (parmGDT != null) {
                if ((Integer.parseInt(parmGDT)) == 4) {
                    adType = 4;
                }
                if ((Integer.parseInt(parmGDT)) == 5) {
                    adType = 5;
                }
            }
        } else {
            adType = 4;
        }
        if (adType == 4) {
            // The container and layout params must be set before initAd, which adds the banner to
            // this container with these params.
            adContainer = (RelativeLayout) findViewById(R.id.RelativeLayout);

            bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            initAd();
        }
        //----------初始化翻译显示窗口
        translateView = (TextView) findViewById(R.id.Translate_text);

        //----------初始化语音合成
        speechSynthesizer = new SpeechSynthesizer(getApplicationContext(), "holder",
                this);
        speechSynthesizer.setApiKey("YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY");
        speechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//音量键控制音乐音量

        logHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }

        };
        //=======================识别的监听回调======
        recognitionListener = new DialogRecognitionListener() {

            @Override
            public void onResults(Bundle results) {
                // Only the first candidate is used; a null bundle or an empty list leaves the text
                // unchanged and does not start translation.
                ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
                if (rs != null && rs.size() > 0) {
                    recognitionEditText.setText(rs.get(0));
                    // Clicking start_Translate runs the same path as the button, so recognition
                    // flows into translation and then into reading aloud.
                    findViewById(R.id.start_Translate).performClick();
                }
            }
        };
        // Guarded by the same adType test as the creation above, since bannerView is null
        // otherwise.
        if (adType == 4) {
            //加载广告条
            bannerView.loadAD();
        }
//--------------启动提示：-------------------
        if(com.dorreDex.Config.getLanguage() == 0) {
            mText.setText(R.string.please_speak);
        } else {
            mText.setText(R.string.please_speak_English);
        }

    }
    /**
     * The finish, speech-progress and buffer callbacks produce no output; playback start and end
     * are reported by onSpeechStart and onSpeechFinish.
     */
    @Override
    public void onSynthesizeFinish(SpeechSynthesizer synthesizer) {

    }

    @Override
    public void onStartWorking(SpeechSynthesizer synthesizer) {
        showInfo("开始工作，请等待数据...");
    }

    @Override
    public void onSpeechStart(SpeechSynthesizer synthesizer) {
        showInfo("朗读开始");
    }

    @Override
    public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int currentTime) {

    }

    @Override
    public void onSpeechFinish(SpeechSynthesizer synthesizer) {

        showInfo("朗读已停止");
    }

    @Override
    public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData, boolean endOfData) {
        // A chunk of 4096 bytes with endOfData true produces the prefix followed by 4096(end); for
        // earlier chunks only the byte count follows.
        showInfo("新的音频数据：" + audioData.length + (endOfData ? "(end)" : ""));
    }

    @Override
    public void onError(SpeechSynthesizer synthesizer, SpeechError error) {
        // Reads the error object's fields directly, giving the description followed by the code in
        // parentheses, in red through showError.
        showError("发生错误：" + error.errorDescription + "(" + error.errorCode + ")");

    }

    @Override
    public void onCancel(SpeechSynthesizer synthesizer) {
        showInfo("已取消");
    }

    @Override
    public void onSpeechPause(SpeechSynthesizer synthesizer) {
        showInfo("朗读已暂停");
    }

    @Override
    public void onSpeechResume(SpeechSynthesizer synthesizer) {
        showInfo("朗读继续");
    }

    @Override
    public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {

    }

}
