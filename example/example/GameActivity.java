package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.baidu.ActivityAdapter;
import com.quicksdk.apiadapter.baidu.ExtendAdapter;
import com.quicksdk.apiadapter.baidu.PayAdapter;
import com.quicksdk.apiadapter.baidu.SdkAdapter;
import com.quicksdk.apiadapter.baidu.UserAdapter;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;

/**
 * Host example: the game screen sets the notifiers, has the adapter init, relays the lifecycle and
 * has a button per host call; every notifier result is printed on the screen and to stdout.
 */
public class GameActivity extends Activity {

    /**
     * Every notifier result is appended here, and getLog hands its text to the start run.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The login button must stay the first child of root, because StartExample clicks child 0
        // of the content view's first child.
        button(root, "登录", new View.OnClickListener() {
            public void onClick(View v) {
                UserAdapter.getInstance().login(GameActivity.this);
            }
        });
        button(root, "注销", new View.OnClickListener() {
            public void onClick(View v) {
                UserAdapter.getInstance().logout(GameActivity.this);
            }
        });
        button(root, "支付", new View.OnClickListener() {
            public void onClick(View v) {
                OrderInfo order = new OrderInfo();
                // The current time in milliseconds gives each press its own CP order ID, so pay
                // results printed by cpOrderID can be told apart.
                order.setCpOrderID("cp" + System.currentTimeMillis());
                order.setGoodsName("钻石");
                order.setCount(60);
                order.setAmount(6);
                order.setExtrasParams("");
                PayAdapter.getInstance().pay(GameActivity.this, "", null, order, null);
            }
        });
        button(root, "实名查询", new View.OnClickListener() {
            public void onClick(View v) {
                ExtendAdapter.getInstance().callFunctionWithParamsCallBack(GameActivity.this, 105, new BaseCallBack() {
                    public void onSuccess(JSONObject result) {
                        print("实名查询: " + result);
                    }

                    public void onFailed(String message) {
                        print("实名查询: 失败 " + message);
                    }
                });
            }
        });
        button(root, "退出", new View.OnClickListener() {
            public void onClick(View v) {
                SdkAdapter.getInstance().exit(GameActivity.this);
            }
        });
        // The log view exists before the notifiers are set and init runs, because print appends to
        // it and would fail on null.
        log = new TextView(this);
        root.addView(log);
        setContentView(root);

        // Notifiers are set before SdkAdapter init so that an init result already has a receiver.
        QuickSDK.getInstance()
                .setInitNotifier(notifier("初始化"))
                .setLogoutNotifier(notifier("注销"))
                .setExitNotifier(new QuickSDK.Notifier() {
                    public void onSuccess() {
                        print("退出: 成功");
                        // Only a successful exit closes the game screen; a failure just prints.
                        finish();
                    }

                    public void onFailed(String message, String trace) {
                        print("退出: 失败 " + message);
                    }
                })
                .setLoginNotifier(loginNotifier("登录"))
                .setSwitchAccountNotifier(loginNotifier("切换账号"))
                .setPayNotifier(new QuickSDK.PayNotifier() {
                    public void onSuccess(String orderID, String cpOrderID, String extrasParams) {
                        print("支付: 成功 " + cpOrderID);
                    }

                    public void onCancel(String cpOrderID) {
                        print("支付: 取消 " + cpOrderID);
                    }

                    public void onFailed(String cpOrderID, String message, String trace) {
                        print("支付: 失败 " + cpOrderID + " " + message);
                    }
                });
        SdkAdapter.getInstance().init(this);
        ActivityAdapter.getInstance().onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The adapter hears pause before super.onPause, and resume after super.onResume, the
        // mirror order.
        ActivityAdapter.getInstance().onPause(this);
        super.onPause();
    }

    public String getLog() {
        return log.getText().toString();
    }

    private void print(String line) {
        System.out.println("[example] " + line);
        log.append(line + "\n");
    }

    private void button(LinearLayout root, String text, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(listener);
        root.addView(b);
    }

    private QuickSDK.Notifier notifier(final String name) {
        return new QuickSDK.Notifier() {
            public void onSuccess() {
                print(name + ": 成功");
            }

            public void onFailed(String message, String trace) {
                print(name + ": 失败 " + message);
            }
        };
    }

    private QuickSDK.SwitchAccountNotifier loginNotifier(final String name) {
        return new QuickSDK.SwitchAccountNotifier() {
            public void onSuccess(UserInfo user) {
                // user is read without a null check, so every success must carry a UserInfo.
                print(name + ": 成功 uid=" + user.getUID() + " token=" + user.getToken());
            }

            public void onCancel() {
                print(name + ": 取消");
            }

            public void onFailed(String message, String trace) {
                print(name + ": 失败 " + message);
            }
        };
    }
}
