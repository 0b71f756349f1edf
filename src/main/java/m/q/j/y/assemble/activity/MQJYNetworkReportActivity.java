/*
 * Network diagnostics screen. On creation it fills a base-info text (network type, availability,
 * Wi-Fi SSID, system proxy, WebSocket state, user id, HTTP log details and the report log) and an
 * HTTP statistics report, and the refresh button rebuilds both. The test button pings a
 * configurable external URL and the current server URL 50 times each; their callbacks post
 * Messages to messageHandler, which updates the views. When the current-URL ping reports -1 the
 * handler shows the final text and uploads a combined report. pingLog collects external-ping
 * output and is always accessed under its own lock because callbacks and the handler both use it.
 */
package m.q.j.y.assemble.activity;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.service.UserServiceFacade;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.HttpLogStatistics;
import com.app.model.net.NameValuePair;
import com.app.model.net.Ping;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.R;

public class MQJYNetworkReportActivity extends BaseActivity {

    private TextView baseInfoView;
    private TextView httpInfoView;
    private TextView pingInfoView;
    private ProgressBar pingProgressBar;
    private TextView wsInfoView;
    private Button refreshButton;
    private Button testButton;

    /**
     * Message codes: -1 means the current-URL ping finished or failed, -2 means the external ping
     * failed, and any other value is a progress line from the current-URL ping.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ends a test run: shows the result, re-enables the test button, hides both bars and
            // uploads the report.
            if (msg.what == -1)//网络出错,或ping完成
            {
                pingResultView.setText((String) msg.obj);
                pingResultView.setVisibility(View.VISIBLE);
                testButton.setEnabled(true);
                if (pingProgressBar != null) {
                    pingProgressBar.setVisibility(View.GONE);
                }
                pingWaitBar.setVisibility(View.GONE);
                uploadReport();
            }
            // This is a separate if, so a -1 message also takes the else branch below: its text is
            // appended to the log and the progress bar is set to -1.
            if (msg.what == -2)//百度ping出错
            {
                baiduResultView.setText((String) msg.obj);
                baiduResultView.setVisibility(View.VISIBLE);
            } else {
                pingInfoView.append("\r\n");
                pingInfoView.append((String) msg.obj);
                if (pingInfoView.getVisibility() == View.VISIBLE) {
                    // Scrolls so the last line sits at the bottom: 600 px of text in a 400 px view
                    // gives an offset of 200; when the text fits, the offset is 0 or less and the
                    // view goes back to the top.
                    int offset = pingInfoView.getLayout().getLineTop(pingInfoView.getLineCount()) - pingInfoView.getHeight();
                    if (offset > 0) {
                        pingInfoView.scrollTo(0, offset);
                    } else {
                        pingInfoView.scrollTo(0, 0);
                    }
                }
                if (pingProgressBar != null) {
                    // The result code doubles as the progress value, on a bar whose maximum is 50.
                    pingProgressBar.setProgress(msg.what);
                }
            }
        }
    };

    /**
     * One listener serves the title's left view, both buttons and the progress bar, branching on
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the progress bar swaps it for the full scrolling text log.
            if (v.getId() == R.id.pb_ping_progress) {
                pingProgressBar.setVisibility(View.GONE);
                pingInfoView.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.btn_test) {
                // Disabled until the handler receives -1, so a second run cannot start while this
                // one is in progress.
                v.setEnabled(false);
                // Ping objects and the log are created on the first run and reused afterwards.
                if (currentUrlPing == null) {
                    currentUrlPing = new Ping();
                }
                if (baiduPing == null) {
                    baiduPing = new Ping();
                }
                if (pingLog == null) {
                    pingLog = new StringBuilder();
                }
                // Cleared under the same lock the external-ping callback uses when appending.
                synchronized (pingLog) {
                    pingLog.setLength(0);
                }
                pingWaitBar.setVisibility(View.VISIBLE);
                pingResultView.setVisibility(View.GONE);
                baiduResultView.setVisibility(View.GONE);
                pingInfoView.setText("");
                if (pingProgressBar != null) {
                    pingProgressBar.setVisibility(View.VISIBLE);
                    // Maximum of 50 matches the count of 50 passed to both ping calls below.
                    pingProgressBar.setMax(50);
                }
                //ping 外网地址(设置 mqjy.ping_url，默认本机)的网络情况，
                baiduPing.ping(System.getProperty("mqjy.ping_url", HTTPCaller.DEFAULT_SERVER_URL), 50, new RequestDataCallback() {

                    @Override
                    public void dataCallback(int result, Object object) {
                        onBaiduResult(result, (String) object);
                    }

                    // Only an external failure (-1) reaches the screen, as code -2; other results
                    // just accumulate in pingLog until uploadReport reads them.
                    public void onBaiduResult(int result, String info) {
                        if (result == -1) {
                            Message msg = messageHandler.obtainMessage();
                            msg.what = -2;
                            msg.obj = info;
                            messageHandler.sendMessage(msg);
                        } else {
                            synchronized (pingLog) {
                                pingLog.append(info);
                            }
                        }
                    }

                });

                currentUrlPing
                    .ping(RuntimeData.getInstance().urlManager.currentUrl,
                        50,
                        new RequestDataCallback() {

                            @Override
                            public void dataCallback(int result, Object object) {
                                onCurrentResult(result, (String) object);
                            }

                            // Every result is forwarded unchanged, so -1 triggers the handler's
                            // finish-and-upload path and other values drive progress.
                            public void onCurrentResult(int result, String info) {
                                Message msg = messageHandler.obtainMessage();
                                msg.what = result;
                                msg.obj = info;
                                messageHandler.sendMessage(msg);
                            }

                        });
            } else if (v.getId() == R.id.btn_refresh) {
                refreshInfo();
            }
        }
    };

    /**
     * Shows the final message of the current-URL ping.
     */
    private TextView pingResultView;
    /**
     * Shows the external ping's failure message.
     */
    private TextView baiduResultView;
    private Ping currentUrlPing;
    private Ping baiduPing;
    private ProgressBar pingWaitBar;
    /**
     * Null until the first test run; uploadReport is only reached through a test run, so it is set
     * by then.
     */
    private StringBuilder pingLog;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_network_report_mqjy);
        super.onCreateContent(savedInstanceState);
        baseInfoView = findViewById(R.id.txt_base_info);
        httpInfoView = findViewById(R.id.txt_http_info);
        pingInfoView = findViewById(R.id.txt_ping_info);
        wsInfoView = findViewById(R.id.txt_ws_info);
        // In debug builds the raw log is shown directly and pingProgressBar stays null, which is
        // why every use of it is null-checked; otherwise the bar shows first and tapping it
        // reveals the log.
        if (MLog.debug) {
            pingInfoView.setVisibility(View.VISIBLE);
        } else {
            pingProgressBar = findViewById(R.id.pb_ping_progress);
            pingProgressBar.setProgress(0);
        }
        pingResultView = findViewById(R.id.txt_ping_result);
        baiduResultView = findViewById(R.id.txt_ping_result_baidu);
        refreshButton = findViewById(R.id.btn_refresh);
        testButton = findViewById(R.id.btn_test);
        pingWaitBar = findViewById(R.id.pb_ping_wait);

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("网络状态");
        setLeftPic(R.mipmap.icon_title_back, clickListener);
        // Lets the log scroll, which the handler's scrollTo relies on.
        pingInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());

        refreshInfo();
        // WebSocket info is set once here; the refresh button does not update it.
        wsInfoView.setText(UserServiceFacade.getInstance().getWsInfo());
    }

    @Override
    protected void addViewAction() {
        refreshButton.setOnClickListener(clickListener);
        testButton.setOnClickListener(clickListener);
        if (pingProgressBar != null) {
            pingProgressBar.setOnClickListener(clickListener);
        }
    }

    private void refreshInfo() {
        updateBaseInfo();
        updateHttpInfo();
    }

    /**
     * Builds one text block; separators are CRLF or spaces so related items share a line.
     */
    private void updateBaseInfo() {
        StringBuilder info = new StringBuilder();
        info.append("网络类型: ");
        info.append(Util.getAPNType(this));
        info.append("    状态: ");
        info.append(Util.isNetworkAvailable() ? "可用" : "不可用");
        info.append("\r\n");
        boolean isWIFIConnected = false;
        if (Util.isWIFIConnected(this)) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info2 = wm.getConnectionInfo();
            String ssid = null;
            if (info2 != null) {
                ssid = info2.getSSID();
            }
            // The Wi-Fi line, and the later proxy line break, appear only when an SSID is
            // readable.
            if (!TextUtils.isEmpty(ssid)) {
                isWIFIConnected = true;
                info.append("当前WIFI: ");
                info.append(ssid);
                info.append("    ");
            }
        }
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // Android reports -1 as the default port when no proxy is set, so this part is skipped
        // then.
        if (host != null && port > -1) {
            info.append("代理: ");
            info.append(host);
            info.append(":");
            info.append(port);
            // After a Wi-Fi line the proxy ends with a line break; otherwise it ends with four
            // spaces.
            if (isWIFIConnected) {
                info.append("\r\n");
            } else {
                info.append("    ");
            }
        }
        info.append("WS状态: ");
        info.append(UserServiceFacade.getInstance().isConnected() ? "已连接" : "未连接");
        info.append("  ");
        info.append("uid: ");
        info.append(BaseRuntimeData.getInstance().getUserId());

        // Sent to the log as well as shown on screen.
        String httpLog = HttpLogStatistics.instance().getDetails();
        MLog.e("http", httpLog);
        info.append(" ");
        info.append("http:");
        info.append(httpLog);
        info.append(" ");
        info.append(MLog.getReportLog());

        baseInfoView.setText(info.toString());
    }

    /**
     * Fills the second view from the HTTP statistics report, separate from the details text in the
     * base info.
     */
    private void updateHttpInfo() {
        HttpLogStatistics.StatisticsReport report = HttpLogStatistics.instance().getReport();
        httpInfoView.setText(report.getReport());
    }

    /**
     * Stops any pings started by the test button; both stay null if it was never pressed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentUrlPing != null) {
            currentUrlPing.stop();
        }
        if (baiduPing != null) {
            baiduPing.stop();
        }
    }

    /**
     * Joins the on-screen base info, HTTP report, current HTTP details, the visible ping log and
     * the external pingLog, separated by CRLF, and posts it to /api/users/report as "data" with
     * type "network"; no callback is passed.
     */
    private void uploadReport() {
        StringBuilder info = new StringBuilder();
        info.append(baseInfoView.getText());
        info.append("\r\n");
        info.append(httpInfoView.getText());
        info.append("\r\n");
        info.append(HttpLogStatistics.instance().getDetails());
        info.append("\r\n");
        info.append(pingInfoView.getText());
        info.append("\r\n");
        // The external ping may still be appending, so reading uses the shared lock.
        synchronized (pingLog) {
            info.append(pingLog.toString());
        }
        MLog.i("ping", info.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("data", info.toString()));
        params.add(new NameValuePair("type", "network"));
        HTTPCaller.Instance().post(GeneralResultP.class, "/api/users/report", params, null);
    }
}
